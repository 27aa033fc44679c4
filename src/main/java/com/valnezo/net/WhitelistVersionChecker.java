/*
 * Reads the locally stored whitelist version for one app and sends it to /whitelist/check. It
 * gives WhitelistCheckHandler the same version to compare the reply against.
 */
package com.valnezo.net;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.sdk.DatabaseHelper;
import com.valnezo.core.thread.AsyncCallback.ThreadMode;
import com.valnezo.net.request.ResponseCallback;

import java.util.HashMap;

final class WhitelistVersionChecker implements Runnable {

	final String appId;
	final ApiClient client;

	WhitelistVersionChecker(String appId, ApiClient client) {
		this.appId = appId;
		this.client = client;
	}

	@Override
	public void run() {
		// -1 stands for no stored version. It stays in place when no row exists or the query
		// fails.
		int version = -1;
		SQLiteDatabase db = null;
		try {
			db = DatabaseHelper.getDatabase();
			Cursor cursor = db.query("white_list_metadata",
					new String[]{"version"},
					"app_id=?",
					new String[]{appId}, null, null, null);
			// Only the first matching row is read.
			while (cursor.moveToNext()) {
				version = cursor.getInt(0);
				break;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

		HashMap<String, String> params = new HashMap<String, String>(1);
		// With no stored version, the request carries no version parameter at all.
		if (version >= 0) {
			params.put("version", String.valueOf(version));
		}
		ResponseCallback handler = new WhitelistCheckHandler(this, ThreadMode.Current, version);
		client.get("/whitelist/check", params, handler);
	}
}
