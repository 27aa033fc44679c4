/*
 * Renders a comment message that quotes a sweet-circle post. The superclass BqmmViewHolder binds
 * the bubble. The bindGifContent override draws the comment text with emoji spans. bindContentView
 * adds a fixed-width preview card of the quoted post inside the widened bubble. The card shows the
 * first picture or the video poster plus the post text, and a tap opens SweetCircleListActivity in
 * detail mode. The card is hidden when the attachment carries no feed.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.attachment.BqmmFeedAttachment;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class SweetCircleCommentViewHolder extends BqmmViewHolder {

    private TextView commentText;

    private ImageView playIcon;
    private View giftView;
    private ImageView giftImage;
    private TextView giftContent;
    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        commentText = view.findViewById(R.id.message_item_bqmm_text2);

        playIcon = view.findViewById(R.id.message_item_sweet_circle_gift_top_play_img);
        giftView = view.findViewById(R.id.message_item_sweet_circle_gift_top);
        giftImage = view.findViewById(R.id.message_item_sweet_circle_gift_top_img);
        giftContent = view.findViewById(R.id.message_item_sweet_circle_gift_top_content);

    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        Resources resources = context.getResources();
        // Bubble width is the screen width minus, on each side, the avatar size, its horizontal
        // margin and 6dp. For example, a 1080px screen with a 120px avatar, a 30px margin and 6dp
        // = 18px gives 1080 - 2 * 168 = 744px.
        int contentMaxWidth = (int) (ScreenUtils.screenWidth - 2 * (resources.getDimension(R.dimen.avatar_size_in_session) + resources.getDimension(R.dimen.bubble_head_margin_horizontal) + ScreenUtil.dip2px(6)));
        // The preview card is a fixed 228dp, narrower than the bubble, so the gravity below
        // decides which side it sits on.
        int contentMinWidth = ScreenUtil.dip2px(228);
        contentLayout.getLayoutParams().width =contentMaxWidth;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftView.getLayoutParams();
        params.width =contentMinWidth;
        // Received comments pin the card to the left with a 10dp inset, and sent ones pin it to
        // the right with a 9dp inset.
        if (isReceivedMessage()) {
            params.leftMargin = ScreenUtil.dip2px(10);
            params.gravity = Gravity.LEFT;
        } else {
            params.rightMargin = ScreenUtil.dip2px(9);
            params.gravity = Gravity.RIGHT;
        }
        // The cast requires the attachment to be a BqmmFeedAttachment or null, since any other
        // type throws ClassCastException. A null attachment or feed hides the card.
        BqmmFeedAttachment feedAttachment = (BqmmFeedAttachment) message.getAttachment();
        if (feedAttachment != null && feedAttachment.getFeed() != null) {
            final SweetCircleDynamic dynamic = feedAttachment.getFeed();
            giftView.setVisibility(View.VISIBLE);
            String picUrl = null;
            // A post of type "pic" with at least one image shows its first image and hides the
            // play badge. Otherwise, a post with a video shows the video poster with the badge. If
            // neither holds, picUrl stays null and is handed to the loader as is.
            if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                playIcon.setVisibility(View.GONE);
                picUrl = dynamic.getImgs().get(0).getUrl();
            } else if (dynamic.getVideo() != null) {
                playIcon.setVisibility(View.VISIBLE);
                picUrl = dynamic.getVideo().getPost();
            }
            CommonUtils.loadCenterCropImage(AppContext.getContext(), picUrl, R.drawable.default_newblogface, giftImage);
            giftContent.setText(feedAttachment.getFeed().getContent());
            giftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDetail set to true, together with the post's dynamic_id, tells
                    // SweetCircleListActivity which single post to open.
                    Intent intent = new Intent(context, SweetCircleListActivity.class);
                    intent.putExtra("isDetail", true);
                    intent.putExtra("dynamic_id", dynamic.getDynamic_id());
                    context.startActivity(intent);
                }
            });
            // Long presses on the card reuse the inherited longClickListener, the same one used
            // for the message itself.
            giftView.setOnLongClickListener(longClickListener);
        } else {
            giftView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindGifContent(BQMMContent gifAttachment) {
        // The BQMM content string is first run through filterMatchedText. MoonUtil then renders
        // emoji codes in it as bottom-aligned image spans inside the comment TextView.
        String text = filterMatchedText(gifAttachment.getContent());
        MoonUtil.identifyFaceExpression(AppContext.getContext(), commentText, text, ImageSpan.ALIGN_BOTTOM);
        // LinkMovementMethod lets clickable spans in the text react to taps. Text is black on
        // received bubbles and white on sent ones.
        commentText.setMovementMethod(LinkMovementMethod.getInstance());
        commentText.setTextColor(isReceivedMessage() ? Color.BLACK : Color.WHITE);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_sweet_circle_comment;
    }

}
