/*
 * Abstract lookup whose subclasses map an account string to a UserInfo and to a display name.
 */
package com.netease.nim.uikit.avchatkit.model;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public abstract class IUserInfoProvider {
    public IUserInfoProvider() {
    }

    public abstract UserInfo getUserInfo(String account);

    public abstract String getUserDisplayName(String account);
}
