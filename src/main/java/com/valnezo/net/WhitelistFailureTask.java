/*
 * After a failed check, reports the update failure with the local version, then ends the
 * WHITELIST_SYNC task.
 */
package com.valnezo.net;

import com.valnezo.core.thread.MainThread;
import com.valnezo.core.thread.MainThread.Task;

class WhitelistFailureTask implements Runnable {

	final WhitelistCheckHandler handler;

	WhitelistFailureTask(WhitelistCheckHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		WhitelistManager.reportUpdateFailure(handler.version, handler.checker.client);
		MainThread.end(Task.WHITELIST_SYNC);
	}
}
