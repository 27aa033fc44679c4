/*
 * Maps an IM message to one enum constant, using its SDK message type and, for custom messages,
 * the runtime class of its attachment. Each constant carries a numeric code and a label.
 * fromMessage reads the type and attachment and delegates to resolveType, and isBarMessage builds
 * on fromMessage to test for the three bar variants. Subclass checks come before their parent
 * types so that the more specific constant wins. A custom message whose attachment is null or
 * matches no branch falls back to custom; an unlisted SDK type gives undef.
 */
package com.zenroro.club.sv.msg.type;

import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.attachment.AudioMsgAttachment;
import com.zenroro.club.sv.msg.attachment.BqmmAttachment;
import com.zenroro.club.sv.msg.attachment.BqmmFeedAttachment;
import com.zenroro.club.sv.msg.attachment.ContentAttachment;
import com.zenroro.club.sv.msg.attachment.FraudWarningAttachment;
import com.zenroro.club.sv.msg.attachment.ReportWarningAttachment;
import com.zenroro.club.sv.msg.attachment.QuweiTipsAttachment;
import com.zenroro.club.sv.msg.attachment.FileMsgAttachment;
import com.zenroro.club.sv.msg.attachment.GiftAttachment;
import com.zenroro.club.sv.msg.attachment.GiftFeedAttachment;
import com.zenroro.club.sv.msg.attachment.KefuLinkAttachment;
import com.zenroro.club.sv.msg.attachment.NoticeAttachment;
import com.zenroro.club.sv.msg.attachment.PlainTextAttachment;
import com.zenroro.club.sv.msg.attachment.QuizQuestionMessage;
import com.zenroro.club.sv.msg.attachment.QuizQuestionUpdateMessage;
import com.zenroro.club.sv.msg.attachment.RoomMessage;
import com.zenroro.club.sv.msg.attachment.TypedTextAttachment;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public enum CustomMessageType {
    undef( -1, "Unknown"),
    text(0, ""),
    image(1, ""),
    audio(2, ""),
    video(3, ""),
    location(4, ""),
    notification(5, ""),
    file(6, ""),
    avchat(7, ""),
    avchat_audio(8, ""),
    avchat_video(9, ""),
    tip(10, ""),
    custom(100, ""),

    //自定义消息
    custom_gift(1001, ""),
    custom_truth_request(1002, "私密真心话,发起"),
    custom_truth_question(1003, "私密真心话,问答"),
    custom_bqmm(1004, "表情云文本消息"),
    custom_bqmm_big_face(1005, "表情云大表情消息"),
    custom_fee(1006, "恋爱学费消息"),
    custom_system_tips(1007, ""),
    custom_bar_text(1008, "阅后即焚，文本"),
    custom_bar_audio(1009, "阅后即焚，语音"),
    custom_bar_image(1009, "阅后即焚，图片"),
    custom_warn(1010, ""),
    custom_tips(1011, ""),
    custom_huati(1012, ""),
    custom_kefu(1013, ""),
    custom_sweet_circle_gift(1014, "动态礼物消息"),
    custom_sweet_circle_comment(1015, "动态评论消息")
    ;

    private final int code;

    /**
     * Package-private, so only code in this package reads the label directly.
     */
    final String label;

    /**
     * For code 1007 the passed label is ignored and a value is picked from LoginManager's variant
     * checks. Enum constructors run once during class initialization, so the login state at that
     * moment fixes this label for the life of the process.
     */
    CustomMessageType(int code, String label) {
        this.code = code;
        if(this.code == 1007){
            if(LoginManager.getInstance().isPrimaryVariant()){
                this.label = "";
            }else if(LoginManager.getInstance().isSecondaryVariant()){
                this.label = "";
            }else{
                this.label = "";
            }
        }else{
            this.label = label;
        }
    }

    public final int getCode() {
        return code;
    }

    /**
     * message must be non-null, because getMsgType is called on it directly.
     */
    public static CustomMessageType fromMessage(IMMessage message) {
        MsgTypeEnum type = message.getMsgType();
        MsgAttachment attach = message.getAttachment();
        return resolveType(type, attach);
    }


    private static CustomMessageType resolveType(MsgTypeEnum type, MsgAttachment attach) {
        if (type == MsgTypeEnum.text) {
            return text;
        } else if (type == MsgTypeEnum.image) {
            return image;
        } else if (type == MsgTypeEnum.audio) {
            return audio;
        } else if (type == MsgTypeEnum.video) {
            return video;
        } else if (type == MsgTypeEnum.location) {
            return location;
        } else if (type == MsgTypeEnum.notification) {
            return notification;
        } else if (type == MsgTypeEnum.file) {
            return file;
        } else if (type == MsgTypeEnum.avchat) {
            // The cast happens before the null check. A null attachment gives avchat,
            // AVChatType.VIDEO gives avchat_video, and any other call type gives avchat_audio.
            AVChatAttachment avChatAttachment = (AVChatAttachment) attach;
            if (avChatAttachment != null) {
                if ((avChatAttachment).getType() == AVChatType.VIDEO) {
                    return avchat_video;
                } else
                    return avchat_audio;
            } else {
                return avchat;
            }
        } else if (type == MsgTypeEnum.tip) {
            return tip;
        } else if (type == MsgTypeEnum.custom) {
            // A null custom attachment skips every branch and goes straight to the custom
            // fallback.
            if (attach != null) {
                if (attach instanceof GiftAttachment) {
                    // GiftFeedAttachment is tested inside the GiftAttachment branch, so a feed
                    // gift maps to custom_sweet_circle_gift and any other gift maps to
                    // custom_gift.
                    if(attach instanceof GiftFeedAttachment){
                        return custom_sweet_circle_gift;
                    }else {
                    return custom_gift;
                    }
                } else if (attach instanceof QuizQuestionMessage) {
                    return custom_truth_request;
                } else if (attach instanceof QuizQuestionUpdateMessage) {
                    return custom_truth_question;
                } else if (attach instanceof NoticeAttachment) {
                    return custom_huati;
                } else if (attach instanceof BqmmAttachment) {
                    // The feed subclass is checked first, so a BqmmFeedAttachment never reaches
                    // the content-type test.
                    if(attach instanceof BqmmFeedAttachment){
                        return custom_sweet_circle_comment;
                    }else {
                        // Only content type 1 (custom_bqmm) or 3 (custom_bqmm_big_face) maps to a
                        // constant. Any other type, or null content, drops out of the chain and
                        // returns custom.
                        BqmmAttachment attachment = (BqmmAttachment) attach;
                        if (attachment != null && attachment.getContent() != null) {
                            if (attachment.getContent().getType() == 1) {
                                return custom_bqmm;
                            } else if (attachment.getContent().getType() == 3) {
                                return custom_bqmm_big_face;
                            }
                        }
                    }
                } else if (attach instanceof RoomMessage) {
                    return custom_system_tips;
                } else if (attach instanceof ContentAttachment) {
                    return custom_bar_text;
                } else if (attach instanceof AudioMsgAttachment) {
                    return custom_bar_audio;
                } else if (attach instanceof FileMsgAttachment) {
                    return custom_bar_image;
                } else if (attach instanceof FraudWarningAttachment || attach instanceof ReportWarningAttachment || attach instanceof PlainTextAttachment) {
                    return custom_warn;
                } else if (attach instanceof QuweiTipsAttachment) {
                    return custom_tips;
                } else if (attach instanceof TypedTextAttachment) {
                    // A typed text attachment is reported as a call type: getType() of 3 gives
                    // avchat_audio, and any other value gives avchat_video.
                    TypedTextAttachment typedTextAttachment = (TypedTextAttachment) attach;
                    if (typedTextAttachment != null) {
                        if ((typedTextAttachment).getType() == 3) {
                            return avchat_audio;
                        } else
                            return avchat_video;
                    } else {
                        return avchat;
                    }
                }else if(attach instanceof KefuLinkAttachment){
                    return custom_kefu;
                }

            }
            // Reached for a null attachment, an unmatched attachment class, or a bqmm attachment
            // whose content type is not 1 or 3.
            return custom;
        } else {
            // Covers any SDK type not compared above, including a null type, since every == test
            // fails.
            return undef;
        }
    }


    /**
     * Returns true only when the attachment is a ContentAttachment, AudioMsgAttachment or
     * FileMsgAttachment, the three classes that resolve to the bar constants.
     */
    public static boolean isBarMessage(IMMessage message) {
        CustomMessageType type = CustomMessageType.fromMessage(message);

        if (type == CustomMessageType.custom_bar_audio || type == CustomMessageType.custom_bar_image || type == CustomMessageType.custom_bar_text) {
            return true;

        } else
            return false;
    }


}
