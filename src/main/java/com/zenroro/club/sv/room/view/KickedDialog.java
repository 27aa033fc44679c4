/*
 * Shows a full-screen notice that the user was removed from a live room, with the removing party's
 * part of the message shown in gray. Both buttons close the dialog and call the RoomView
 * callback's refreshUi, so setCallback must be called before either button can be tapped.
 */
package com.zenroro.club.sv.room.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

public class KickedDialog extends Dialog implements View.OnClickListener {

    private Window window;
    private TextView titleView;
    private TextView tipsView;
    private TextView backView;
    private TextView buyVipView;

    private Context context;

    private RoomView callback;

    public KickedDialog(Context context) {
        super(context, R.style.FlowerDialogStyleBottom);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        window = getWindow();
        window.setContentView(R.layout.dialog_live_kicked);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the ScreenUtils screen width and the height matches the parent, so
        // the dialog covers the whole screen.
        params.width = (int)ScreenUtils.screenWidth;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        titleView = (TextView) findViewById(R.id.live_kicked_title);
        tipsView = (TextView) findViewById(R.id.live_kicked_tips);
        backView = (TextView) findViewById(R.id.live_kicked_back);
        buyVipView = (TextView) findViewById(R.id.live_kicked_buyvip);
        backView.setOnClickListener(this);
        buyVipView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_kicked_buyvip:
                dismiss();
                callback.refreshUi();
                break;
            case R.id.live_kicked_back:
                dismiss();
                callback.refreshUi();
                break;
        }
    }

    public void setTips(String tips) {
        // The gray span runs from just after "您被" up to the start of "踢出了直播间". For "您被X踢出了直播间",
        // start is 0 + 2 = 2 and end is 3, so only X is gray. The text must contain both markers
        // with the first before the second, or setSpan gets an invalid range.
        int start = tips.indexOf("您被") + "您被".length();
        int end = tips.indexOf("踢出了直播间");

        SpannableString ss = new SpannableString(tips);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.gray_7e)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The styled message is written to titleView.
        titleView.setText(ss);
    }

    public void setCallback(RoomView callback) {
        this.callback = callback;
    }
}
