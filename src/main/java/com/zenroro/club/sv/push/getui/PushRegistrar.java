/*
 * Binds the signed-in user's uid as the push identity with two push services: a Getui alias,
 * limited to one successful bind per day, and a Tencent XG account. It also removes both bindings
 * for a given alias. The day check uses a timestamp kept under "getui_bind_time" in the
 * "file_settings" preferences.
 */
package com.zenroro.club.sv.push.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.msg.AppContext;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 平台推送注册工具类
 */
public class PushRegistrar {

    /**
     * 每日推送前别名绑定注册
     */
    public static void bindDailyAlias(Context context) {
        SharedPrefs sharedPrefs = SharedPrefs.of(context, "file_settings");
        // When no time has been stored, the default 0L is returned.
        long lastBindTime = (Long) sharedPrefs.get("getui_bind_time", 0L);
        // Binding is attempted only when the last successful bind was not today. A failed bind
        // records nothing, so it is retried on the next call.
        boolean isBind = TimeUtil.isToday(lastBindTime);
        if(!isBind){
            int uid = UserSession.getInstance().getUid();
            // A value of 0 for uid skips binding, and the stored time is left unchanged.
            if(uid != 0){
                boolean bindSuccess = PushManager.getInstance().bindAlias(context, "" + uid);
                if(bindSuccess){
                    // The time is stored only after the SDK reports the bind as successful.
                    sharedPrefs.put("getui_bind_time",System.currentTimeMillis());
                    Log.d("GetuiIntentService", "--------------绑定成功----------------");
                }
            }
        }
    }

    /**
     * 绑定信鸽账号
     */
    public static void bindXgAccount(Context context){
        // As with the Getui alias, a value of 0 for uid binds no account.
        int uid = UserSession.getInstance().getUid();
        if(uid!=0){
            XGPushManager.bindAccount(context, "" + uid);
        }
    }

    /**
     * 信鸽注册
     */
    public static void registerXgPush() {
        try {
            int uid = UserSession.getInstance().getUid();
            // Both callbacks only log; neither retries or changes any state.
            XGIOperateCallback xgIOperateCallback = new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    AppLogger.getInstance().debug("TPush", "+++ register push sucess. token:" + data
                            + "flag" + flag);
                    XGPushConfig.getToken(AppContext.getContext()); //设备令牌
                }
                @Override
                public void onFail(Object data, int errCode, String msg) {
                    AppLogger.getInstance().warn("TPush", "+++ register push fail. token:" + data
                            + ", errCode:" + errCode + ",msg:"
                            + msg);
                }
            };
            // With a non-zero value for uid, registration also binds it as the account.
            // Otherwise the device registers without an account.
            if(uid!=0){
                XGPushManager.registerPush(AppContext.getContext(), "" + uid, xgIOperateCallback);
            }else{
                XGPushManager.registerPush(AppContext.getContext(), xgIOperateCallback);
            }
        }  catch (Exception e) {
            AppLogger.getInstance().logError(e);
        }
    }

    /**
     * 别名解绑
     */
    public static void unbindAlias(Context context,String alias){
        // The Getui result is only logged. The XG account is deleted whether or not the unbind
        // succeeded.
        boolean unbindSuccess = PushManager.getInstance().unBindAlias(context, alias, false);
        if(unbindSuccess){
            Log.d("GetuiIntentService", "--------------解绑成功----------------");
        }
        XGPushManager.delAccount(context,alias);
    }

}
