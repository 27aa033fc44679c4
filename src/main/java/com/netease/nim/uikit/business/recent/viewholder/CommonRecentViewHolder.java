package com.netease.nim.uikit.business.recent.viewholder;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** A one-to-one chat's row: named by the contact's profile. */
public class CommonRecentViewHolder extends RecentViewHolder {

    @Override
    protected String getContactName(RecentContact recent) {
        // The name comes from the profile helper by account, with no fallback to the sender's
        // nick.
        return UserInfoHelper.getUserDisplayName(recent.getContactId());
    }
}
