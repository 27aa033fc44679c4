// Stand-in for the NetEase IM SDK (NIM): login and logout against the in-memory hub.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return NimHub.login(info);
    }

    public void logout() {
        NimHub.logout();
    }
}
