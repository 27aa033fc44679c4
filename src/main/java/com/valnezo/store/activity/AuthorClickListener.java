/*
 * Opens the author homepage for one emoji package when tapped. It copies the package's author
 * guid, icon, name and description into intent extras and starts the page from the activity held
 * by the callback.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.view.View;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

class AuthorClickListener implements View.OnClickListener {
	final PackageLookupCallback callback;
	final EmojiPackage emojiPackage;

	AuthorClickListener(PackageLookupCallback callback,
			EmojiPackage emojiPackage) {
		this.callback = callback;
		this.emojiPackage = emojiPackage;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(callback.activity,
				DTStoreAuthorHomepageActivity.class);
		intent.putExtra("author_guid", emojiPackage.getAuthorGUID());
		intent.putExtra("author_icon", emojiPackage.getAuthorIcon());
		intent.putExtra("author_name", emojiPackage.getAuthorName());
		intent.putExtra("author_description", emojiPackage.getAuthorDescription());
		// With FLAG_ACTIVITY_CLEAR_TOP, an author homepage already in the task is brought forward
		// and the activities above it are closed, instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		callback.activity.startActivity(intent);
	}

}
