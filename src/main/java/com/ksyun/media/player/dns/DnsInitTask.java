package com.ksyun.media.player.dns;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

/**
 * First start of the stat reporter: starts the log client and probes the local DNS, whose answer
 * reaches the handler as message 501.
 */
public class DnsInitTask implements Runnable {
	private Handler handler;
	private Context context;

	public DnsInitTask(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		// The log client is started before the probe; the probe's answer goes to the handler the
		// player passed in.
		LogClient.getInstance().start();
		StatReporter.getInstance().traceLocalDns(handler);
	}
}
