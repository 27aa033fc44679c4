/*
 * Wraps the personal-profile reply. Alongside a UserInfo it carries fans, follow and video counts,
 * plus a rank count and a list of UserInfo.RankUserInfo entries.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.bean.UserInfo;
import com.zenroro.club.sv.common.net.HttpBaseResponse;

import java.util.ArrayList;

/**
 * 用户个人信息res
 */
public class UserInfoResponse extends HttpBaseResponse {

	private UserInfoData data;

	public UserInfoData getData() {
		return data;
	}

	public void setData(UserInfoData data) {
		this.data = data;
	}

	/**
	 * Non-static inner class; creating it directly needs an enclosing UserInfoResponse.
	 */
	public class UserInfoData {

		private int fans_num;// 粉丝
		private int follow_num;// 关注
		private UserInfo userinfo;
		private int video_num;// 视频

		/**
		 * Stored independently of rank_userinfo, so its value need not match that list's size.
		 */
		private int rank_num;
		/**
		 * Declared as the concrete ArrayList type, and the only field in this class that has no
		 * getter or setter.
		 */
		private ArrayList<UserInfo.RankUserInfo> rank_userinfo;

		public int getRank_num() {
			return rank_num;
		}

		public void setRank_num(int rank_num) {
			this.rank_num = rank_num;
		}

		public int getFans_num() {
			return fans_num;
		}

		public int getFollow_num() {
			return follow_num;
		}

		public UserInfo getUserinfo() {
			return userinfo;
		}

		public int getVideo_num() {
			return video_num;
		}

		public void setFans_num(int fans_num) {
			this.fans_num = fans_num;
		}

		public void setFollow_num(int follow_num) {
			this.follow_num = follow_num;
		}

		public void setUserinfo(UserInfo userinfo) {
			this.userinfo = userinfo;
		}

		public void setVideo_num(int video_num) {
			this.video_num = video_num;
		}
	}

}
