package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** Names to show for IM accounts. */
public class UserInfoHelper {

    /** The profile's name, or the account itself when it has none. */
    public static String getUserDisplayName(String account) {
        NimUserInfo info = NimUserInfoCache.getInstance().getUserInfo(account);
        // Falls back to the account when there is no cached profile or its name is empty.
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : account;
    }
}
