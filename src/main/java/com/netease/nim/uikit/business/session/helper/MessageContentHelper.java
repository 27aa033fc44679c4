/*
 * Builds NetEase IM custom messages and fills their display and push text with fixed tag strings.
 * Gift and sticker-face builders wrap their data in an attachment and set a tag or the sticker
 * text. The Bar builders do the same for text, audio and image content, adding a lifetime and a
 * computed send time. createWarnTipsMessage builds a local warning or tip message that appears to
 * come from the chatter and can store it in the local message store. setContent applies the
 * matching tag to a message that was built elsewhere. No state is shared beyond the constants and
 * the AppIdConfig values read for send times.
 */
package com.netease.nim.uikit.business.session.helper;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valnezo.sdk.model.DTImage;
import com.valnezo.store.message.StickerInfo;
import com.zenroro.club.sv.emoji.BQMMContent;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.msg.attachment.AudioMsgAttachment;
import com.zenroro.club.sv.msg.attachment.BaseAttachment;
import com.zenroro.club.sv.msg.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.attachment.ContentAttachment;
import com.zenroro.club.sv.msg.attachment.FraudWarningAttachment;
import com.zenroro.club.sv.msg.attachment.ReportWarningAttachment;
import com.zenroro.club.sv.msg.attachment.QuweiTipsAttachment;
import com.zenroro.club.sv.msg.attachment.FileMsgAttachment;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.attachment.PlainTextAttachment;
import com.zenroro.club.sv.msg.type.CustomMessageType;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, so the helpers can be called from anywhere
 * without setup.
 */
public class MessageContentHelper {

    /**
     * Fixed tag strings that the methods below write as a message's content or push content in
     * place of the attachment data.
     */
    public static final String TIPS_CONTENT_TIPS = "[提示消息]";
    public static final String TIPS_CONTENT_WARN = "[警告消息]";
    public static final String TIPS_CONTENT_BQ = "[动画表情]";
    public static final String TIPS_CONTENT_BAR = "收到一条阅后即焚消息";
    public static final String TIPS_CONTENT_BAR_CONTENT = "[阅后即焚]";
    public static final String TIPS_CONTENT_DEFAULT = "该版本不支持此类消息，请升级到最新版本";
    public static final String TIPS_CONTENT_GIFT = "[礼物消息]";
    public static final String TIPS_CONTENT_TRUTH = "[私密真心话]";
    public static final String TIPS_CONTENT_AVCHAT = "[音视频通话]";
    public static final String TIPS_CONTENT_AVCHAT_AUDIO = "[音频通话]";
    public static final String TIPS_CONTENT_AVCHAT_VIDEO = "[视频通话]";
    public static final String TIPS_CONTENT_FEE = "[快速勾搭]";
    public static final String TIPS_CONTENT_HUATI = "[趣味话题]";
    public static final String TIPS_CONTENT_KEFU = "[客服消息]";
    public static final String TIPS_CONTENT_SWEET_CIRCLE_GIFT = "[动态礼物消息]";
    public static final String TIPS_CONTENT_SWEET_CIRCLE_COMMENT = "[动态评论消息]";
    public static final String TIPS_CONTENT_INFO = "[打招呼]";


    //setcontent 与setPushContent 都让Message添加数据
    public static IMMessage setContent(IMMessage message){
        // A null message is returned as null, and a message whose custom type matches no branch is
        // returned unchanged.
        if (message != null) {
            // CustomMessageType.fromMessage is called again in each else-if. Every branch writes
            // the same tag to both content and push content.
            if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_gift){
                //设置消息体提醒

                message.setContent(MessageContentHelper.TIPS_CONTENT_GIFT);

                //设置push内容
                message.setPushContent(MessageContentHelper.TIPS_CONTENT_GIFT);

            } else if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_truth_question || CustomMessageType.fromMessage(message) == CustomMessageType.custom_truth_request) {

                //设置消息体提醒

                message.setContent(MessageContentHelper.TIPS_CONTENT_TRUTH);

                //设置push内容
                message.setPushContent(MessageContentHelper.TIPS_CONTENT_TRUTH);

            } else if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_bqmm_big_face) {

                //设置消息体提醒

                message.setContent(MessageContentHelper.TIPS_CONTENT_BQ);

                //设置push内容
                message.setPushContent(MessageContentHelper.TIPS_CONTENT_BQ);
            } else if (CustomMessageType.fromMessage(message) == CustomMessageType.custom_fee) {

                //设置消息体提醒

                message.setContent(MessageContentHelper.TIPS_CONTENT_FEE);

                //设置push内容
                message.setPushContent(MessageContentHelper.TIPS_CONTENT_FEE);
            }
        }
        // Returns the same instance it changed, so a caller may use either the argument or the
        // result.
        return message;
    }
    //生成消息的工具方法
    public static IMMessage createCustomGiftMessage(String account, SessionTypeEnum sessionType, String giftId, int givenGiftNum, int sexLabel) {
        // The message is created only after the attachment holds the gift id, count and sex label.
        // The tags are set on the message, not on the attachment.
        GiftAttachment attachment = new GiftAttachment(401);
        attachment.setGiftId(giftId);
        attachment.setGiftNum(givenGiftNum);
        attachment.setSexLabel(sexLabel);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        //消息推送的推送内容
        message.setPushContent(MessageContentHelper.TIPS_CONTENT_GIFT);
        message.setContent(MessageContentHelper.TIPS_CONTENT_GIFT);
        return message;
    }

    public static IMMessage createCustomBQBigFaceMessage(String account, SessionTypeEnum sessionType, DTImage faceInfo) {
        // faceInfo must not be null, because faceInfo.text is read here and again for the push.
        // The first argument is 3 here and 2 in the mixed-face builder.
        BQMMContent content = new BQMMContent(3, faceInfo.text, faceInfo);
        BqmmAttachment attachment = new BqmmAttachment();
        attachment.setContent(content);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        String faceInfoText = faceInfo.text;
        // Only push content is set, so the message content keeps whatever MessageBuilder gave it.
        // For example, text "" or null gives TIPS_CONTENT_BQ, and text "hi" gives "hi".
        message.setPushContent(TextUtils.isEmpty(faceInfoText) ? MessageContentHelper.TIPS_CONTENT_BQ : faceInfoText);
        return message;
    }

    public static IMMessage createCustomBQMixedFaceMessage(String account, SessionTypeEnum sessionType, StickerInfo stickerInfo) {
        // stickerInfo must not be null. No DTImage is passed here, so the third argument is null.
        BQMMContent content = new BQMMContent(2, stickerInfo.packageId, null);
        BqmmAttachment attachment = new BqmmAttachment();
        attachment.setContent(content);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        String stickerInfoText = stickerInfo.stickerId;
        // Falls back to the generic tag when stickerId is empty or null. packageId goes into the attachment
        // and stickerId goes only into the push.
        message.setPushContent(TextUtils.isEmpty(stickerInfoText) ? MessageContentHelper.TIPS_CONTENT_BQ : stickerInfoText);
        return message;
    }

    public static IMMessage createCustomBarTextMessage(String account, SessionTypeEnum sessionType, String content, int time) {
        ContentAttachment attachment = new ContentAttachment();
        attachment.setContent(content);
        attachment.setTime(time);
        // Send time is the milliseconds since boot plus expireTimeA minus expireTimeB. If the
        // result is negative, wall-clock milliseconds are used instead. For example, 1000 + 0 -
        // 5000 = -4000 falls back to System.currentTimeMillis().
        long sendTime = SystemClock.elapsedRealtime() + AppIdConfig.expireTimeA - AppIdConfig.expireTimeB;
        attachment.setSendTime(sendTime < 0 ? System.currentTimeMillis() : sendTime);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        message.setPushContent(MessageContentHelper.TIPS_CONTENT_BAR);
        message.setContent(MessageContentHelper.TIPS_CONTENT_BAR);
        // The anti-spam option carries the JSON {"data": content, "type": 1}. If building the JSON
        // throws, the error is logged and the message is returned without the option.
        try {
            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = true;
            JSONObject json = new JSONObject();
            json.put("data",content);
            json.put("type", 1);
            option.content = json.toString();
            message.setNIMAntiSpamOption(option);

        } catch (JSONException e) {
            Log.e(SimpleClickListener.TAG, "Set Anti-spam option to text custom message failed: " + e.getMessage());
        }
        return message;
    }

    public static IMMessage createCustomBarAudioMessage(String account, SessionTypeEnum sessionType, File audioFile, long audioLength, int time) {
        // Returns null for a null file, so callers must check the result before sending.
        if (audioFile == null) {
            return null;
        }
        AudioMsgAttachment attachment = new AudioMsgAttachment();
        // File.length() returns 0 for a file that does not exist, so a wrong path yields size 0
        // rather than an exception.
        Log.e("sym", "audioLength:" + audioLength + ",audioFile.getPath():" + audioFile.getPath() + ",audioFile.length():" + audioFile.length());
        attachment.setDuration(audioLength);
        attachment.setPath(audioFile.getPath());
        // The size is read once, at build time, and is not updated if the file changes later.
        attachment.setSize(audioFile.length());
        attachment.setTime(time);
        // Same send-time rule as the Bar text builder, with the same fallback to wall-clock time.
        long sendTime = SystemClock.elapsedRealtime() + AppIdConfig.expireTimeA - AppIdConfig.expireTimeB;
        attachment.setSendTime(sendTime < 0 ? System.currentTimeMillis() : sendTime);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        message.setPushContent(MessageContentHelper.TIPS_CONTENT_BAR);
        message.setContent(MessageContentHelper.TIPS_CONTENT_BAR);
        return message;
    }

    public static IMMessage createCustomBarImageMessage(String account, SessionTypeEnum sessionType, File imageFile, int time) {
        // Returns null for a null file, as the audio builder does.
        if (imageFile == null) {
            return null;
        }
        FileMsgAttachment attachment = new FileMsgAttachment();
        Log.e("sym", "imageFile.getPath():" + imageFile.getPath() + ",imageFile.length():" + imageFile.length());
        attachment.setPath(imageFile.getPath());
        // The path and size are taken from the file now. Only the path is stored, not the file
        // contents.
        attachment.setSize(imageFile.length());
        attachment.setTime(time);
        long sendTime = SystemClock.elapsedRealtime() + AppIdConfig.expireTimeA - AppIdConfig.expireTimeB;
        attachment.setSendTime(sendTime < 0 ? System.currentTimeMillis() : sendTime);
        IMMessage message = MessageBuilder.createCustomMessage(account, sessionType, attachment);
        message.setPushContent(MessageContentHelper.TIPS_CONTENT_BAR);
        message.setContent(MessageContentHelper.TIPS_CONTENT_BAR);
        return message;
    }

    /**
     * 构建警告类消息
     */
    public static void createWarnTipsMessage(String chatter, int warnType, boolean saveToDb, String bottom){
        // Passes a time half a second in the future. Because that time is positive, the overload
        // stores the message with saveMessageToLocalEx at that time.
        createWarnTipsMessage(chatter, warnType, saveToDb, bottom, System.currentTimeMillis() + 500);
    }

    /**
     * warnType picks the attachment: 1, 2 and 4 give empty attachments and 3 gives a plain-text
     * one carrying bottom. Any other value returns without building or saving anything.
     */
    public static void createWarnTipsMessage(String chatter, int warnType, boolean saveToDb, String bottom, long time){
        BaseAttachment toSendAttachment = null;
        if (warnType == 1) {
            toSendAttachment = new FraudWarningAttachment();
        } else if (warnType == 2) {
            toSendAttachment = new ReportWarningAttachment();
        } else if (warnType == 3) {
            toSendAttachment = new PlainTextAttachment();
            ((PlainTextAttachment) toSendAttachment).setText(bottom);
        } else if (warnType == 4) {
            toSendAttachment = new QuweiTipsAttachment();
        }
        if(toSendAttachment == null) return;
        // The message is built in the P2P session with chatter and marked as sent from chatter, so
        // it sits in that conversation as the other party's message.
        IMMessage msg = MessageBuilder.createCustomMessage(chatter, SessionTypeEnum.P2P, toSendAttachment);
        CustomMessageConfig customMessageConfig = new CustomMessageConfig();
        // With enableUnreadCount false, the message does not add to the session's unread count.
        customMessageConfig.enableUnreadCount = false;
        msg.setConfig(customMessageConfig);
        msg.setFromAccount(chatter);
        // The status is set to success, since this method only builds and stores the message
        // locally and never sends it.
        msg.setStatus(MsgStatusEnum.success);
        // Only warnType 4 is shown as a tip; 1, 2 and 3 are shown as warnings.
        if(warnType == 4){
            msg.setContent(TIPS_CONTENT_TIPS);
        }else{
            msg.setContent(TIPS_CONTENT_WARN);
        }
        // The message is stored only when saveToDb is true. In both cases the method returns
        // nothing.
        if (saveToDb) {
            // A positive time stores the message with that explicit timestamp. Zero or a negative
            // value falls back to saveMessageToLocal, which takes no time argument.
            if(time > 0) {
                NIMClient.getService(MsgService.class).saveMessageToLocalEx(msg, true, time);
            }else{
                NIMClient.getService(MsgService.class).saveMessageToLocal(msg, true);
            }
        }
    }
}
