/*
 * Turns the JSON envelope stored with each custom message into a typed attachment, and builds that
 * envelope for outgoing ones. parse reads the integer type, picks a BaseAttachment subclass for
 * it, then hands the data object to fromJson. Each subclass's toJson comes back through
 * packAttachment with its own type code, so the codes here and in the constructors must match.
 * Audio and file codes bypass BaseAttachment and return SDK-derived classes built straight from
 * data.
 */
package com.zenroro.club.sv.msg.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class AttachmentParser implements MsgAttachmentParser {

	@Override
	public MsgAttachment parse(String json) {
        BaseAttachment attachment = null;
		try {
			JSONObject jsonObject = JSON.parseObject(json);
			// getInteger returns null when type is absent, so unboxing throws and the catch makes
			// parse return null.
			int type = jsonObject.getInteger("type");
            switch (type)  {
                case 201:
				case 202:
				case 203:
				case 205:
				case 206:
				case 207:
				case 208:
				case 209:
				case 210:
				case 212:
				case 213:
				case 214:
				case 215:
				case 216:
				case 217:
				case 218:
				case 219:
				case 220:
				case 221:
				case 223:
				case 224:
				case 225:
				case 226:
				case 227:
				case 228:
				case 229:
				case 231:
                    // RoomMessage keeps the received code, so one class covers every code in this
                    // group.
                    attachment = new RoomMessage(type);
					break;
				case 51:
				    attachment = new NoticeAttachment();
					break;
				case 3:
                    attachment = new UserAttachment();
					break;
				case 2:
                    attachment = new GiftAttachment();
					break;
				case 100:
                    attachment = new BqmmAttachment();
					break;
				case 4:
                    attachment = new QuizQuestionMessage();
					break;
				case 5:
                    attachment = new QuizQuestionUpdateMessage();
					break;
				case 7:
                    attachment = new ContentAttachment();
					break;
				// 语音和文件附件直接由 data 构造返回
				case 8:
                    // If data is missing, these constructors throw on the null object, and the
                    // catch then returns null because attachment was never assigned.
                    return new AudioMsgAttachment(jsonObject.getJSONObject("data"));
				case 9:
                    return new FileMsgAttachment(jsonObject.getJSONObject("data"));
				case 10:
                    attachment = new FraudWarningAttachment();
					break;
				case 11:
                    attachment = new ReportWarningAttachment();
					break;
				case 12:
                    attachment = new PlainTextAttachment();
					break;
                case 13:
					attachment = new QuweiTipsAttachment();
					break;
                case 222:
                    attachment = new TypedTextAttachment();
                    break;
				case 230:
					attachment = new KefuLinkAttachment();
					break;
				case 400:
					attachment = new BqmmFeedAttachment();
					break;
				case 401:
					attachment = new GiftFeedAttachment();
					break;
				default:
                    // Any unlisted code still yields an attachment that holds the raw data,
                    // instead of failing.
                    attachment = new RawAttachment();
					break;
			}

			// If fromJson throws, the attachment is still returned with whatever fields were set.
			// Null is returned only when the envelope itself fails.
			if (attachment != null) {
				JSONObject data = jsonObject.getJSONObject("data");
				attachment.fromJson(data);
			}
		} catch (Exception e) {
		    // Logs the input text first, so the failing payload is recorded beside the stack
		    // trace.
		    AppLogger.getInstance().error(json);
            AppLogger.getInstance().logError(e);
		}
		return attachment;
	}

    /**
     * Example: type 12 with data holding msg "hi" gives an object with type 12 and that data. A
     * null data leaves the key out, which on parse reaches fromJson as null and skips parseParams.
     */
    public static String packAttachment(int type, JSONObject data) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("type", type);
        if (data != null) {
            resultJson.put("data", data);
        }
        return resultJson.toJSONString();
    }

}
