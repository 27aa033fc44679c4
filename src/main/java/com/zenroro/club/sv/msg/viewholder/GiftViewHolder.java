/*
 * Draws a gift message as a card. bindContentView aligns and skins the card by direction, resolves
 * the gift's picture and name, and writes the count, price and caption. When the attachment lacks
 * a picture or a name, both come from GiftCache by gift id, first from the current gift list and
 * then from the off list, and ServerConfig builds the picture URL from the id. Tapping the card
 * reports the gift id to the adapter's event listener.
 */
package com.zenroro.club.sv.msg.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.shenyu.club.R;

public class GiftViewHolder extends MsgViewHolderBase {

    private RelativeLayout giftLayout;
    private SimpleDraweeView giftIcon;
    private TextView giftNameLabel;
    private TextView priceLabel;
    private TextView textLabel;
    private GiftAttachment attachment;

    @Override
    protected void inflateContentView() {
        giftLayout = (RelativeLayout) findView(R.id.im_gift_layout);
        giftIcon = (SimpleDraweeView) view.findViewById(R.id.im_gift_icon);
        priceLabel = (TextView) view.findViewById(R.id.im_gift_b);
        giftNameLabel = (TextView) view.findViewById(R.id.im_gift_name);
        textLabel = (TextView) view.findViewById(R.id.im_gift_text_label);
    }

    @Override
    protected void bindContentView() {
        // Received gifts sit on the left with the receive background and sent gifts on the right;
        // the cast assumes the card's parent is a LinearLayout.
        if (isReceivedMessage()) {
            ((LinearLayout.LayoutParams) giftLayout.getLayoutParams()).gravity = Gravity.LEFT;
            giftLayout.setBackgroundResource(R.drawable.im_gift_receive);
        } else {
            ((LinearLayout.LayoutParams) giftLayout.getLayoutParams()).gravity = Gravity.RIGHT;
            giftLayout.setBackgroundResource(R.drawable.im_gift_send);
        }

        attachment = (GiftAttachment) message.getAttachment();
        String giftIconUrl = null;
        String giftName = null;
        // Picture and name must both be present to use the attachment as it is; if either is
        // missing, both are taken from the cache so they come from one source.
        if (TextUtils.isEmpty(attachment.getPic()) || TextUtils.isEmpty(attachment.getGiftName())) {
            IMGiftBean.IMGift imGift = null;

            // Linear search; the first entry whose id equals the attachment's gift id wins.
            for (int i = 0; i < GiftCache.getInstance().getGiftList().size(); ++i) {
                if (attachment.getGiftId().equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())) {
                    imGift = GiftCache.getInstance().getGiftList().get(i);
                    break;
                }
            }

            // Fallback for ids absent from the current list; the off list may be null, hence the
            // check, while the current list is read without one.
            if (imGift == null && GiftCache.getInstance().getOffGiftList() != null) {
                for (int i = 0; i < GiftCache.getInstance().getOffGiftList().size(); ++i) {
                    if (attachment.getGiftId().equals(GiftCache.getInstance().getOffGiftList().get(i).getGiftid())) {
                        imGift = GiftCache.getInstance().getOffGiftList().get(i);
                        break;
                    }
                }
            }

            if (imGift != null) {
                giftIconUrl = ServerConfig.getGiftWebpUrl(imGift.getGiftid());
                giftName = imGift.getName();
            } else {
                giftName = "";
                giftIconUrl = null;
            }
        } else {
            giftIconUrl = attachment.getPic();
            giftName = attachment.getGiftName();
        }

        if (!TextUtils.isEmpty(giftIconUrl)) {

            // Animated pictures play on their own, and handing over the old controller lets Fresco
            // reuse it when the holder is rebound.
            PipelineDraweeControllerBuilder defaultDraweeControllerBuilder = Fresco.newDraweeControllerBuilder();
            defaultDraweeControllerBuilder.setAutoPlayAnimations(true);
            defaultDraweeControllerBuilder.setUri(giftIconUrl);
            defaultDraweeControllerBuilder.setOldController(giftIcon.getController());
            DraweeController draweeController = defaultDraweeControllerBuilder.build();
            giftIcon.setController(draweeController);
        }
        // Reads as the name, a multiplication sign and the count, e.g. "Rose ×3"; an empty name
        // leaves " ×3".
        giftNameLabel.setText(String.valueOf(giftName + " \u00D7" + attachment.getGiftNum()));

        String name = context.getResources().getString(R.string.friend_call);
        if (isReceivedMessage()) {
            // Only the receiver sees the value earned, e.g. bean 50 shows "+50" followed by the
            // configured currency name.
            priceLabel.setText(String.valueOf("+" + attachment.getBean() + CurrencyNames.getBeanName()));
            priceLabel.setVisibility(View.VISIBLE);

            // In each of these branches the caption is the friend_call string followed by a phrase
            // meaning a gift from them.
            if (attachment.getSexLabel() == 1) {
                if (UserSession.getInstance().getSex() == 1) {
                    textLabel.setText(name + "送的礼物");
                } else {
                    textLabel.setText(name + "送的礼物");
                }
            } else {
                textLabel.setText(name + "送的礼物");
            }

        } else {
            priceLabel.setVisibility(View.GONE);
            // Sent gifts hide the price, and in each of these branches read as a phrase meaning a
            // gift sent to the friend_call name.
            if (attachment.getSexLabel() == 1) {
                if (UserSession.getInstance().getSex() == 1) {
                    textLabel.setText("送给" + name + "的礼物");
                } else {
                    textLabel.setText("送给" + name + "的礼物");
                }
            } else {
                textLabel.setText("送给" + name + "的礼物");
            }
        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        String message = attachment.getGiftId();
        // The gift id string is parsed as an integer, so a non-numeric id throws
        // NumberFormatException; the base click handling runs first.
        getAdapter().getEventListener().onGiftItemClick(Integer.valueOf(message), 1);
    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_item_gift;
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
