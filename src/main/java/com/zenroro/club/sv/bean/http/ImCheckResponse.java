/*
 * Holds the result of a call check: an ImCheck object with ids, coin, income and price figures, a
 * violation flag, timing settings for repeated checks and recording switches. Several timing
 * fields and recordMode start with built-in defaults, so they keep those values when not
 * overwritten rather than falling back to 0.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.msg.avchat.CallFlags;

import java.util.List;

/**
 * Im视频检测
 */
public class ImCheckResponse extends HttpBaseResponse {
	private ImCheck data;

	public ImCheck getData() {
		return data;
	}

	public void setData(ImCheck data) {
		this.data = data;
	}

	/**
	 * Static nested, so unlike the inner classes of the sibling responses it can be created
	 * without an enclosing ImCheckResponse.
	 */
	public static class ImCheck {
		private String rt_id;
		private String _hangup_msg;
		private String free;
		private int income;
		private int illegal; // 是否违规，1为违规，0为没有违规
		/**
		 * Starts at -1 rather than the int default 0, so -1 marks a value never set, unless -1
		 * itself was stored, while 0 can be a real amount.
		 */
		private int _mycoin = -1;
		private int checkStartAt = 700; // 约见开始倒计时
		private int checkStartCount = 1; // 发送次数
		/**
		 * 90 * 1000 evaluates to 90000; checkInterval below works the same way, 60 * 1000 giving
		 * 60000.
		 */
		private int checkStartInterval = 90 * 1000; // 间隔时间
		private int checkInterval = 60 * 1000; // 通话中间隔时间
		private boolean recordVideo = false;// 录制视频
		private boolean recordAudio = false;// 录制音频
		/**
		 * Takes CallFlags.videoMode when the object is created.
		 */
		private int recordMode = CallFlags.videoMode;// 录制模式
		private int price;
		/**
		 * No setter exists for rate_tag; it stays null until the field itself is filled.
		 */
		private List<String> rate_tag; // 通话结束后评价的标签

		public List<String> getRate_tag() {
			return rate_tag;
		}

		public boolean isRecordVideo() {
			return recordVideo;
		}

		public void setRecordVideo(boolean recordVideo) {
			this.recordVideo = recordVideo;
		}

		public boolean isRecordAudio() {
			return recordAudio;
		}

		public void setRecordAudio(boolean recordAudio) {
			this.recordAudio = recordAudio;
		}

		public int getRecordMode() {
			return recordMode;
		}

		public void setRecordMode(int recordMode) {
			this.recordMode = recordMode;
		}

		public int getIllegal() {
			return illegal;
		}

		public void setIllegal(int illegal) {
			this.illegal = illegal;
		}

		public int getCheckStartAt() {
			return checkStartAt;
		}

		public void setCheckStartAt(int checkStartAt) {
			this.checkStartAt = checkStartAt;
		}

		public int getCheckStartCount() {
			return checkStartCount;
		}

		public void setCheckStartCount(int checkStartCount) {
			this.checkStartCount = checkStartCount;
		}

		public int getCheckStartInterval() {
			return checkStartInterval;
		}

		public void setCheckStartInterval(int checkStartInterval) {
			this.checkStartInterval = checkStartInterval;
		}

		public int getCheckInterval() {
			return checkInterval;
		}

		public void setCheckInterval(int checkInterval) {
			this.checkInterval = checkInterval;
		}

		public String getRt_id() {
			return rt_id;
		}

		public void setRt_id(String rt_id) {
			this.rt_id = rt_id;
		}

		public String get_hangup_msg() {
			return _hangup_msg;
		}

		public void set_hangup_msg(String _hangup_msg) {
			this._hangup_msg = _hangup_msg;
		}

		public int getIncome() {
			return income;
		}

		public void setIncome(int income) {
			this.income = income;
		}

		public String getFree() {
			return free;
		}

		public void setFree(String free) {
			this.free = free;
		}

		public int get_mycoin() {
			return _mycoin;
		}

		public void set_mycoin(int _mycoin) {
			this._mycoin = _mycoin;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

	}

}
