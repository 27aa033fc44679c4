/*
 * Bottom-styled list of filter choices whose four entries, cancel included, all report to one
 * click listener supplied at construction. The dialog never dismisses itself, so that listener
 * must.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class EasyChatFilterDialog extends Dialog{

    private Context context;
    private Window window;

    private TextView allView;
    private TextView friendsView;
    private TextView strangerView;
    private TextView cancelView;

    private View.OnClickListener listener;


    public EasyChatFilterDialog(Context context,View.OnClickListener listener) {
        super(context, R.style.DialogStyleBottom);
        this.context = context;
        // The listener must be stored before init runs, because init attaches it to every entry;
        // assigning it afterwards would leave the entries with a null handler.
        this.listener = listener;

        init(context);
    }

    private  void init(Context context){

        window = getWindow();
        window.setContentView(R.layout.dialog_easy_chat_filter_list);

        WindowManager.LayoutParams layoutParams =  window.getAttributes();
        // Width comes from ScreenUtils.screenWidth cast to int, so a fractional value is
        // truncated, e.g. 1079.6 becomes 1079. Height follows the content.
        layoutParams.width = (int) ScreenUtils.screenWidth;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);



        allView = findViewById(R.id.easy_chat_filter_all);
        friendsView = findViewById(R.id.easy_chat_filter_friends);
        strangerView = findViewById(R.id.easy_chat_filter_stranger);
        cancelView = findViewById(R.id.easy_chat_filter_cancel);

        // Callers distinguish the four choices by the id of the clicked view, since all of them
        // share this one listener.
        allView.setOnClickListener(listener);
        friendsView.setOnClickListener(listener);
        strangerView.setOnClickListener(listener);
        cancelView.setOnClickListener(listener);
    }
}
