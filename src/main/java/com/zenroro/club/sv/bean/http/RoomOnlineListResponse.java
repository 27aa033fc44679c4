/*
 * Wraps the room online reply. The payload pairs one integer popularity count with a list of user
 * entries. The inner holder overrides toString so both values appear in log output.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.room.bean.RoomUserInfo;

import java.util.List;

/**
 * 房间在线列表+人气值
 */
public class RoomOnlineListResponse extends HttpBaseResponse {

	private RoomOnlineInfo data;

	public RoomOnlineInfo getData() {
		return data;
	}

	public void setData(RoomOnlineInfo data) {
		this.data = data;
	}

	public class RoomOnlineInfo {

		private int online; // 房间人气数值
		private List<RoomUserInfo> tops;// 用户

		public int getOnline() {
			return online;
		}

		public void setOnline(int online) {
			this.online = online;
		}

		public List<RoomUserInfo> getTops() {
			return tops;
		}

		public void setTops(List<RoomUserInfo> tops) {
			this.tops = tops;
		}

		/**
		 * Builds text by string concatenation. For example, online=5 and an unset list gives
		 * RoomOnlineInfo{online=5, tops=null}, because concatenating a null reference yields
		 * "null".
		 */
		@Override
		public String toString() {
			return "RoomOnlineInfo{" +
					"online=" + online +
					", tops=" + tops +
					'}';
		}
	}
}
