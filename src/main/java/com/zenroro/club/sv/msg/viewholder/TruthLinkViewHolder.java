/*
 * Renders a message whose attachment holds a text and a list of titled links, using the same
 * msg_item_truth layout as the question holder. bindContentView aligns the bubble, the link column
 * and the parent to the sender's side. It then shows the text with emoji spans and one inflated
 * entry per titled link. Tapping an entry opens BannerWebViewActivity with that link's title and
 * URL, whether the message was sent or received. The tips view is always hidden.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenroro.club.sv.bean.KefuLink;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.attachment.KefuLinkAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.List;

public class TruthLinkViewHolder extends MsgViewHolderBase {

    private TextView truthText;

    private LinearLayout truthParent;
    private LinearLayout answerLayout;
    private LinearLayout answerContainer;
    private TextView tipsView;


    /**
     * Re-read from the message on each bind. The link handlers capture their own KefuLink, so they
     * do not depend on this field later.
     */
    private KefuLinkAttachment attachment;

    @Override
    protected void inflateContentView() {
        truthText = findView(R.id.message_item_truth_text);
        truthParent = findView(R.id.message_item_truth_parent);
        answerLayout = findView(R.id.message_item_truth_answer);
        answerContainer = findView(R.id.message_item_truth_answer_layout);
        tipsView = findView(R.id.message_item_truth_tips);

    }

    @Override
    protected void bindContentView() {

        // Alignment is set before content, and both run on every bind because the holder is
        // recycled.
        applyBubbleGravity();
        bindTruthText();

    }

    //设置文本/回复文字 背景
    private void applyBubbleGravity() {
        // Received bubbles get the left selector and 20/8/10/8 dp padding, and sent ones get the
        // right selector and 10/8/15/8 dp padding. The link column gets a 10dp inset on that side.
        if (isReceivedMessage()) {
            truthText.setBackgroundResource(R.drawable.nim_message_item_left_selector);
            truthText.setPadding(ScreenUtil.dip2px(20), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10),
                    ScreenUtil.dip2px(8));
            LinearLayout.LayoutParams truthLayoutParams = (LinearLayout.LayoutParams) truthText.getLayoutParams();
            truthLayoutParams.gravity = Gravity.LEFT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams) answerLayout.getLayoutParams();
            // The 10dp inset is computed as 10 * density, so density 2.5 gives 25px.
            answerLayoutParams.leftMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.LEFT;

            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) truthParent.getLayoutParams();
            linearLayoutParams.gravity = Gravity.LEFT;
        } else {
            truthText.setBackgroundResource(R.drawable.nim_message_item_right_selector);
            truthText.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15),
                    ScreenUtil.dip2px(8));
            LinearLayout.LayoutParams truthParams = (LinearLayout.LayoutParams) truthText.getLayoutParams();
            truthParams.gravity = Gravity.RIGHT;

            LinearLayout.LayoutParams answerLayoutParams = (LinearLayout.LayoutParams) answerLayout.getLayoutParams();
            answerLayoutParams.rightMargin = (int) (10 * ScreenUtil.density);
            answerLayoutParams.gravity = Gravity.RIGHT;

            // truthParent must be a child of a FrameLayout for this cast. Its gravity places the
            // whole block.
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) truthParent.getLayoutParams();
            linearLayoutParams.gravity = Gravity.RIGHT;
        }
    }

    private void bindTruthText() {

        // A null attachment stops binding here, leaving the current view content in place.
        attachment = (KefuLinkAttachment) message.getAttachment();
        if (null == attachment) {
            return;
        }
        String text = attachment.getMsg();

        // An empty message text hides the bubble. Otherwise MoonUtil renders emoji in it, and
        // LinkMovementMethod makes its clickable spans respond.
        if (!TextUtils.isEmpty(text)) {
            truthText.setVisibility(View.VISIBLE);
            truthText.setText(text);
            truthText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
            truthText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TruthLinkViewHolder.this.onItemClick();
                }
            });
            MoonUtil.identifyFaceExpression(NimUIKit.getContext(), truthText, text, ImageSpan.ALIGN_BOTTOM);
            truthText.setMovementMethod(LinkMovementMethod.getInstance());
            truthText.setOnLongClickListener(longClickListener);
        } else {
            truthText.setVisibility(View.GONE);
        }

        // Old link views from a previous bind are removed so that entries do not pile up in the
        // reused container.
        answerContainer.removeAllViews();

        final List<KefuLink> answers = attachment.getLinks();
        if (answers != null && answers.size() > 0) {
            for (int i = 0; i < answers.size(); i++) {
                final KefuLink link = answers.get(i);
                // Links without a title are skipped while i keeps counting. For titles "", "Help",
                // the "Help" entry is at i = 1 and gets a top margin even though it is first.
                if (!TextUtils.isEmpty(link.getTitle())) {

                    // Inflating with a null parent and then calling addView gives the entry
                    // default LinearLayout params, which the cast below needs.
                    TextView answerText = (TextView) LayoutInflater.from(context).inflate(R.layout.msg_item_truth_answer_text, null);
                    answerContainer.addView(answerText);
                    answerText.setText(link.getTitle());

                    // Entries after index 0 get a 10dp top gap. Every shown link is clickable on
                    // both sent and received messages.
                    if (i > 0) {
                        LinearLayout.LayoutParams answerParams = (LinearLayout.LayoutParams) answerText.getLayoutParams();
                        answerParams.topMargin = (int) (10 * ScreenUtil.density);
                    }
                    answerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The title is passed under the "title" extra, and the link URL under
                            // the "hall_master_data" extra.
                            Intent intent = new Intent(context, BannerWebViewActivity.class);
                            intent.putExtra("title", link.getTitle());
                            intent.putExtra("hall_master_data", link.getUrl());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }

        // Tips are never used here, so the view is hidden on every bind.
        tipsView.setVisibility(View.GONE);
    }


    @Override
    protected void onItemClick() {
        super.onItemClick();
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_truth;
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
