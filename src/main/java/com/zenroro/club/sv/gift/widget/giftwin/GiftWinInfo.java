/*
 * Plain data holder for one gift-win notice: the display type, gift id, count text, animation and
 * icon URLs, send time, sender id, and the rich-text messages shown in the banner. GiftWinManager
 * uses the type (1 or 2) to pick a queue and a frame, and uses gift id plus sender id to recognise
 * repeats.
 */
package com.zenroro.club.sv.gift.widget.giftwin;

import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

public class GiftWinInfo {

    private int type;
    /**
     * When there is no animation URL, this value is also used as the file name of the asset the
     * icon is decoded from.
     */
    private String giftId;
    private String count;
    private String animationUrl;
    private String iconUrl;
    /**
     * Boxed Long, so it may be null; GiftWinFrameLayout.getSendGiftTime unboxes it.
     */
    private Long sendTime;
    private List<RichMessage> messages;
    private String senderId;


    public GiftWinInfo() {
    }

    /**
     * The parameter order differs from the field order: senderId comes before messages.
     */
    public GiftWinInfo(int type, String giftId, String count, String animationUrl, String iconUrl, Long sendTime, String senderId, List<RichMessage> messages) {
        this.setType(type);
        this.setGiftId(giftId);
        this.setCount(count);
        this.setAnimationUrl(animationUrl);
        this.setIconUrl(iconUrl);
        this.setSendTime(sendTime);
        this.setMessages(messages);
        this.setSenderId(senderId);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public List<RichMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<RichMessage> messages) {
        this.messages = messages;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
