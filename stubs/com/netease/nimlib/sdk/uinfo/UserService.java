// Stand-in for the NetEase IM SDK (NIM): profiles of accounts, kept in memory by the hub as the app's server
// registers them; the logged-in account edits its own with updateUserInfo.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public class UserService {
    /** The known profile of the account, or null if none was ever set. */
    public NimUserInfo getUserInfo(String account) {
        return NimHub.user(account);
    }

    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        return NimHub.updateUser(fields);
    }
}
