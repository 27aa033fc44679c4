package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Decides which revoked messages keep their place in the chat (no "recalled" notice). */
public interface MsgRevokeFilter {
    /**
     * True leaves the revoked message where it is, with no recall notice.
     */
    boolean shouldIgnore(IMMessage message);
}
