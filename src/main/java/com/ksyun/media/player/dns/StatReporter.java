/*
 * A process-wide singleton that sends log events to LogClient and runs DNS tasks on a pool of two
 * threads. Events are sent under a tag built from a version string. Until start has run, logTag is
 * null and reports pass null as the tag.
 */
package com.ksyun.media.player.dns;

import android.content.Context;
import android.os.Handler;

import com.ksy.statlibrary.log.LogClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class StatReporter {
	private static StatReporter instance = null;
	private Context context;
	private String logTag;
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	private boolean started = false;
	
	public static StatReporter getInstance(){
		synchronized (StatReporter.class) {
			if (instance == null) {
				instance = new StatReporter();
			}
			return instance;
		}
	}
	
	private StatReporter(){}
	
	/**
	 * Only the first call stores the context and the tag and queues DnsInitTask. Later calls just
	 * call LogClient start and ignore their arguments.
	 */
	public void start(Context ctx, Handler handler, String version){
		if(started){
			LogClient.getInstance().start();
			return;
		}
		
		this.context = ctx;
		this.logTag = buildLogTag(version);
		
		//dns 初始化
		executor.execute(new DnsInitTask(handler, context));
		
		started = true;
	}
	
	
	/**
	 * The task runs on the pool, so its result reaches the handler later through the handler's
	 * queue.
	 */
	public void traceLocalDns(Handler handler){
		if(executor != null){
			executor.execute(new LocalDnsTask(handler));
		}
	}
	
	/**
	 * Null events are ignored, and LogClient errors are printed, not thrown.
	 */
	public void report(String strEvent){
		if(strEvent == null){
			return;
		}
		
		try {
			LogClient.getInstance().put(strEvent, logTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void report(JSONObject jsonEvent) {
    	if(jsonEvent == null){
    		return;
    	}
    	
    	try {
			LogClient.getInstance().put(jsonEvent.toString() , logTag);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public void report(JSONObject jsonEvent, boolean flush) {
    	if(jsonEvent == null){
    		return;
    	}
    	
    	try {
			LogClient.getInstance().put(jsonEvent.toString() , logTag, flush);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Removes the dots, e.g. 1.2.3 gives ksyplayer_android_123.
	 */
	private String buildLogTag(String version){
		if(version == null){
			return null;
		}
		
		StringBuffer logTag = new StringBuffer();
		String[] verNumber = version.split("\\.");
		logTag.append("ksyplayer_android_");
		for(int i = 0; i < verNumber.length; i++){
			logTag.append(verNumber[i]);
		}
		
		return logTag.toString();
	}
	
}
