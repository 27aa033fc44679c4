/*
 * Offers fast video and voice chat, showing each per-minute rate in red. Either click sends the
 * same request to the set_fast_chat endpoint. A successful reply is stored as two boolean settings
 * and closes the dialog, and the close control additionally opens ConversationActivity afterwards.
 * A failed request only closes the dialog.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.MsgPushResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.my.activity.ConversationActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class FastChatDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private Window window;
    private ImageView giftImageVideo;
    private ImageView giftImageVoice;
    private TextView giftTextVideo;
    private TextView giftTextVoice;
    private LinearLayout confirmLayout;
    private RelativeLayout closeLayout; //关闭按钮

    public FastChatDialog(Context context) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_speedchat);
        WindowManager.LayoutParams layoutParams =
                window.getAttributes();
        layoutParams.width = (int) (ScreenUtils.screenWidth);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        giftTextVideo = (TextView) findViewById(R.id.left_giftext);
        giftTextVoice = (TextView) findViewById(R.id.left_giftext1);
        giftImageVideo = (ImageView) findViewById(R.id.left_giftimg);
        giftImageVoice = (ImageView) findViewById(R.id.left_giftimg1);
        confirmLayout = (LinearLayout) findViewById(R.id.bar_tips_dialog_btn);
        closeLayout = (RelativeLayout) findViewById(R.id.close_menu);

        // Both clickable layouts route to onClick in this class, which tells them apart by view
        // id.
        confirmLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        String cupid = getContext().getResources().getString(R.string.msg_item_mo_str);
        // Html.fromHtml renders the font tag, so the rate in parentheses appears in red after the
        // string resource's text.
        giftTextVideo.setText(Html.fromHtml("　接受" +cupid+ "视频呼叫  <font color='#ff464a'>(约1.5元/分钟)</font>"));
        giftTextVoice.setText(Html.fromHtml("　接受" +cupid+ "语音呼叫  <font color='#ff464a'>(约1元/分钟)</font>"));

        giftImageVideo.setVisibility(View.VISIBLE);
        giftImageVoice.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bar_tips_dialog_btn:
                setFastChat(false);
                break;
            case R.id.close_menu:
                setFastChat(true);
                break;
            default:
                break;
        }
    }

    private void setFastChat(final boolean isShow){
        // The request carries only the common parameters, so the confirm and close paths send
        // identical requests. isShow only decides what happens after success.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/dialog/set_fast_chat"), new RequestParams(params), new JsonResponseHandler(MsgPushResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                // The dialog stays on screen until the response arrives. On success it closes
                // first, before the settings are written.
                dismiss();
                MsgPushResponse response = (MsgPushResponse) rsp;
                if (response.getData() != null) {
                    MsgPushResponse.MsgPush pushData = response.getData();
                    if (pushData != null) {
                        SharedPrefs prefs = SharedPrefs.of(context, "file_settings");
                        // Each setting is stored as true when the server reports 0 for that field.
                        // For example, fast_chat_voice 0 stores true and 1 stores false.
                        prefs.put("setting_sppedaudio", pushData.getFast_chat_voice() == 0);
                        prefs.put("setting_sppedviedo", pushData.getFast_chat_video() == 0);
                    }
                }
                // True only on the close control's path, so only that path continues into
                // ConversationActivity after a successful request.
                if (isShow){
                    Intent intent = new Intent(context, ConversationActivity.class);
                    context.startActivity(intent);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                // On failure nothing is stored and no activity is opened.
                dismiss();
            }
        });
    }
}
