/*
 * Serializable pair of a tag position and a tag name.
 */
package com.zenroro.club.sv.bean;

import java.io.Serializable;

public class FollowDataTag implements Serializable{
	/**
	 * Changing this value makes instances serialized under the old one fail to deserialize.
	 */
	private static final long serialVersionUID = 5448877890720968357L;
	private int tagPos;
	private String tagName;
	
	public int getTagPos() {
		return tagPos;
	}
	public void setTagPos(int tagPos) {
		this.tagPos = tagPos;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
