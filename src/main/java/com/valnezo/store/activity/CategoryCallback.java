/*
 * Receives the outcome of the category list request and moves it onto the main thread through
 * MainThread.uiHandler. A success posts CategorySuccessRunnable with the list, and a failure posts
 * CategoryFailRunnable with the error code and message. This way, the runnables change the
 * activity's views and fields on the UI thread.
 */
package com.valnezo.store.activity;

import java.util.List;

import com.valnezo.core.thread.AsyncCallback;
import com.valnezo.core.thread.MainThread;
import com.valnezo.store.api.ListCallback;
import com.valnezo.store.api.model.CategoryItem;

class CategoryCallback extends ListCallback<CategoryItem> {

	final DTStorePackageListActivity activity;

	CategoryCallback(DTStorePackageListActivity activity, AsyncCallback.ThreadMode mode) {
		super(mode);
		this.activity = activity;
	}

	@Override
	public void onSuccess(List<CategoryItem> result, long cost) {
		postList(result, cost);
	}

	public void postList(final List<CategoryItem> result, long cost) {
		MainThread.uiHandler.post(new CategorySuccessRunnable(this, result));
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		MainThread.uiHandler.post(new CategoryFailRunnable(this, errorCode, msg));
	}
}
