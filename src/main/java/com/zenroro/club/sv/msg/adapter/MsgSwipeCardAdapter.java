/*
 * Binds swipe-card items of type MsgSwipeCardResponse.Msg through BaseQuickAdapter, one
 * item_msg_swipe_card layout per item. convert fills in the name, a preview of the sender's
 * message chosen by message type, the avatar, an age-and-skills line, and the online, verified and
 * video-play indicators. Clicks on the check area, the video icon and the audio container are
 * registered as child clicks, which BaseQuickAdapter passes to its item-child-click listener.
 */
package com.zenroro.club.sv.msg.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenroro.club.sv.bean.http.MsgSwipeCardResponse;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.attachment.NoticeAttachment;
import com.zenroro.club.sv.msg.attachment.QuizQuestionMessage;
import com.zenroro.club.sv.msg.attachment.QuizQuestionUpdateMessage;
import com.zenroro.club.sv.msg.attachment.TypedTextAttachment;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.shenyu.club.R;

public class MsgSwipeCardAdapter extends BaseQuickAdapter<MsgSwipeCardResponse.Msg, BaseViewHolder> {

    public MsgSwipeCardAdapter() {
        super(R.layout.item_msg_swipe_card);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MsgSwipeCardResponse.Msg item) {
        helper.setText(R.id.tv_name, item.nickname);
        // With no message, the audio block is hidden and a fixed text is shown instead.
        if (item.contact == null) {
            helper.getView(R.id.message_item_bar_audio_container).setVisibility(View.GONE);
            helper.getView(R.id.text).setVisibility(View.VISIBLE);
            helper.setText(R.id.text, "没有啥要对你说的");
        } else {
            // Both the text and the audio views are hidden first, because holders are reused, and
            // the matching case below shows the one it needs.
            helper.getView(R.id.message_item_bar_audio_container).setVisibility(View.GONE);
            helper.getView(R.id.text).setVisibility(View.GONE);
            switch (item.contact.getMsgType()) {
                case text:
                    helper.getView(R.id.text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.text, item.contact.getContent());
                    break;
                case audio:
                    // The attachment's duration in milliseconds is converted to seconds and shown
                    // with a trailing double quote, for example 12 seconds as 12".
                    long duration = TimeUtil.getSecondsByMilliseconds(((AudioAttachment) item.contact.getAttachment()).getDuration());
                    helper.getView(R.id.message_item_bar_audio_container).setVisibility(View.VISIBLE);
                    helper.setText(R.id.message_item_bar_audio_duration, duration + "\"");
                    ImageView imgeView = helper.getView(R.id.message_item_bar_audio_playing_animation);
                    // The animation view is stored as the container's tag, so a click handler that
                    // only receives the container can still reach it.
                    helper.getView(R.id.message_item_bar_audio_container).setTag(imgeView);
                    break;
                case custom:
                    helper.getView(R.id.text).setVisibility(View.VISIBLE);
                    MsgAttachment attachment = item.contact.getAttachment();
                    // A TypedTextAttachment of type 4 shows the video-call text, and any other
                    // type shows the voice-call text. The instanceof checks run in order, and any
                    // other custom attachment falls through to the emoji text.
                    if (attachment instanceof TypedTextAttachment) {
                        helper.setText(R.id.text, "对方给你发起了" + (((TypedTextAttachment) item.contact.getAttachment()).getType() == 4 ? "视频" : "语音") + "通话");
                    } else if (attachment instanceof GiftAttachment) {
                        helper.setText(R.id.text, "对方给你发了一个礼物");
                    } else if (attachment instanceof QuizQuestionMessage || attachment instanceof QuizQuestionUpdateMessage) {
                        helper.setText(R.id.text, "对方给你发了一个[私密真心话]");
                    } else if (attachment instanceof NoticeAttachment) {
                        helper.setText(R.id.text, "对方给你发了一个[趣味话题]");
                    } else {
                        helper.setText(R.id.text, "对方给你发了一个表情");
                    }
                    break;
                default:
                    // Any other message type gets a generic message text.
                    helper.getView(R.id.text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.text, "对方给你发了一个消息");
                    break;
            }

        }
        if (TextUtils.isEmpty(item.verfy_video)) {
            helper.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        }
        // The default face image covers both loading and failure.
        Glide.with(mContext).load(item.appface).apply(new RequestOptions().error(R.drawable.default_newblogface).placeholder(R.drawable.default_newblogface)).into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_describe, item.age + "岁." + item.getSkills());

        // An online_flg of 0 shows the online indicator, and any other value hides it.
        if (item.online_flg == 0) {
            helper.getView(R.id.iv_online).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_online).setVisibility(View.GONE);
        }

        // An isVerfy of 0 shows the verified indicator, and any other value hides it.
        if (item.isVerfy == 0) {
            helper.getView(R.id.iv_verfy).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_verfy).setVisibility(View.GONE);
        }
        // This check sets the final visibility of the play icon, which is shown only when
        // verfy_video is non-empty.
        if (TextUtils.isEmpty(item.verfy_video)) {
            helper.getView(R.id.iv_bofang_sp).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_bofang_sp).setVisibility(View.VISIBLE);
        }
        // The child click ids are registered again on every bind, so reused holders keep their
        // click routing.
        helper.addOnClickListener(new int[]{R.id.ll_check});
        helper.addOnClickListener(new int[]{R.id.iv_bofang_sp});
        helper.addOnClickListener(new int[]{R.id.message_item_bar_audio_container});
    }
}
