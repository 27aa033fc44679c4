/*
 * Non-cancelable, content-sized promo dialog with three HTML-styled rate lines, a checkbox and two
 * buttons. Both buttons first post a push setting if the box is checked. The main button then
 * opens BannerWebViewActivity with a fixed page address and title, while the close button only
 * dismisses. The post runs in the background, and its outcome never affects the dialog, which
 * closes at once.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class IncomeGirlDialog extends Dialog {

    public IncomeGirlDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_income_girl);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);

            TextView textView = (TextView) findViewById(R.id.dialog_income_girl_text);
            TextView voice_text = (TextView) findViewById(R.id.dialog_income_girl_voice);
            TextView video_text = (TextView) findViewById(R.id.dialog_income_girl_video);

            // Each line is fixed HTML in which the font tag colors only the amount part in
            // #ff156a.
            textView.setText(Html.fromHtml("文字聊天最高可得 <font color='#ff156a'>0.15元/句</font>"));
            voice_text.setText(Html.fromHtml("语音聊天最高可得 <font color='#ff156a'>1元/分钟</font>"));
            video_text.setText(Html.fromHtml("视频聊天最高可得 <font color='#ff156a'>2.5元/分钟</font>"));

            // Read inside the click handlers, so the checkbox state at the moment of the tap
            // decides whether the setting is saved.
            CheckBox checkBox = (CheckBox) findViewById(R.id.dialog_income_girl_checkbox);

            findViewById(R.id.dialog_income_girl_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        savePushSetting();
                    }

                    // Extras are keyed hall_master_data for the page address and title for the
                    // heading. The activity is started from the context passed to the constructor
                    // before the dialog closes.
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", "http://info.example/?p=964");
                    intent.putExtra("title", "教你赚钱");
                    context.startActivity(intent);

                    dismiss();
                }
            });

            findViewById(R.id.dialog_income_girl_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        savePushSetting();
                    }
                    dismiss();
                }
            });

            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Posts the common parameters plus type 21 and status 1 to /pushsetting/set. The result is
     * read and discarded, and failures are ignored, so a failed save leaves no trace in the UI.
     */
    public void savePushSetting() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("type", "21");
        params.put("status", "1");
        ApiClient.post(ServerConfig.getApiUrl("/pushsetting/set"), new RequestParams(params),
                new JsonResponseHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        response.getResult();
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
    }

}
