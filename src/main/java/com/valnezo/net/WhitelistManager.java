/*
 * Keeps per-app whitelist words in the white_list table and a version row in white_list_metadata.
 * sync schedules WhitelistVersionChecker under the WHITELIST_SYNC task. The static helpers are
 * called by WhitelistUpdateTask inside its transaction and use the database it opened. checkWord
 * posts a WhitelistQueryTask to MainThread.handler, so its callback runs on that handler's thread.
 */
package com.valnezo.net;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.core.thread.MainThread;
import com.valnezo.core.thread.MainThread.Task;

import java.util.HashMap;

public class WhitelistManager {

	final String appId;

	public WhitelistManager(String appId) {
		this.appId = appId;
	}

	static void reportUpdateFailure(int currentVersion, ApiClient client) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		// trackEvent adds count = 1 because the type is count and no count key is given, so the
		// event carries {last_version: n, count: 1}.
		params.put("last_version", currentVersion);
		client.trackEvent("whitelistUpdateFail", "count", params);
	}

	static void deleteAllWords(String appId, SQLiteDatabase db) {
		db.delete("white_list",
				"app_id=?",
				new String[]{appId});
	}

	static void insertWord(String appId, String word, int order, SQLiteDatabase db) {
		ContentValues row = new ContentValues(3);
		row.put("app_id", appId);
		row.put("word", word);
		row.put("insert_order", order);
		db.insert("white_list", null, row);
	}

	static void deleteWord(String appId, String word, SQLiteDatabase db) {
		db.delete("white_list",
				"app_id=? AND word=?",
				new String[]{appId, word});
	}

	static void saveVersion(String appId, int version, long time, SQLiteDatabase db) {
		ContentValues row = new ContentValues(3);
		row.put("app_id", appId);
		row.put("version", version);
		row.put("sync_time", time);
		// replace inserts the row, or overwrites an existing row that clashes with it on a unique
		// key.
		db.replace("white_list_metadata", null, row);
	}

	public static void sync(ApiClient client, String appId) {
		Runnable checker = new WhitelistVersionChecker(appId, client);
		MainThread.schedule(Task.WHITELIST_SYNC, checker);
	}

	public void checkWord(String word, WhitelistCheckCallback callback) {
		MainThread.handler.post(new WhitelistQueryTask(this, word, callback));
	}
}
