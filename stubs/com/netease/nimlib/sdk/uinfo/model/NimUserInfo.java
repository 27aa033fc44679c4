// Stand-in for the NetEase IM SDK (NIM): the profile the in-memory hub keeps for an account.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

public class NimUserInfo implements UserInfo {
    private final String account;
    private String name;
    private String avatar;
    private String extension;

    public NimUserInfo(String account) {
        this.account = account;
    }

    public NimUserInfo(String account, String name, String avatar) {
        this(account);
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getExtension() {
        return extension;
    }

    /** Sets the given fields (the hub calls it for UserService.updateUserInfo). */
    public void apply(Map<UserInfoFieldEnum, Object> fields) {
        for (Map.Entry<UserInfoFieldEnum, Object> e : fields.entrySet()) {
            String v = e.getValue() == null ? null : String.valueOf(e.getValue());
            // Every field but name and avatar overwrites extension, unlike NIM's separate fields.
            if (e.getKey() == UserInfoFieldEnum.Name) name = v;
            else if (e.getKey() == UserInfoFieldEnum.AVATAR) avatar = v;
            else extension = v;
        }
    }
}
