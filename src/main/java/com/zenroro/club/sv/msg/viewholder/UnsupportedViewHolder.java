/*
 * Shows every message it is bound to as a fixed notice saying this version can't display it and
 * should be upgraded.
 */
package com.zenroro.club.sv.msg.viewholder;

import com.zenroro.club.sv.msg.attachment.RawAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;

public class UnsupportedViewHolder extends MsgViewHolderText {

    @Override
    protected String getDisplayText() {
        RawAttachment attachment = (RawAttachment) message.getAttachment();
        return "该版本不支持此类消息，请升级到最新版本";
    }
}
