package com.valnezo.net;

import com.valnezo.sdk.async.MainThread;
import com.valnezo.sdk.async.MainThread.Task;

/**
 * On a failed check, reports the stored version as the failed one and finishes the sync task.
 */
class WhitelistFailureTask implements Runnable {

	final WhitelistCheckHandler handler;

	WhitelistFailureTask(WhitelistCheckHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		WhitelistManager.reportUpdateFailure(handler.version, handler.checker.client);
		MainThread.finish(Task.WHITELIST_SYNC);
	}
}
