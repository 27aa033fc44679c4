/*
 * Holds one chat line for a room. The constructor fixes the kind, sender id, nickname and text;
 * the other fields are filled by setters and read 0 or null until then.
 */
package com.zenroro.club.sv.room.bean;

import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.room.session.MessageType;

import java.util.List;

/**
 * One line of a room's chat list: its kind, the sender with levels and honors, and the text.
 */
public class RoomMsgBean {
    private MessageType type;
    private String uid;
    private String nickname;
    /**
     * Kept as the string the setter receives, with no parsing here.
     */
    private String nicknameColor;
    private String msg;
    private int sex;
    private int costlevel;
    private int rcostlevel;
    private int mystery;
    /**
     * giftId and winCoin are not set by the constructor and read 0 unless their setters run.
     */
    private int giftId;
    private int winCoin;
    private HonorRoom room;
    /**
     * Null until setHonor runs; the setter stores the caller's list reference as given.
     */
    private List<HonorRoom> honor;

    public RoomMsgBean(MessageType type, String uid, String nickname, String msg) {
        this.type = type;
        this.uid = uid;
        this.nickname = nickname;
        this.msg = msg;
    }

    public MessageType getType() { return type; }
    public String getUid() { return uid; }
    public String getNickname() { return nickname; }
    public String getNicknameColor() { return nicknameColor; }
    public void setNicknameColor(String nicknameColor) { this.nicknameColor = nicknameColor; }
    public String getMsg() { return msg; }
    public int getSex() { return sex; }
    public int getCostlevel() { return costlevel; }
    public int getRcostlevel() { return rcostlevel; }
    /**
     * Sets the four values in one call; until it runs, getSex, getCostlevel, getRcostlevel and
     * getMystery return 0.
     */
    public void setLevels(int sex, int costlevel, int rcostlevel, int mystery) {
        this.sex = sex;
        this.costlevel = costlevel;
        this.rcostlevel = rcostlevel;
        this.mystery = mystery;
    }
    public int getMystery() { return mystery; }
    public int getGiftId() { return giftId; }
    public void setGiftId(int giftId) { this.giftId = giftId; }
    public int getWinCoin() { return winCoin; }
    public void setWinCoin(int winCoin) { this.winCoin = winCoin; }
    /** The honor room of a SystemNoble message. */
    public HonorRoom getRoom() { return room; }
    public void setRoom(HonorRoom room) { this.room = room; }
    public List<HonorRoom> getHonor() { return honor; }
    public void setHonor(List<HonorRoom> honor) { this.honor = honor; }
}
