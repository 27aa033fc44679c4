// Stand-in for the NetEase IM SDK (NIM): registers observers of the client's login state.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimHub;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

public class AuthServiceObserver {
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        NimHub.observe(NimHub.ONLINE_STATUS, observer, register);
    }
}
