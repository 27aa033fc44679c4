/*
 * Applies a whitelist check reply to SQLite inside one transaction on the main handler, then ends
 * the WHITELIST_SYNC task. Word changes are applied only when the reply's version is above the one
 * stored locally.
 */
package com.valnezo.net;

import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.DatabaseHelper;
import com.valnezo.core.thread.MainThread;
import com.valnezo.core.thread.MainThread.Task;
import com.valnezo.sdk.net.model.whitelist.WhitelistItem;
import com.valnezo.sdk.net.model.whitelist.WhitelistResponse;

import java.util.ArrayList;
import java.util.HashMap;

class WhitelistUpdateTask implements Runnable {

	final WhitelistCheckHandler handler;
	final ApiResponse<WhitelistResponse> response;

	WhitelistUpdateTask(WhitelistCheckHandler handler, ApiResponse<WhitelistResponse> response) {
		this.handler = handler;
		this.response = response;
	}

	@Override
	public void run() {
		try {
			WhitelistResponse result = null;
			// A non-zero status or missing data skips the database entirely, and the task is still
			// ended below.
			if (response.getStatus() == 0) {
				result = response.getData();
			}
			if (result != null) {
				SQLiteDatabase db = null;
				try {
					db = DatabaseHelper.getDatabase();
					db.beginTransaction();

					int version = result.getVersion();
					// For example, a stored version of 3 and a reply version of 5 with items (a,
					// op 0) and (b, op 1) inserts a with order 0 and deletes b. A reply version of
					// 3 changes no words.
					if (version > handler.version) {
						ArrayList<WhitelistItem> items = result.getItems();
						if (items != null && items.size() > 0) {
							boolean flush = result.isReset();
							// With reset set, every word for the app is deleted first, so the
							// items become the whole list.
							if (flush) {
								WhitelistManager.deleteAllWords(handler.checker.appId, db);
							}

							for (int i = 0; i < items.size(); i++) {
								WhitelistItem item = items.get(i);
								String word = item.getWord();
								int operation = item.getOperation();
								// Operation 0 inserts and 1 deletes, and any other value is
								// ignored. The item's index becomes its insert_order.
								if (operation == 0) {
									WhitelistManager.insertWord(handler.checker.appId, word, i, db);
								} else if (operation == 1) {
									WhitelistManager.deleteWord(handler.checker.appId, word, db);
								}
							}
							// 埋点数据上报
							try {
								// This is wrapped separately so that a tracking error cannot abort
								// the transaction.
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("current_version", version);
								handler.checker.client.trackEvent("whitelistUpdateSuccess", "count", params);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The reply's version and the sync time are stored even when no words changed.
					WhitelistManager.saveVersion(handler.checker.appId, version, System.currentTimeMillis(), db);
					db.setTransactionSuccessful();
					MainThread.begin(Task.WHITELIST_SYNC);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (db != null) {
						// Ending without setTransactionSuccessful rolls back, so an exception
						// anywhere above leaves the tables as they were. Such database errors are
						// only printed and do not reach the outer failure report.
						db.endTransaction();
						db.close();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			WhitelistManager.reportUpdateFailure(handler.version, handler.checker.client);
		}
		// Reached on every path, including skipped and rolled-back updates.
		MainThread.end(Task.WHITELIST_SYNC);
	}
}
