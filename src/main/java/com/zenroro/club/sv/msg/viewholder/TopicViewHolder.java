/*
 * Draws a notice message as a title bubble with an optional body line below it. updateLayout
 * aligns the title, the body and the whole block to the left for received messages and to the
 * right for sent ones. updateContent then styles the title and fills the body from the
 * NoticeAttachment's message.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.msg.attachment.NoticeAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class TopicViewHolder extends MsgViewHolderBase {

    private TextView titleText;
    private View contentView;
    private TextView contentText;
    private View parentView;

    private NoticeAttachment attachment;

    @Override
    protected void inflateContentView() {
        parentView = findView(R.id.message_item_huati_parent);
        titleText = (TextView) findView(R.id.message_item_huati_title);
        contentView = findView(R.id.message_item_huati_content);
        contentText = (TextView) findView(R.id.message_item_huati_content_text);
    }

    @Override
    protected void bindContentView() {
        updateLayout();
        updateContent();
    }

    private void updateLayout() {
        if (isReceivedMessage()) {
            // The received title gets the left bubble padded 20dp on its left, and the body block
            // is offset 10dp from the left, converted with the screen density.
            titleText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            titleText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) titleText.getLayoutParams()).gravity = Gravity.LEFT;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.leftMargin = (int) (10f * ScreenUtil.density);
            layoutParams.gravity = Gravity.LEFT;
            ((FrameLayout.LayoutParams) parentView.getLayoutParams()).gravity = Gravity.LEFT;
        } else {
            // The sent side mirrors it with the right bubble, 15dp right padding and a 10dp right
            // margin on the body.
            titleText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            titleText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
            ((LinearLayout.LayoutParams) titleText.getLayoutParams()).gravity = Gravity.RIGHT;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.rightMargin = (int) (10f * ScreenUtil.density);
            layoutParams.gravity = Gravity.RIGHT;
            ((FrameLayout.LayoutParams) parentView.getLayoutParams()).gravity = Gravity.RIGHT;
        }

    }

    private void updateContent() {
        attachment = (NoticeAttachment) message.getAttachment();
        // Without an attachment, the title and body keep whatever an earlier bind left in them.
        if (attachment == null) {
            return;
        }
        titleText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
        // The title's own current text, not attachment data, is run through MoonUtil, so the title
        // shown is whatever text the view already holds.
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), titleText, titleText.getText().toString(), 0);
        titleText.setMovementMethod(LinkMovementMethod.getInstance());
        // Long presses on the title use the base holder's long-click listener.
        titleText.setOnLongClickListener(longClickListener);

        String msg = attachment.getMessage();
        // An empty or null message hides the body line entirely rather than leaving an empty gap.
        if (!TextUtils.isEmpty(msg)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(msg);
        } else {
            contentText.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_huati;
    }

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }
}
