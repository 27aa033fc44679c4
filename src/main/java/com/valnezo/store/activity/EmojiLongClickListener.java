/*
 * Handles a long press on an emoji by calling the activity's long-press handler with the view and
 * position, then selecting that item in the adapter. Returning true consumes the event, so no item
 * click follows.
 */
package com.valnezo.store.activity;

import android.view.View;
import android.widget.AdapterView;

class EmojiLongClickListener implements AdapterView.OnItemLongClickListener {
	final DTStorePackageDetailActivity activity;

	EmojiLongClickListener(DTStorePackageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DTStorePackageDetailActivity.onEmojiLongPress(activity, view, position);
		activity.adapter.select(position);

		return true;
	}
}
