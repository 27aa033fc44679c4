/*
 * Entry carrying room ids, stream and video addresses, counts, tags, a ChatServer, a RoomHonor and
 * many int flags. It reports its type by handing itself to a ListTypeFactory, and it implements
 * Serializable so it can be passed as a serialized object. Accessors are plain gets and sets with
 * no checks or derived values.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.Visitable;

import java.io.Serializable;
import java.util.List;

public class HallMasterData implements Visitable,Serializable {

	/**
	 * Changing this id makes objects serialized under the old id fail to deserialize; with it
	 * fixed, adding a field leaves old forms readable with that field at its default.
	 */
	private static final long serialVersionUID = 1L;

	private int roomid;
	private String appface;
	private int numid;
	/**
	 * is_online and isonline are separate fields with separate accessors; setting one does not
	 * change the other.
	 */
	private int is_online;
	/**
	 * Elements are FollowDataTag, which is Serializable; the list object itself must also be
	 * serializable, as ArrayList is, for this object to serialize.
	 */
	private List<FollowDataTag> tags;
	private int type;
	private int view_num;
	private int online_num;
	private int redbag;

	public int getRedbag() {
		return redbag;
	}

	public void setRedbag(int redbag) {
		this.redbag = redbag;
	}

	private String region;
	private String fileindex;
	private String share_addr;
	private String video_url;
	private String live_timeline;
	private String pull_stream;
	private String nickname;
	private String roomname;
	private int level;
	private int isclick_push;
	private int isonline;
	/**
	 * Stored as given; nothing here enforces a minimum, so zero or negative values pass through.
	 */
	private int polling_second;
	private String roombg;
	private int slot;
	private int is_common;
	private int distance;
	
	/**
	 * charmLevel, level and mlevel are three independent ints.
	 */
	private int charmLevel; 
	
	/**
	 * Serializing this object also serializes the referenced ChatServer when it is not null, so
	 * that succeeds only if ChatServer is serializable.
	 */
	private ChatServer chatserver;
	
	private String sig;

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}



	private int follow;
	/**
	 * Shared by reference with whatever set it; RoomHonor is Serializable, so it travels with this
	 * object when serialized.
	 */
	private RoomHonor honor;
	/**
	 * chatRoomid and rocketRoomid are Strings while roomid is an int; the three are stored
	 * independently.
	 */
	private String chatRoomid;
	private String rocketRoomid;
	/**
	 * accountType and appid are ints that stay 0 when never set.
	 */
	private int accountType;
	private int appid;
	private String create_time;
	private int mlevel;
	public int getAppid() {
		return appid;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public int getAccountType() {
		return accountType;
	}
	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}
	public int getFollow() {
		return follow;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
	public RoomHonor getHonor() {
		return honor;
	}
	public void setHonor(RoomHonor honor) {
		this.honor = honor;
	}
	public String getChatRoomid() {
		return chatRoomid;
	}
	public void setChatRoomid(String chatRoomid) {
		this.chatRoomid = chatRoomid;
	}
	public int getCharmLevel() {
		return charmLevel;
	}
	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getMlevel() {
		return mlevel;
	}
	public void setMlevel(int mlevel) {
		this.mlevel = mlevel;
	}
	public String getAppface() {
		return appface;
	}
	
	public String getRocketRoomid() {
		return rocketRoomid;
	}
	public void setRocketRoomid(String rocketRoomid) {
		this.rocketRoomid = rocketRoomid;
	}
	public ChatServer getChatserver() {
		return chatserver;
	}
	public int getDistance() {
		return distance;
	}
	public String getFileindex() {
		return fileindex;
	}
	public String getRegion() {
		return region;
	}
	public int getIs_common() {
		return is_common;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setFileindex(String fileindex) {
		this.fileindex = fileindex;
	}
	public int getIs_online() {
		return is_online;
	}
	public int getIsclick_push() {
		return isclick_push;
	}
	public int getIsonline() {
		return isonline;
	}
	public int getLevel() {
		return level;
	}
	public String getLive_timeline() {
		return live_timeline;
	}
	public String getNickname() {
		return nickname;
	}
	public int getOnline_num() {
		return online_num;
	}
	public int getPolling_second() {
		return polling_second;
	}
	public String getPull_stream() {
		return pull_stream;
	}
	public String getRoombg() {
		return roombg;
	}
	public String getRoomname() {
		return roomname;
	}
	public String getShare_addr() {
		return share_addr;
	}
	public int getSlot() {
		return slot;
	}
	public List<FollowDataTag> getTags() {
		return tags;
	}
	public int getType() {
		return type;
	}
	public String getVideo_url() {
		return video_url;
	}
	public int getView_num() {
		return view_num;
	}
	public void setAppface(String appface) {
		this.appface = appface;
	}
	public void setChatserver(ChatServer chatserver) {
		this.chatserver = chatserver;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public void setIs_common(int is_common) {
		this.is_common = is_common;
	}
	public void setIs_online(int is_online) {
		this.is_online = is_online;
	}
	public void setIsclick_push(int isclick_push) {
		this.isclick_push = isclick_push;
	}
	public void setIsonline(int isonline) {
		this.isonline = isonline;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setLive_timeline(String live_timeline) {
		this.live_timeline = live_timeline;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOnline_num(int online_num) {
		this.online_num = online_num;
	}
	public void setPolling_second(int polling_second) {
		this.polling_second = polling_second;
	}
	public void setPull_stream(String pull_stream) {
		this.pull_stream = pull_stream;
	}
	public void setRoombg(String roombg) {
		this.roombg = roombg;
	}
	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}
	public void setShare_addr(String share_addr) {
		this.share_addr = share_addr;
	}
	public void setSlot(int slot) {
		this.slot = slot;
	}
	public void setTags(List<FollowDataTag> tags) {
		this.tags = tags;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public void setView_num(int view_num) {
		this.view_num = view_num;
	}
	
	public int getNumid() {
		return numid;
	}
	public void setNumid(int numid) {
		this.numid = numid;
	}
	public int getRoomid() {
		return roomid;
	}
	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}
	/**
	 * Double dispatch: passing this as a HallMasterData makes the factory's overload for this
	 * class run, so the returned int is decided by the factory.
	 */
	@Override
    public int type(ListTypeFactory typeFactory) {
        return typeFactory.type(this);
    }


	
}
