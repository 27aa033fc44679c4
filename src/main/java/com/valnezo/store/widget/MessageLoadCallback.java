/*
 * Stores the result of an image load on the message view and schedules a refresh. It then records
 * an open for the ad's link or image, chosen by the response type.
 */
package com.valnezo.store.widget;

import com.valnezo.core.data.promotion.ResponseData;
import com.valnezo.net.ImageCallback;
import com.valnezo.sdk.link.ActionDispatcher;

class MessageLoadCallback
implements ImageCallback {
    final DTStoreMessageView view;

    MessageLoadCallback(DTStoreMessageView view) {
        this.view = view;
    }

    @Override
    public void onResult(ResponseData data) {
        this.view.messageData = data;
        this.view.postRefresh();
        // Type 1 tracks the link URL and type 3 tracks the image URL, and each keeps the returned
        // session id. Any other type, or either type with no item, resets the views with the key
        // "facetype".
        if (this.view.messageData.type == 1 && this.view.messageData.item != null) {
            this.view.adSessionId = ActionDispatcher.trackOpen(this.view.messageData.item.linkUrl, "imagetail_1", null, null);
        } else if (this.view.messageData.type == 3 && this.view.messageData.item != null) {
            this.view.adSessionId = ActionDispatcher.trackOpen(this.view.messageData.item.imageUrl, "imagetail_3", null, null);
        } else {
            this.view.resetViews("facetype");
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        this.view.messageData = null;
        this.view.postRefresh();
    }
}
