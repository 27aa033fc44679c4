/*
 * Receives the WeChat SDK callbacks for login and sharing: onCreate and onNewIntent hand the
 * incoming Intent to the IWXAPI, which calls onReq or onResp on this activity. onResp passes a
 * successful login to LoginManager and reports a successful share through ShareState. For a
 * denial, a cancel or any other code, it clears the share origin and channel and shows a toast.
 */
package com.zenroro.club.sv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.share.ShareState;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The app ID comes from AppIdConfig, and false turns off the SDK's signature check.
        wxApi = WXAPIFactory.createWXAPI(this, AppIdConfig.getWechatAppId(), false);


        wxApi.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are not handled; the activity just closes.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒绝
                ShareState.setOrigin(ShareState.ShareOrigin.None);
                ShareState.setChannel(ShareState.ShareChannel.None);
                CommonUtils.showToast(this,"发送被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK://发送成功
                // On success the command type separates login from sharing; any other type leaves
                // the activity open.
                if(baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH){//登录回调
                    // finish only schedules closing, so LoginManager still receives the response
                    // afterwards.
                    this.finish();
                    LoginManager.getInstance().onWechatResp(baseResp);
                }else if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){//分享成功
                    CommonUtils.showToast(this,"分享成功");
                    ShareState.reportShare();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://发送取消
                ShareState.setOrigin(ShareState.ShareOrigin.None);
                ShareState.setChannel(ShareState.ShareChannel.None);
                CommonUtils.showToast(this,"发送取消");

                finish();
                break;
            default://发送返回
                ShareState.setOrigin(ShareState.ShareOrigin.None);
                ShareState.setChannel(ShareState.ShareChannel.None);
                CommonUtils.showToast(this,"发送返回");
                finish();
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance dispatches the new Intent the same way, then finishes.
        wxApi.handleIntent(intent,this);
        finish();
    }
}
