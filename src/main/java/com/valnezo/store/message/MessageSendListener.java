/*
 * Receives notice when a sticker or a DTImage is sent.
 */
package com.valnezo.store.message;

import com.valnezo.sdk.model.DTImage;

public interface MessageSendListener {

    public void onSendSticker(StickerInfo sticker);

    public void onSendDTImage(DTImage info);

}
