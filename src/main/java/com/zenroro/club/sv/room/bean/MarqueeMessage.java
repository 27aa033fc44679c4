package com.zenroro.club.sv.room.bean;

import java.util.List;

/**
 * A message of a room's marquee: the rich text, the room it leads to, and the gift icon or the
 * background of the banner.
 */
public class MarqueeMessage {
    private List<RichMessage> richText;
    /**
     * May be null, as in broadcasts, where the marquee names no room.
     */
    private String roomid;
    /**
     * Stays 0 unless set. The gift marquee messages built in RoomMainFragment leave it at 0.
     */
    private int giftId;
    /**
     * 0 means no background. showMarquee sets it; onBroadcast passes 0.
     */
    private int bgResId;

    public List<RichMessage> getRichText() {
        return richText;
    }

    public void setRichText(List<RichMessage> richText) {
        this.richText = richText;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getBgResId() {
        return bgResId;
    }

    public void setBgResId(int bgResId) {
        this.bgResId = bgResId;
    }
}
