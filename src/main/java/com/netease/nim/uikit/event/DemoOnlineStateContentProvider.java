package com.netease.nim.uikit.event;

import com.netease.nim.uikit.impl.cache.NimUserInfoCache;

/** The online-state line under a contact's name: "在线" when the IM profile marks it online. */
public class DemoOnlineStateContentProvider {

    public String getSimpleDisplay(String account) {
        // Any account with a profile shows as online; otherwise the text is empty.
        return NimUserInfoCache.getInstance().getUserInfo(account) == null ? "" : "在线";
    }
}
