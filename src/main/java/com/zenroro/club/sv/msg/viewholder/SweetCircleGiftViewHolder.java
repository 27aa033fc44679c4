/*
 * Renders a gift message tied to a sweet-circle post. GiftViewHolder binds the gift itself.
 * bindContentView then widens the outer parent to the bubble width and shows a 228dp preview card
 * of the post. The card takes the first picture or the video poster plus the post text, opens the
 * post in SweetCircleListActivity on tap, and is hidden when the attachment has no feed. The
 * layout math matches SweetCircleCommentViewHolder, apart from an 8dp left inset and loading the
 * picture with loadBitmapImage.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.content.Intent;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleImg;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.attachment.GiftFeedAttachment;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleListActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

public class SweetCircleGiftViewHolder extends GiftViewHolder {

    private ImageView playIcon;
    private View giftParent;
    private View giftContainer;
    private ImageView giftImage;
    private TextView giftText;
    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        giftParent = view.findViewById(R.id.msg_item_sweet_circle_gift_parent);

        playIcon = view.findViewById(R.id.message_item_sweet_circle_gift_top_play_img);
        giftContainer = view.findViewById(R.id.message_item_sweet_circle_gift_top);
        giftImage = view.findViewById(R.id.message_item_sweet_circle_gift_top_img);
        giftText = view.findViewById(R.id.message_item_sweet_circle_gift_top_content);
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        Resources resources = context.getResources();
        // Width is the screen width minus, on each side, avatar size, horizontal margin and 6dp.
        // With a 1080px screen, a 120px avatar, a 30px margin and 18px for 6dp, this gives 744px
        // for giftParent.
        int contentMaxWidth = (int) (ScreenUtils.screenWidth - 2 * (resources.getDimension(R.dimen.avatar_size_in_session) + resources.getDimension(R.dimen.bubble_head_margin_horizontal) + ScreenUtil.dip2px(6)));
        int contentMinWidth = ScreenUtil.dip2px(228);
        giftParent.getLayoutParams().width =contentMaxWidth;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) giftContainer.getLayoutParams();
        params.width =contentMinWidth;
        // Received gifts pin the card left with an 8dp inset, and sent ones pin it right with a
        // 9dp inset.
        if (isReceivedMessage()) {
            params.gravity = Gravity.LEFT;
            params.leftMargin = ScreenUtil.dip2px(8);
        } else {
            params.gravity = Gravity.RIGHT;
            params.rightMargin = ScreenUtil.dip2px(9);
        }
        // The cast requires a GiftFeedAttachment or null. With no attachment or no feed, the card
        // is hidden instead of filled.
        GiftFeedAttachment gift = (GiftFeedAttachment) message.getAttachment();
        if (gift != null && gift.getFeed() != null) {
            final SweetCircleDynamic dynamic = gift.getFeed();
            giftContainer.setVisibility(View.VISIBLE);
            String picUrl = null;
            // A "pic" post with at least one image shows that first image and hides the play
            // badge. Otherwise a post with a video uses its poster and shows the badge. In any
            // other case picUrl remains null.
            if (dynamic.getType().equals("pic") && dynamic.getImgs() != null && dynamic.getImgs().size() > 0) {
                playIcon.setVisibility(View.GONE);
                picUrl = dynamic.getImgs().get(0).getUrl();
            } else if (dynamic.getVideo() != null) {
                playIcon.setVisibility(View.VISIBLE);
                picUrl = dynamic.getVideo().getPost();
            }

            // The picture goes through loadBitmapImage with default_newblogface as the fallback
            // drawable, and the card text is the post content.
            CommonUtils.loadBitmapImage(AppContext.getContext(), picUrl, R.drawable.default_newblogface, giftImage);
            giftText.setText(gift.getFeed().getContent());
            // A tap starts SweetCircleListActivity with isDetail true and the post's dynamic_id,
            // so it opens that one post.
            giftContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SweetCircleListActivity.class);
                    intent.putExtra("isDetail", true);
                    intent.putExtra("dynamic_id", dynamic.getDynamic_id());
                    context.startActivity(intent);
                }
            });
            // The card shares the inherited longClickListener, so a long press on it acts like one
            // on the message.
            giftContainer.setOnLongClickListener(longClickListener);
        } else {
            giftContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_sweet_circle_gift;
    }
}
