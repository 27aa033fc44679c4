/*
 * Models the quick-chat reply. The payload groups summary counters (costlevel, count, max, use), a
 * tips string, a list of SpeedFast user entries and a FastChatStting with separate voice and video
 * values. All three helper types are non-static inner classes of the response, so each needs an
 * enclosing instance to be built directly. Accessors only store and return fields: no totals or
 * remaining quotas are worked out here.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

/**
 * 速配聊天res
 */
public class SpeedFastChatResponse extends HttpBaseResponse {

	private SpeedFastChat data;

	public SpeedFastChat getData() {
		return data;
	}

	public void setData(SpeedFastChat data) {
		this.data = data;
	}

	/**
	 * Summary holder. max and use are kept as raw ints, so anything derived from them, such as max
	 * minus use (for example 10 - 3 = 7), is left to the caller.
	 */
	public class SpeedFastChat {

		private int costlevel;
		private int count;
		/**
		 * Null when unset. Its size is not tied to count, which is stored on its own.
		 */
		private List<SpeedFast> list;
		private int max;
		/**
		 * Stays null when unset; read it with a null check before calling its getters.
		 */
		private FastChatStting setting;
		private String tips;
		private int use;

		public int getMax() {
			return max;
		}

		public void setMax(int max) {
			this.max = max;
		}

		public int getUse() {
			return use;
		}

		public void setUse(int use) {
			this.use = use;
		}

		public int getCostlevel() {
			return costlevel;
		}

		public void setCostlevel(int costlevel) {
			this.costlevel = costlevel;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public List<SpeedFast> getList() {
			return list;
		}

		public void setList(List<SpeedFast> list) {
			this.list = list;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public FastChatStting getSetting() {
			return setting;
		}

		public void setSetting(FastChatStting setting) {
			this.setting = setting;
		}
	}

	/**
	 * One candidate user in the list. uid is an int here, while other responses in this package
	 * hold uid as a String.
	 */
	public class SpeedFast {

		private String appface;
		/**
		 * Kept as a whole-number int; any unit or formatting is applied elsewhere.
		 */
		private int beforesecond;
		private int distance;
		private String intro;
		private String intro_rank;
		private String location;
		private String nickname;
		/**
		 * Kept as a String, not a number, so arithmetic on it needs parsing first.
		 */
		private String price;
		private int uid;

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAppface() {
			return appface;
		}

		public void setAppface(String appface) {
			this.appface = appface;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getIntro_rank() {
			return intro_rank;
		}

		public void setIntro_rank(String intro_rank) {
			this.intro_rank = intro_rank;
		}

		public String getIntro() {
			return intro;
		}

		public void setIntro(String intro) {
			this.intro = intro;
		}

		public int getBeforesecond() {
			return beforesecond;
		}

		public void setBeforesecond(int beforesecond) {
			this.beforesecond = beforesecond;
		}
	}

	/**
	 * Holds two independent int values, one for voice and one for video. Neither setter touches
	 * the other field.
	 */
	public class FastChatStting {

		private int fast_chat_video;
		private int fast_chat_voice;

		public int getFast_chat_voice() {
			return fast_chat_voice;
		}

		public void setFast_chat_voice(int fast_chat_voice) {
			this.fast_chat_voice = fast_chat_voice;
		}

		public int getFast_chat_video() {
			return fast_chat_video;
		}

		public void setFast_chat_video(int fast_chat_video) {
			this.fast_chat_video = fast_chat_video;
		}
	}
}
