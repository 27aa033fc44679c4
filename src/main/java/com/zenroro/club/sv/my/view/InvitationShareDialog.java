/*
 * Shows a full-width share sheet with four share targets, a close control and a WebView. Each
 * target tap builds a fresh ShareBean from invitationShare's share URL and one platform's config.
 * It passes the bean to ShareHandler with a channel index from 0 to 3 and then dismisses.
 * loadWebContent is called separately by the owner to fill the WebView. It runs JavaScript and
 * keeps every followed link inside the same view.
 */
package com.zenroro.club.sv.my.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.InvitationShareResponse;
import com.zenroro.club.sv.login.share.ShareHandler;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

/**
 * InvitationShareDialog.
 */
public class InvitationShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Set in initViews and used only there to size the dialog.
     */
    private Window window = null;
    private LinearLayout wechatMenu;
    private LinearLayout wechatFriendMenu;
    private LinearLayout qqMenu;
    private LinearLayout qqZoneMenu;
    private View menuTwo;
    private View menuLayout;
    private Context context;
    private InvitationShareResponse.InvitationShare invitationShare;
    /**
     * Created once from the constructor's context and reused for every share tap.
     */
    private ShareHandler shareHelper;

    private RelativeLayout closeLayout;
    private WebView webView;
    /**
     * Replaced by a new bean on each share tap, so it only ever holds the most recent request.
     */
    private ShareBean shareBean;

    /**
     * Views are built right here. invitationShare is read only when a menu is tapped, so it must
     * be set by then.
     */
    public InvitationShareDialog(Context context,InvitationShareResponse.InvitationShare invitationShare) {
        super(context, R.style.msDialogTheme);
        this.context=context;
        this.invitationShare=invitationShare;

        initViews();
    }

    private void initViews(){
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_invitation);
            WindowManager.LayoutParams p = window.getAttributes();
            // Width comes from ScreenUtils.screenWidth, truncated to int. Height follows the
            // content.
            p.width = (int) ScreenUtils.screenWidth;//dialog的宽度
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;//dialog的高度
            window.setAttributes(p);
        }

        // Built before the listeners are attached, so a tap always finds a handler ready.
        shareHelper=new ShareHandler(context);

        wechatMenu= (LinearLayout) findViewById(R.id.wechat_menu);
        wechatFriendMenu= (LinearLayout) findViewById(R.id.wechat_firend);
        qqMenu= (LinearLayout) findViewById(R.id.qq_menu);
        qqZoneMenu= (LinearLayout) findViewById(R.id.qqqznoe_menu);
        webView= (WebView) findViewById(R.id.invitaiton_content_web);
        closeLayout= (RelativeLayout) findViewById(R.id.invitaiton_friend_close);

        wechatMenu.setOnClickListener(this);
        wechatFriendMenu.setOnClickListener(this);
        qqMenu.setOnClickListener(this);
        qqZoneMenu.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        menuTwo=findViewById(R.id.invitaiton_friend_menu_two);
        menuLayout=findViewById(R.id.invitaiton_friend_menu_layout);

        // Both menu containers are forced visible here, whatever visibility the layout declares.
        menuTwo.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Channel 0 copies the share URL plus the wechat icon, content, title, image and sys
            // fields.
            case R.id.wechat_menu://微信
                shareBean = new ShareBean();
                shareBean.setTargetUrl(invitationShare.getShareUrl());
                shareBean.setImageIconURL(invitationShare.getShareCfg().getWechat().getIcon());
                shareBean.setShareContent(invitationShare.getShareCfg().getWechat().getContent());
                shareBean.setShareTitle(invitationShare.getShareCfg().getWechat().getTitle());
                shareBean.setImg(invitationShare.getShareCfg().getWechat().getImg());
                shareBean.setSys(invitationShare.getShareCfg().getWechat().getSys());
                // Dismisses right after handing the bean to ShareHandler, so the sheet closes
                // whatever the share outcome.
                shareHelper.share(shareBean,0);
                dismiss();
                break;
            // Channel 1 builds the bean from the same wechat config as channel 0. Only the index
            // passed to share differs.
            case R.id.wechat_firend://微信朋友
                shareBean = new ShareBean();
                shareBean.setTargetUrl(invitationShare.getShareUrl());
                shareBean.setImageIconURL(invitationShare.getShareCfg().getWechat().getIcon());
                shareBean.setShareContent(invitationShare.getShareCfg().getWechat().getContent());
                shareBean.setShareTitle(invitationShare.getShareCfg().getWechat().getTitle());
                shareBean.setImg(invitationShare.getShareCfg().getWechat().getImg());
                shareBean.setSys(invitationShare.getShareCfg().getWechat().getSys());
                shareHelper.share(shareBean,1);
                dismiss();
                break;
            // Channel 2 fills the bean from the qq config.
            case R.id.qq_menu://qq
                shareBean = new ShareBean();
                shareBean.setTargetUrl(invitationShare.getShareUrl());
                shareBean.setImageIconURL(invitationShare.getShareCfg().getQq().getIcon());
                shareBean.setShareContent(invitationShare.getShareCfg().getQq().getContent());
                shareBean.setShareTitle(invitationShare.getShareCfg().getQq().getTitle());
                shareBean.setImg(invitationShare.getShareCfg().getQq().getImg());
                shareBean.setSys(invitationShare.getShareCfg().getQq().getSys());
                shareHelper.share(shareBean,2);
                dismiss();
                break;
            // Channel 3 fills the bean from the qzone config.
            case R.id.qqqznoe_menu://qqzone
                shareBean = new ShareBean();
                shareBean.setTargetUrl(invitationShare.getShareUrl());
                shareBean.setImageIconURL(invitationShare.getShareCfg().getQzone().getIcon());
                shareBean.setShareContent(invitationShare.getShareCfg().getQzone().getContent());
                shareBean.setShareTitle(invitationShare.getShareCfg().getQzone().getTitle());
                shareBean.setImg(invitationShare.getShareCfg().getQzone().getImg());
                shareBean.setSys(invitationShare.getShareCfg().getQzone().getSys());
                shareHelper.share(shareBean,3);
                dismiss();
                break;
            // Closes the sheet without sharing anything.
            case R.id.invitaiton_friend_close://关闭分享窗口
                dismiss();
                break;
        }
    }

    /**
     * A null or empty URL does nothing and leaves the WebView's current page in place.
     */
    public void loadWebContent(String urlStr){
        if (!TextUtils.isEmpty(urlStr)) {
            webView.loadUrl(urlStr);
            // JavaScript and the client are set on every call, just after loadUrl has been issued.
            WebSettings s = webView.getSettings();
            s.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }
}
