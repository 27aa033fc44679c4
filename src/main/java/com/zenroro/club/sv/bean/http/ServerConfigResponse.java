/*
 * Wraps the server config reply. The payload carries an array of ChatCfg entries, each an address
 * string paired with an int slot.
 */
package com.zenroro.club.sv.bean.http;

import com.zenroro.club.sv.common.net.HttpBaseResponse;

/**
 * 系统配置res
 */
public class ServerConfigResponse extends HttpBaseResponse {

	private ServerConfigData data;

	public ServerConfigData getData() {
		return data;
	}

	public void setData(ServerConfigData data) {
		this.data = data;
	}

	public class ServerConfigData {

		/**
		 * A plain array that the getter returns directly, so changes a caller makes to its
		 * elements show in this object too.
		 */
		private ChatCfg[] chatcfg;

		public ChatCfg[] getChatcfg() {
			return chatcfg;
		}

		public void setChatcfg(ChatCfg[] chatcfg) {
			this.chatcfg = chatcfg;
		}

	}

	/**
	 * Pairs an address with a slot number. Nothing here checks the address format or the slot
	 * range.
	 */
	public class ChatCfg {

		private String addr;
		private int slot;

		public String getAddr() {
			return addr;
		}

		public void setAddr(String addr) {
			this.addr = addr;
		}

		public int getSlot() {
			return slot;
		}

		public void setSlot(int slot) {
			this.slot = slot;
		}
	}
}
