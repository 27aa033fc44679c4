package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/** IM profiles of accounts, as the IM service keeps them. */
public class NimUserInfoCache {
    private static final NimUserInfoCache INSTANCE = new NimUserInfoCache();

    public static NimUserInfoCache getInstance() {
        return INSTANCE;
    }

    /** The profile, or null when the IM service has none for the account. */
    public NimUserInfo getUserInfo(String account) {
        // A null account returns null without asking the IM service.
        if (account == null) return null;
        // This class keeps nothing itself; each call asks the IM service.
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }
}
