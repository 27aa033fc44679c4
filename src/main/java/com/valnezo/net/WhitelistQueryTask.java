/*
 * Looks up one word for the manager's app in white_list and reports whether any row matched.
 */
package com.valnezo.net;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.DatabaseHelper;

class WhitelistQueryTask implements Runnable {

	final WhitelistManager manager;
	final String word;
	final WhitelistCheckCallback callback;

	WhitelistQueryTask(WhitelistManager manager, String word, WhitelistCheckCallback callback) {
		this.manager = manager;
		this.word = word;
		this.callback = callback;
	}

	@Override
	public void run() {
		SQLiteDatabase db = DatabaseHelper.getDatabase();
		try {
			Cursor cursor = db.query("white_list",
					new String[]{"word"},
					"app_id=? AND word=?",
					new String[]{manager.appId, word}, null, null, null);
			// Any matching row gives true. A query error gives false, and the database is closed
			// on both paths.
			boolean banned = (cursor.getCount() > 0);
			cursor.close();
			callback.onResult(banned);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onResult(false);
		} finally {
			db.close();
		}
	}
}
