/*
 * Models the reply that reports task updates. The payload has eight named slots, for example
 * autosayhi, invite, wallet and week_top1, each holding a TaskLight. A TaskLight is just a message
 * string plus an int type. Every slot is set and read on its own, so a consumer checks each one
 * separately.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 检查任务是否有新完成任务更新res
 */
public class TaskGetAllResponse extends HttpBaseResponse {

	private TaskLightData data;

	public TaskLightData getData() {
		return data;
	}

	public void setData(TaskLightData data) {
		this.data = data;
	}

	/**
	 * Any slot may be null when the reply leaves it out, so check each one before reading msg or
	 * type.
	 */
	public class TaskLightData {

		private TaskLight autosayhi;
		private TaskLight boy_make;
		private TaskLight invite;
		private TaskLight make;
		private TaskLight signgirl;
		private TaskLight task;
		private TaskLight wallet;
		private TaskLight week_top1;

		public TaskLight getBoy_make() {
			return boy_make;
		}

		public void setBoy_make(TaskLight boy_make) {
			this.boy_make = boy_make;
		}

		public TaskLight getWeek_top1() {
			return week_top1;
		}

		public void setWeek_top1(TaskLight week_top1) {
			this.week_top1 = week_top1;
		}

		public TaskLight getSigngirl() {
			return signgirl;
		}

		public void setSigngirl(TaskLight signgirl) {
			this.signgirl = signgirl;
		}

		public TaskLight getTask() {
			return task;
		}

		public void setTask(TaskLight task) {
			this.task = task;
		}

		public TaskLight getInvite() {
			return invite;
		}

		public void setInvite(TaskLight invite) {
			this.invite = invite;
		}

		public TaskLight getMake() {
			return make;
		}

		public void setMake(TaskLight make) {
			this.make = make;
		}

		public TaskLight getWallet() {
			return wallet;
		}

		public void setWallet(TaskLight wallet) {
			this.wallet = wallet;
		}

		public TaskLight getAutosayhi() {
			return autosayhi;
		}

		public void setAutosayhi(TaskLight autosayhi) {
			this.autosayhi = autosayhi;
		}
	}

	/**
	 * Shared by all eight slots. type is a bare int whose values have no mapping in this class.
	 */
	public class TaskLight {

		private String msg;
		private int type;

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

}
