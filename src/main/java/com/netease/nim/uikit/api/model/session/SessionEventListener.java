package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** Taps on a message's avatar or read receipt in a chat screen. */
public interface SessionEventListener {
    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    /**
     * All three receive the chat screen's context and the tapped message.
     */
    void onAckMsgClicked(Context context, IMMessage message);
}
