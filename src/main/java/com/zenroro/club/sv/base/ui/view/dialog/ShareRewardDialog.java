/*
 * Announces a share reward in integral and bean amounts and offers two actions. A link opens the
 * invitation page stored in settings, and a share button fetches invitation share data from the
 * server and hands it to ShareHandler. The link text and its URL come from the file_settings store
 * under invite_tips and invite_url. Clicks go through onClick by view id. The share path runs
 * requestInvite, whose success callback calls shareInvitation, which shares and then dismisses.
 * Close or a completed share dismisses the dialog; the link leaves it open.
 */
package com.zenroro.club.sv.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.InvitationShareResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.share.ShareHandler;
import com.zenroro.club.sv.login.share.ShareState;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

/**
 * 分享获得奖励对话框
 */

public class ShareRewardDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView titleText;
    private TextView contentText;
    private View shareButton;
    private View closeButton;
    private TextView shareToText;

    public ShareRewardDialog(Context context, int bean, int coin) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        Window window = getWindow();
        if(window!=null) {
            window.setContentView(R.layout.dialog_share_reword);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);

            titleText = (TextView) findViewById(R.id.dialog_share_reword_title);
            contentText = (TextView) findViewById(R.id.dialog_share_reword_content);
            shareButton = findViewById(R.id.dialog_share_reword_btn);
            closeButton = findViewById(R.id.dialog_share_reword_close);

            shareToText = (TextView) findViewById(R.id.dialog_share_reword_to_share);
            SharedPrefs preferences = SharedPrefs.of(context, "file_settings");
            // Defaults to an empty string when the key is missing, and the cast expects a String
            // to have been stored.
            String invite_tips = (String) preferences.get("invite_tips", "");
            // Since the default is empty, the null branch applies only when null itself was stored
            // under the key.
            if (invite_tips == null) {
                shareToText.setText("");
            } else {
                shareToText.setText(invite_tips);
            }

            shareButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            shareToText.setOnClickListener(this);

            // The amount text depends on which values are positive. When both are, it shows the
            // coin amount, the integral name, a plus sign, the bean amount and the bean name. Coin
            // 10 with bean 0 shows only the coin part. If coin is 0 or less, the bean part is
            // shown even when bean is also 0.
            if (coin > 0 && bean > 0) {
                contentText.setText(String.valueOf(coin + CurrencyNames.getIntegralName() + "+" + bean + CurrencyNames.getBeanName()));
            } else if (coin > 0) {
                contentText.setText(String.valueOf(coin + CurrencyNames.getIntegralName()));
            } else {
                contentText.setText(String.valueOf(bean + CurrencyNames.getBeanName()));
            }
        }
    }

    @Override
    public void show() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_share_reword_to_share:
                SharedPrefs preferences = SharedPrefs.of(context, "file_settings");
                String urlstr = (String) preferences.get("invite_url", "");
                // An empty or missing invite_url does nothing, and the dialog stays open.
                if (!TextUtils.isEmpty(urlstr)) {
                    Intent intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("title", "邀请有礼");
                    intent.putExtra("hall_master_data", urlstr);
                    context.startActivity(intent);
                }
                break;
            case R.id.dialog_share_reword_btn:
                //分享
                requestInvite();
                break;
            case R.id.dialog_share_reword_close:
                dismiss();
                break;
        }
    }

    private void requestInvite() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The roomid parameter carries the string form of UserSession getUid().
        params.put("roomid", UserSession.getInstance().getUid() + "");
        params.put("type", "invite");
        ApiClient.post(ServerConfig.getApiUrl("/invite/get"), new RequestParams(params),
                new JsonResponseHandler(InvitationShareResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only result 1 counts as success. Any other result, or data missing the shareCfg,
                // qq or pengyou block, ends silently with the dialog still open.
                if (response.getResult() == 1) {
                    InvitationShareResponse.InvitationShare data = ((InvitationShareResponse) response).getData();
                    if (data != null && data.getShareCfg() != null && data.getShareCfg().getQq() != null && data.getShareCfg().getPengyou() != null) {
                        shareInvitation(data);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A network failure shows the fail_to_net toast and leaves the dialog open, so the
                // user can tap share again.
                CommonUtils.showToast(context, context.getString(R.string.fail_to_net));
            }
        });
    }

    private void shareInvitation(InvitationShareResponse.InvitationShare result) {
        // The share origin is marked Other before the share starts.
        ShareState.setOrigin(ShareState.ShareOrigin.Other);
        ShareBean shareBean = new ShareBean();
        shareBean.setTargetUrl(result.getShareUrl());
        // Every share field except the target URL comes from the qq block of the share config.
        shareBean.setImageIconURL(result.getShareCfg().getQq().getIcon());
        shareBean.setShareContent(result.getShareCfg().getQq().getContent());
        shareBean.setShareTitle(result.getShareCfg().getQq().getTitle());
        shareBean.setImg(result.getShareCfg().getQq().getImg());
        shareBean.setSys(result.getShareCfg().getQq().getSys());
        ShareHandler shareHandler = new ShareHandler(context);
        shareHandler.share(shareBean, 1);
        // The dialog is dismissed only after the share is handed to ShareHandler.
        dismiss();
    }
}
