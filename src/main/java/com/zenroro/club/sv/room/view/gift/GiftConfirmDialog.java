/*
 * Confirmation dialog shown before a gift is sent. It shows the gift name in quotes, the count
 * prefixed with ×, and an optional checkbox. Tapping the button area dismisses the dialog and
 * passes the checkbox state to the listener.
 */
package com.zenroro.club.sv.room.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shenyu.club.R;

public class GiftConfirmDialog extends Dialog {
    private TextView nameText;
    private TextView numText;
    private CheckBox checkBox;
    private LinearLayout buttonContainer;
    private Window window;
    private Context context;

    public GiftConfirmDialog(Context context, final boolean showCheckTips,
                             String giftName, int giftNum, final GiftOkListener listener){
        super(context, R.style.msDialogTheme);
        this.context = context;
        initContent(showCheckTips, giftName, giftNum, listener);
    }

    private void initContent(final boolean showCheckTips, String giftName, int giftNum, final GiftOkListener listener) {
        window = getWindow();
        // The content is set on the window before its size attributes, and both happen before
        // findViewById can find the views.
        window.setContentView(R.layout.dialog_gift_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        // Wrap content, so the layout rather than the theme decides the dialog's size.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        nameText = (TextView) findViewById(R.id.dialog_gift_tips_name);
        nameText.setText("“" + giftName + "”");
        numText = (TextView) findViewById(R.id.dialog_gift_tips_num);
        numText.setText("×" + giftNum);
        checkBox = (CheckBox) findViewById(R.id.dialog_gift_tips_checkbox);
        buttonContainer = (LinearLayout) findViewById(R.id.dialog_gift_tips_btn);
        buttonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs; the listener receives
                // whether the box is ticked.
                dismiss();
                listener.GiftOkClick(checkBox.isChecked());
            }
        });
        // When shown, the checkbox always starts unticked. When hidden, its state is left as the
        // layout defines it, and that state is still reported on tap.
        if (showCheckTips) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(false);
        }else{
            checkBox.setVisibility(View.GONE);
        }

    }

    public interface GiftOkListener{
        void GiftOkClick(boolean flag);
    }

}
