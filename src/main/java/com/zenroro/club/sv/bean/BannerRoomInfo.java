/*
 * Serializable holder of nine plain fields, eight Strings and the int isLive, each with a getter
 * and setter and no checks.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field makes earlier serialized instances fail to deserialize.
 */
public class BannerRoomInfo implements Serializable{

	private String appface;
	/**
	 * Kept as an int rather than a boolean; nothing here limits its values.
	 */
	private int isLive;
	private String nickname;
	private String uid;
	private String numid;
	private String pullStream;
	private String roombg;
	private String tuid;
	private String url;
	
	public String getAppface() {
		return appface;
	}
	public void setAppface(String appface) {
		this.appface = appface;
	}
	public int getIsLive() {
		return isLive;
	}
	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getNumid() {
		return numid;
	}
	public void setNumid(String numid) {
		this.numid = numid;
	}
	public String getPullStream() {
		return pullStream;
	}
	public void setPullStream(String pullStream) {
		this.pullStream = pullStream;
	}
	public String getRoombg() {
		return roombg;
	}
	public void setRoombg(String roombg) {
		this.roombg = roombg;
	}
	public String getTuid() {
		return tuid;
	}
	public void setTuid(String tuid) {
		this.tuid = tuid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
	
}
