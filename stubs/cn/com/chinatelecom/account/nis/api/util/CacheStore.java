// Stand-in for the carrier sign-in SDK's preference store (SharedPreferences "ct_account_nis").
package cn.com.chinatelecom.account.nis.api.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class CacheStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ct_account_nis", Context.MODE_PRIVATE);
    }

    public static void saveLogs(Context context, String logs) {
        prefs(context).edit().putString("key_c_l_c", logs).commit();
    }

    public static String readLogs(Context context) {
        return prefs(context).getString("key_c_l_c", "");
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }
}
