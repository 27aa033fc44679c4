package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * A button of the chat's "more" panel (call, camera, album). The panel hands it the session and
 * its place; its activity results come back with request codes made from that place.
 */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    /**
     * Not serialized: after deserialization index is 0 and container is null until the panel sets
     * them again.
     */
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    /** A request code unique to this action: its place in the panel in the high byte. */
    protected int makeRequestCode(int requestCode) {
        // Only codes 0 to 255 are accepted, since the upper bits carry the action's place.
        if ((requestCode & 0xffffff00) != 0) throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        // For index 2 and code 4: (3 << 8) + 4 = 772. The +1 keeps every code made here at 256 or
        // above, even for index 0.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    /** The lower 8 bits of a code made by makeRequestCode when it belongs to this action, else -1. */
    public int unpackRequestCode(int code) {
        // With index 2, 772 >> 8 = 3 matches 2 + 1 and gives 4; a code made by an action at
        // another place gives -1.
        return (code >> 8) == index + 1 ? code & 0xff : -1;
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message, null);
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
