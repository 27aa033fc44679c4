/*
 * Response wrapper whose data is a Coupon: four lists of CouponClass entries (rank, weekList,
 * monthList, historyList), the current user's my_value, my_rank and my_appface, and a MyCoupon
 * with week, month and history figures. Each CouponClass entry carries a RoomHonor reference.
 * Honor and Room are separate shapes pairing an int array with a Room of hid, title and sort. All
 * members are plain getters and setters with no checks.
 */
package com.zenroro.club.sv.bean;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.List;

public class CouponHttpResponse extends HttpBaseResponse {
	
	private Coupon data;
	
	/**
	 * Non-static inner class: creating one requires an enclosing CouponHttpResponse instance, e.g.
	 * outer.new Coupon(), and any constructor call must supply that outer object.
	 */
	public class Coupon
	{
		private String my_appface;
		private List<CouponClass> rank;
		private int my_value;
		private int my_rank;
		/**
		 * myRank holds a MyCoupon object while my_rank is a separate int; nothing here keeps the
		 * two in step.
		 */
		private MyCoupon myRank;
		private List<CouponClass> weekList;
		private String weekTips;
		private String weekLink;
		/**
		 * Int with no checked range; any value is stored as given.
		 */
		private int show_score;
		
		/**
		 * These monthList accessors sit above the field's declaration, which Java allows for
		 * fields.
		 */
		public List<CouponClass> getMonthList() {
			return monthList;
		}
		public void setMonthList(List<CouponClass> monthList) {
			this.monthList = monthList;
		}


		private List<CouponClass> historyList;
		private List<CouponClass> monthList;
		
		public String getWeekLink() {
			return weekLink;
		}
		public void setWeekLink(String weekLink) {
			this.weekLink = weekLink;
		}
		public String getWeekTips() {
			return weekTips;
		}
		public void setWeekTips(String weekTips) {
			this.weekTips = weekTips;
		}
		public List<CouponClass> getHistoryList() {
			return historyList;
		}
		public void setHistoryList(List<CouponClass> historyList) {
			this.historyList = historyList;
		}
		public List<CouponClass> getWeekList() {
			return weekList;
		}
		public void setWeekList(List<CouponClass> weekList) {
			this.weekList = weekList;
		}
		public MyCoupon getMyRank() {
			return myRank;
		}
		public void setMyRank(MyCoupon myRank) {
			this.myRank = myRank;
		}
		public int getMy_value() {
			return my_value;
		}
		public void setMy_value(int my_value) {
			this.my_value = my_value;
		}
		public int getMy_rank() {
			return my_rank;
		}
		public void setMy_rank(int my_rank) {
			this.my_rank = my_rank;
		}
		public List<CouponClass> getRank() {
			return rank;
		}
		public void setRank(List<CouponClass> rank) {
			this.rank = rank;
		}
		public String getMy_appface() {
			return my_appface;
		}
		public void setMy_appface(String my_appface) {
			this.my_appface = my_appface;
		}
		public int getShow_score() {
			return show_score;
		}
		public void setShow_score(int show_score) {
			this.show_score = show_score;
		}
		
	}
	
	/**
	 * Also non-static, so like Coupon it needs an enclosing CouponHttpResponse instance.
	 */
	public class MyCoupon
	{
		private String appface;
		private int historyRank;
		private int historyScore;
		private String nickname;
		/**
		 * uid is an int here, as in CouponClass.
		 */
		private int uid;
		private int weekScore;
		private int weekRank;
		private int monthScore;
		private int monthRank;
		
		public int getMonthRank() {
			return monthRank;
		}
		public void setMonthRank(int monthRank) {
			this.monthRank = monthRank;
		}
		public int getMonthScore() {
			return monthScore;
		}
		public void setMonthScore(int monthScore) {
			this.monthScore = monthScore;
		}
		public String getAppface() {
			return appface;
		}
		public void setAppface(String appface) {
			this.appface = appface;
		}
		public int getHistoryRank() {
			return historyRank;
		}
		public void setHistoryRank(int historyRank) {
			this.historyRank = historyRank;
		}
		public int getHistoryScore() {
			return historyScore;
		}
		public void setHistoryScore(int historyScore) {
			this.historyScore = historyScore;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public int getWeekScore() {
			return weekScore;
		}
		public void setWeekScore(int weekScore) {
			this.weekScore = weekScore;
		}
		public int getWeekRank() {
			return weekRank;
		}
		public void setWeekRank(int weekRank) {
			this.weekRank = weekRank;
		}

	}
	
	public Coupon getData() {
		return data;
	}

	/**
	 * Static nested, unlike Coupon and MyCoupon, so it can be created without an outer instance,
	 * e.g. new CouponHttpResponse.CouponClass().
	 */
	public static class CouponClass
	{
		private String appface;
		private int level;
		private String nickname;
		private int rank;
		/**
		 * getSocre and setSocre keep this spelling, so callers must use it as is.
		 */
		private int socre;
		private int uid;
		private int numid;
		private int age;
		private int sex;
		private String intro;
		private int isLive;
		/**
		 * Held by reference and not copied; getHonor returns the same RoomHonor object.
		 */
		private RoomHonor honor;

		/**
		 * ismystery and mystery are two independent ints; setting one leaves the other unchanged.
		 */
		private int ismystery;
		private int mystery;


		public int getIsmystery() {
			return ismystery;
		}

		public void setIsmystery(int ismystery) {
			this.ismystery = ismystery;
		}

		public int getMystery() {
			return mystery;
		}

		public void setMystery(int mystery) {
			this.mystery = mystery;
		}
		public int getAge() {
			return age;
		}
		public void setAge(int age) {
			this.age = age;
		}
		public String getAppface() {
			return appface;
		}
		public void setAppface(String appface) {
			this.appface = appface;
		}
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getRank() {
			return rank;
		}
		public void setRank(int rank) {
			this.rank = rank;
		}
		

		public int getNumid() {
			return numid;
		}
		public void setNumid(int numid) {
			this.numid = numid;
		}
		public int getSex() {
			return sex;
		}
		public void setSex(int sex) {
			this.sex = sex;
		}
		public int getSocre() {
			return socre;
		}
		public void setSocre(int socre) {
			this.socre = socre;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		
		public void setHonor(RoomHonor honor) {
			this.honor = honor;
		}
		public RoomHonor getHonor() {
			return honor;
		}

		public int getIsLive() {
			return isLive;
		}

		public void setIsLive(int isLive) {
			this.isLive = isLive;
		}

		/**
		 * Declared after the other members but an ordinary field with its own getter and setter.
		 */
		private int value;
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		
	}

	public void setData(Coupon data) {
		this.data = data;
	}

	/**
	 * Non-static inner shape pairing an int array with a Room; CouponClass refers to RoomHonor
	 * rather than this type.
	 */
	public class Honor
	{
		private int[] user;
		private Room room;
		
		/**
		 * Returns the stored array itself, so writes into it change this Honor.
		 */
		public int[] getUser() {
			return user;
		}

		public void setUser(int[] user) {
			this.user = user;
		}

		public Room getRoom() {
			return room;
		}

		public void setRoom(Room room) {
			this.room = room;
		}
	}
	
	/**
	 * Non-static inner class with an int hid, a String title and an int sort, defaulting to 0,
	 * null and 0.
	 */
	public class Room
	{
		private int hid;
		private String title;
		private int sort;
		
		public int getHid() {
			return hid;
		}

		public void setHid(int hid) {
			this.hid = hid;
		}
		
		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
