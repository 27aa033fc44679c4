/*
 * Models a room message poll. The data list holds one RoomGetMsg per message, each with sender id,
 * message id, a custom flag, an attach string and a RoomGetMsgExt of display and gift details.
 * Both nested types are plain holders: getters return the stored field and setters overwrite it,
 * with no checks or derived values. They are non-static inner classes, so creating one directly
 * needs an enclosing RoomGetMsgResponse instance. Numeric fields not filled in keep Java's default
 * of 0, and object fields stay null.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.RoomBox;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

/**
 * 房间获取消息res
 */
public class RoomGetMsgResponse extends HttpBaseResponse {

	/**
	 * May be null or empty. Callers should check before iterating, because nothing here supplies
	 * an empty list.
	 */
	private List<RoomGetMsg> data;

	public List<RoomGetMsg> getData() {
		return data;
	}

	public void setData(List<RoomGetMsg> data) {
		this.data = data;
	}

	/**
	 * One message entry. Within it, fuid and the ext.uid field are separate values, and nothing
	 * here keeps them in sync.
	 */
	public class RoomGetMsg {
		private String attach;
		/**
		 * An int flag with no mapping here; any value set is stored unchanged.
		 */
		private int custom;
		/**
		 * Nested details object. It is null when unset, so ext.getX() calls need a null check
		 * first.
		 */
		private RoomGetMsgExt ext;
		private String fuid;
		/**
		 * A long, so ids above 2,147,483,647 fit without the wrap-around an int would give.
		 */
		private long msgid;

		public String getAttach() {
			return attach;
		}

		public void setAttach(String attach) {
			this.attach = attach;
		}

		public int getCustom() {
			return custom;
		}

		public void setCustom(int custom) {
			this.custom = custom;
		}

		public String getFuid() {
			return fuid;
		}

		public void setFuid(String fuid) {
			this.fuid = fuid;
		}

		public long getMsgid() {
			return msgid;
		}

		public void setMsgid(long msgid) {
			this.msgid = msgid;
		}

		public RoomGetMsgExt getExt() {
			return ext;
		}

		public void setExt(RoomGetMsgExt ext) {
			this.ext = ext;
		}
	}

	/**
	 * Detail record for a message: gift fields, sender profile fields, level values, a rich-text
	 * list and a treasure box. It is a separate inner class of the response, not nested inside
	 * RoomGetMsg, so it too needs a response instance to be created directly.
	 */
	public class RoomGetMsgExt {

		private String appface;
		private int costlevel;
		private int ctype;
		/**
		 * Inside this class, data names this String field and hides the enclosing response's List
		 * data; reaching the outer list needs RoomGetMsgResponse.this.data.
		 */
		private String data;
		private int giftId;
		private String giftName;
		private int giftNum;
		/**
		 * A long, unlike the other counters, so totals beyond the int range hold their exact
		 * value.
		 */
		private long historyBeanNum;
		private String honor;
		private int level;
		private int multiple;
		private int mystery;
		private String nickname;
		private int rcostlevel;
		private int realLike;
		/**
		 * repeatNum and repetNum below are two independent fields with their own accessors;
		 * setting one leaves the other unchanged.
		 */
		private int repeatNum;
		private int repetNum;
		/**
		 * Package-private, not private, so other classes in this package can read or write it
		 * directly and bypass the accessors.
		 */
		List<RichMessage> richText;
		private int rocketExpire;
		private String roomid;
		private int score;
		private int sex;
		private int show;
		private int sort;
		private int super_dan;
		private int supergift;
		private String svgaurl;
		/**
		 * Reuses the shared RoomBox type; it stays null when the message carries no box.
		 */
		private RoomBox treasure;
		private int type;
		/**
		 * A String id, while giftId, level and similar fields are ints, so comparing uid to
		 * numeric ids needs a conversion.
		 */
		private String uid;
		private int winCoin;

		public int getSupergift() {
			return supergift;
		}

		public void setSupergift(int supergift) {
			this.supergift = supergift;
		}

		public String getSvgaurl() {
			return svgaurl;
		}

		public void setSvgaurl(String svgaurl) {
			this.svgaurl = svgaurl;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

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

		public int getCtype() {
			return ctype;
		}

		public void setCtype(int ctype) {
			this.ctype = ctype;
		}

		public int getSuper_dan() {
			return super_dan;
		}

		public void setSuper_dan(int super_dan) {
			this.super_dan = super_dan;
		}

		public int getRealLike() {
			return realLike;
		}

		public void setRealLike(int realLike) {
			this.realLike = realLike;
		}

		public String getAppface() {
			return appface;
		}

		public void setAppface(String appface) {
			this.appface = appface;
		}

		public int getCostlevel() {
			return costlevel;
		}

		public void setCostlevel(int costlevel) {
			this.costlevel = costlevel;
		}

		public int getGiftId() {
			return giftId;
		}

		public void setGiftId(int giftId) {
			this.giftId = giftId;
		}

		public String getGiftName() {
			return giftName;
		}

		public void setGiftName(String giftName) {
			this.giftName = giftName;
		}

		public int getGiftNum() {
			return giftNum;
		}

		public void setGiftNum(int giftNum) {
			this.giftNum = giftNum;
		}

		public long getHistoryBeanNum() {
			return historyBeanNum;
		}

		public void setHistoryBeanNum(long historyBeanNum) {
			this.historyBeanNum = historyBeanNum;
		}

		public String getHonor() {
			return honor;
		}

		public void setHonor(String honor) {
			this.honor = honor;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getMystery() {
			return mystery;
		}

		public void setMystery(int mystery) {
			this.mystery = mystery;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public int getRcostlevel() {
			return rcostlevel;
		}

		public void setRcostlevel(int rcostlevel) {
			this.rcostlevel = rcostlevel;
		}

		public int getRepeatNum() {
			return repeatNum;
		}

		public void setRepeatNum(int repeatNum) {
			this.repeatNum = repeatNum;
		}

		public int getRocketExpire() {
			return rocketExpire;
		}

		public void setRocketExpire(int rocketExpire) {
			this.rocketExpire = rocketExpire;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public int getSex() {
			return sex;
		}

		public void setSex(int sex) {
			this.sex = sex;
		}

		public int getShow() {
			return show;
		}

		public void setShow(int show) {
			this.show = show;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}


		public RoomBox getTreasure() {
			return treasure;
		}

		public void setTreasure(RoomBox treasure) {
			this.treasure = treasure;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public int getMultiple() {
			return multiple;
		}

		public void setMultiple(int multiple) {
			this.multiple = multiple;
		}

		public int getRepetNum() {
			return repetNum;
		}

		public void setRepetNum(int repetNum) {
			this.repetNum = repetNum;
		}

		public int getWinCoin() {
			return winCoin;
		}

		public void setWinCoin(int winCoin) {
			this.winCoin = winCoin;
		}
	}
}
