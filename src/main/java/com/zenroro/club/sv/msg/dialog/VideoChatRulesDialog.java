/*
 * Shows a notice of video chat content rules, with the friend call name formatted into an HTML
 * message. The dialog can't be cancelled by Back or by an outside tap, so the button is the way
 * out. When the checkbox is ticked, the button also stores "video_she_huang" as false in
 * "file_settings" before dismissing.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.shenyu.club.R;

public class VideoChatRulesDialog extends Dialog {

    public VideoChatRulesDialog(Context context) {
        super(context, R.style.msDialogTheme);
        setupWindow(context);
    }

    private void setupWindow(Context context) {
        Window window = getWindow();
        // If there is no window, no content is bound and the dialog stays cancelable.
        if (window != null) {
            window.setContentView(R.layout.dialog_she_huang);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            bindContent(context);
            // Disabling Back and outside taps leaves the button as the only way to dismiss.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void bindContent(final Context context) {
        TextView contentText = findViewById(R.id.dialog_she_huang_content);
        TextView ok = findViewById(R.id.dialog_she_huang_btn);
        final CheckBox checkBox = findViewById(R.id.dialog_she_huang_checkbox);
        // The checkbox starts unchecked on every construction.
        checkBox.setChecked(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked box leaves the stored preference untouched rather than writing
                // true.
                if (checkBox.isChecked()) {
                    SharedPrefs.of(context, "file_settings").put("video_she_huang", false);
                }
                dismiss();
            }
        });
        String string = "Hi%s，为了保护个人隐私及维护平台绿色环境，视频聊天<font color='#ff156a'>严禁涉黄</font>。一旦平台收到用户举报，核实后，一律<font color='#ff156a'>封号处理</font>。";
        UserSession.getInstance().getSex();
        // String.format fills %s with the friend call name, and Html.fromHtml turns the font tags
        // into colored text spans.
        contentText.setText(Html.fromHtml(String.format(string, CurrencyNames.getFriendCallName())));
    }
}
