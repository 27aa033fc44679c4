// Stand-in for the NetEase IM SDK (NIM): group chats (teams). The app creates and joins no team, so the in-memory hub
// holds none and a query finds nothing.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.team.model.Team;

public class TeamService {
    /** The team's profile, or null if the account is in no such team. */
    public Team queryTeamBlock(String teamId) {
        return null;
    }
}
