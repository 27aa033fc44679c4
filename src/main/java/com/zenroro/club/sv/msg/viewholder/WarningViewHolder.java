/*
 * Renders a notice with no avatar whose text comes from the message's PlainTextAttachment. The
 * text view is shown only when that text is non-empty, and the holder returns true from
 * onItemLongClick.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.msg.attachment.PlainTextAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.shenyu.club.R;

public class WarningViewHolder extends MsgViewHolderBase {

    private TextView warningText;

    @Override
    protected void inflateContentView() {
        warningText = (TextView) view.findViewById(R.id.im_msg_warn_text);
    }

    @Override
    protected void bindContentView() {
        PlainTextAttachment attachment = (PlainTextAttachment)message.getAttachment();
        // Both branches set the visibility, because a reused holder may come from a message that
        // showed text.
        if (attachment != null && !TextUtils.isEmpty(attachment.getText())) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(attachment.getText());
        }
        else {
            warningText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_msg_warn_layout;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean onItemLongClick() {
        // 覆盖长按事件
        return true;
    }

}
