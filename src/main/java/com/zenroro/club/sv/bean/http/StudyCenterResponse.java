/*
 * Models the study-centre reply: one payload with a user's nickname and avatar plus two parallel
 * level tracks, wealth and charm. Each track has current, last and max levels, the experience
 * needed for the next level, and a progress percentage. A lone maxSweetLevel sits alongside them.
 * All values are stored as received, and no level or percent is recomputed here.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 学习中心res
 *
 */
public class StudyCenterResponse extends HttpBaseResponse {

	private StudyCenterData data;

	public StudyCenterData getData() {
		return data;
	}

	public void setData(StudyCenterData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so a standalone instance needs outer.new StudyCenterData().
	 */
	public class StudyCenterData {

		private String appface;
		/**
		 * An int, so it holds only whole percents; wealthPercent below is a double and keeps
		 * fractions. Setting 42.5 on the wealth side stores 42.5, while the charm side can only
		 * take 42.
		 */
		private int charmPercent;
		private int currCharmLevel;
		private int currWealthLevel;
		private int lastCharmLevel;
		private int lastWealthLevel;
		private int maxCharmLevel;
		private int maxSweetLevel;
		private int maxWealthLevel;
		/**
		 * Stored as sent. Nothing here derives it from the current and max levels, so it can
		 * disagree with them if the source does.
		 */
		private int nextCharmNeedExp;
		private int nextWealthNeedExp;
		private String nickname;
		/**
		 * The only floating-point field; formatting it for display needs explicit rounding.
		 */
		private double wealthPercent;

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

		public int getCurrWealthLevel() {
			return currWealthLevel;
		}

		public void setCurrWealthLevel(int currWealthLevel) {
			this.currWealthLevel = currWealthLevel;
		}

		public int getLastWealthLevel() {
			return lastWealthLevel;
		}

		public void setLastWealthLevel(int lastWealthLevel) {
			this.lastWealthLevel = lastWealthLevel;
		}

		public int getMaxWealthLevel() {
			return maxWealthLevel;
		}

		public void setMaxWealthLevel(int maxWealthLevel) {
			this.maxWealthLevel = maxWealthLevel;
		}

		public int getNextWealthNeedExp() {
			return nextWealthNeedExp;
		}

		public void setNextWealthNeedExp(int nextWealthNeedExp) {
			this.nextWealthNeedExp = nextWealthNeedExp;
		}

		public double getWealthPercent() {
			return wealthPercent;
		}

		public void setWealthPercent(double wealthPercent) {
			this.wealthPercent = wealthPercent;
		}

		public int getMaxSweetLevel() {
			return maxSweetLevel;
		}

		public void setMaxSweetLevel(int maxSweetLevel) {
			this.maxSweetLevel = maxSweetLevel;
		}

		public int getCharmPercent() {
			return charmPercent;
		}

		public void setCharmPercent(int charmPercent) {
			this.charmPercent = charmPercent;
		}

		public int getCurrCharmLevel() {
			return currCharmLevel;
		}

		public void setCurrCharmLevel(int currCharmLevel) {
			this.currCharmLevel = currCharmLevel;
		}

		public int getLastCharmLevel() {
			return lastCharmLevel;
		}

		public void setLastCharmLevel(int lastCharmLevel) {
			this.lastCharmLevel = lastCharmLevel;
		}

		public int getMaxCharmLevel() {
			return maxCharmLevel;
		}

		public void setMaxCharmLevel(int maxCharmLevel) {
			this.maxCharmLevel = maxCharmLevel;
		}

		public int getNextCharmNeedExp() {
			return nextCharmNeedExp;
		}

		public void setNextCharmNeedExp(int nextCharmNeedExp) {
			this.nextCharmNeedExp = nextCharmNeedExp;
		}
	}
}
