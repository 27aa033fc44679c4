// Stand-in for the Tencent XG push SDK (push service, not served): registration and account binding, kept locally: registerPush gives the
// device token to the callback at once; the bound account lives in private preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.text.TextUtils;

public final class XGPushManager {
    private static final int ERROR_INVALID_ACCOUNT = -1;

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.createToken(context);
        if (callback != null) {
            // Here the token is handed over at once, on the caller's thread, before registerPush
            // returns. The real SDK answers later, after contacting the push service.
            callback.onSuccess(token, 0);
        }
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onFail(null, ERROR_INVALID_ACCOUNT, "account is empty");
            }
            return;
        }
        bindAccount(context, account);
        registerPush(context, callback);
    }

    public static void bindAccount(Context context, String account) {
        context.getSharedPreferences("xg_push", Context.MODE_PRIVATE).edit().putString("account", account).apply();
    }

    public static void delAccount(Context context, String account) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
        if (account != null && account.equals(prefs.getString("account", null))) {
            prefs.edit().remove("account").apply();
        }
    }
}
