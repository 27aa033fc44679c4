/*
 * Replaces the activity's categories with the parsed list on the main thread, marks store data as
 * loaded, and then calls tryFinishLoading.
 */
package com.valnezo.store.activity;

import java.util.List;

import com.ixdetec.bqmmsdk.util.StoreDataParser;

class CategorySuccessRunnable implements Runnable {

	final CategoryCallback outer;
	final List list;

	CategorySuccessRunnable(CategoryCallback categoryCallback, List list) {
		outer = categoryCallback;
		this.list = list;
	}

	@Override
	public void run() {
		outer.activity.categories.clear();
		// A null or empty list still counts as loaded, with categories left cleared, so
		// tryFinishLoading is not held up waiting for store data.
		if (list == null || list.size() <= 0) {
			outer.activity.storeDataLoaded = true;
			outer.activity.tryFinishLoading();
			return;
		}
		outer.activity.categories = StoreDataParser
				.parseCategories(outer.activity.context, list);
		outer.activity.storeDataLoaded = true;
		outer.activity.tryFinishLoading();
	}
}
