/*
 * Fills a recent-contacts row for a group chat. The title comes from the locally stored team, and
 * the preview is prefixed with the sender's display name.
 */
package com.netease.nim.uikit.business.recent.viewholder;

import android.text.TextUtils;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

/** A group chat's row: the last message shows its sender. */
public class TeamRecentViewHolder extends RecentViewHolder {

    @Override
    protected String getContactName(RecentContact recent) {
        // Falls back to the raw contact id when the team is not stored or has no name.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(recent.getContactId());
        if (team != null && !TextUtils.isEmpty(team.getName())) {
            return team.getName();
        }
        return recent.getContactId();
    }

    @Override
    public void refreshCurrentItem() {
        super.refreshCurrentItem();
        // Runs after the base fill, so only rows with a known sender get the "name: text" preview
        // in place of the base one.
        if (recent != null && !TextUtils.isEmpty(recent.getFromAccount())) {
            content.setText(UserInfoHelper.getUserDisplayName(recent.getFromAccount()) + ": " + recent.getContent());
        }
    }
}
