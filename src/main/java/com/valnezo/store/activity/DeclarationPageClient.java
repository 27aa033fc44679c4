/*
 * Web client for the terms page that hides the loading overlay when a page finishes. The qualified
 * activity.super() call is needed because the class it extends is an inner class of the activity.
 */
package com.valnezo.store.activity;

import android.webkit.WebView;

class DeclarationPageClient extends DTStoreServiceDeclarationActivity.DeclarationWebClient {
    final DTStoreServiceDeclarationActivity activity;

    DeclarationPageClient(DTStoreServiceDeclarationActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.emptyLayout.hide();
    }
}
