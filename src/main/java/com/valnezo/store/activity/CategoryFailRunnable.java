/*
 * Shows the store's failure state on the main thread when the category request fails. It hides the
 * empty layout, shows the failed layout, reports an unsuccessful load to the activity, and logs
 * the error code and message.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.ixdetec.baseframe.utils.Logger;

class CategoryFailRunnable implements Runnable {

	final CategoryCallback outer;
	final int code;
	final String message;

	CategoryFailRunnable(CategoryCallback categoryCallback, int code,
			String message) {
		outer = categoryCallback;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		outer.activity.emptyLayout.hide();
		outer.activity.failedLayout.setVisibility(View.VISIBLE);
		outer.activity.reportLoadResult(false);
		Logger.log("errorcode =" + code + " " + message
				+ " when getCategoryList");
	}
}
