package com.netease.nim.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** A group chat's row: the last message shows its sender. */
public class TeamRecentViewHolder extends RecentViewHolder {

    @Override
    protected String getContactName(RecentContact recent) {
        // Shows the contact id as it stands.
        return recent.getContactId();
    }

    @Override
    public void refreshCurrentItem() {
        // The base refresh runs first; the message line is then rewritten as "sender name:
        // content" whenever the sender's account is known.
        super.refreshCurrentItem();
        if (recent != null && !TextUtils.isEmpty(recent.getFromAccount())) {
            content.setText(UserInfoHelper.getUserDisplayName(recent.getFromAccount()) + ": " + recent.getContent());
        }
    }
}
