/*
 * Handles the intents that the WeChat SDK sends back to the app. onCreate and onNewIntent pass the
 * current intent to an IWXAPI built with the app's WeChat app id, and the SDK then calls onReq or
 * onResp on this activity. Every callback ends in finish(), so the activity never stays on screen.
 */
package com.zenroro.club.sv.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.common.config.AppConfig;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat SDK's pay result. A paid order sets AppConfig.enabled, which the recharge
 * screens read when they resume to show their success dialogs once.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, AppIdConfig.getWechatAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types, and pay responses with any error code, leave the flag as it is.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            AppConfig.enabled = true;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() matching the newest callback rather than the one that first
        // created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
}
