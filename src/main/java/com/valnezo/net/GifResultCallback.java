/*
 * Receives the outcome of a GIF request: the items on success, or a failure code and description.
 */
package com.valnezo.net;

import com.valnezo.core.net.model.sticker.ItemData;

public interface GifResultCallback {

    void onSuccess(ItemData[] datas);

    /**
     * Called in place of onSuccess when the request fails, with a code and description.
     */
    void onFailure(int code, String description);
}
