/*
 * Holds one gift event for a call's gift banner, with every field fixed at construction except the
 * count. sameCombo decides whether two events merge into one banner by matching gift id and sender
 * id.
 */
package com.zenroro.club.sv.gift.widget;

/**
 * One gift to show in a gift banner of a call: who sent what, how many, and when.
 */
public class GiftDisplayItem {
    private final String giftId;
    private final String content;
    /**
     * This is the one mutable field: GiftControl adds a repeat gift's count here instead of
     * queueing a new item, so 3 then 2 gives 5.
     */
    private int giftNum;
    private final int type;
    private final String giftUrl;
    private final String senderId;
    private final String senderName;
    private final String senderAvatar;
    private final long sendTime;

    public GiftDisplayItem(String giftId, String content, int giftNum, int type, String giftUrl,
                           String senderId, String senderName, String senderAvatar, long sendTime) {
        this.giftId = giftId;
        this.content = content;
        this.giftNum = giftNum;
        this.type = type;
        this.giftUrl = giftUrl;
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderAvatar = senderAvatar;
        this.sendTime = sendTime;
    }

    public String getGiftId() { return giftId; }
    public String getContent() { return content; }
    public int getGiftNum() { return giftNum; }
    public void setGiftNum(int giftNum) { this.giftNum = giftNum; }
    public int getType() { return type; }
    public String getGiftUrl() { return giftUrl; }
    public String getSenderId() { return senderId; }
    public String getSenderName() { return senderName; }
    public String getSenderAvatar() { return senderAvatar; }
    public long getSendTime() { return sendTime; }

    /** Same sender and same gift: shown as one banner whose count adds up. */
    public boolean sameCombo(GiftDisplayItem other) {
        // String.valueOf turns a null id on this side into "null", which never equals a null id on
        // the other side, so items lacking an id do not combine.
        return other != null && String.valueOf(giftId).equals(other.giftId) && String.valueOf(senderId).equals(other.senderId);
    }
}
