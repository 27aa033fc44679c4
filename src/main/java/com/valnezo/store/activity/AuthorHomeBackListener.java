/*
 * Click handler for the author homepage's back control. It runs the activity's back navigation
 * first, then queues an analytics event named for the back action on the package detail page.
 */
package com.valnezo.store.activity;

import android.view.View;

import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;

class AuthorHomeBackListener implements View.OnClickListener {
    final DTStoreAuthorHomepageActivity activity;

    AuthorHomeBackListener(DTStoreAuthorHomepageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
        StoreController.queueTrackEvent(EventActions.EventAction.clickBackOnPackageDetailPage.toString());
    }
}
