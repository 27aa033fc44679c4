/*
 * Turns gestures on the collection keyboard panel into actions, reading the panel's current
 * sticker, gif, emoji, entry and cells. A single tap first checks for a current sticker or gif and
 * acts on it alone. Otherwise the tap position is mapped to a cell. The header cell opens the
 * collection window, and other cells send their emoji or gif and queue an analytics event. A long
 * press asks the panel for a preview unless a sticker is current.
 */
package com.valnezo.store.keyboard.collection;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnezo.core.gif.GifItem;
import com.valnezo.core.net.model.ad.ImageOptions;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.codec.Codec;
import com.valnezo.sdk.image.TabItemOpenTracker;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.store.StoreController;
import com.valnezo.store.data.remote.entity.EmojiContent;
import com.valnezo.store.data.remote.entity.GifContent;
import com.valnezo.store.model.remote.collection.StoreItem;
import com.valnezo.store.view.CollectionCellView;
import com.valnezo.store.collection.window.CollectionWindow;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.emoji.EmojiSender;
import com.ixdetec.bqmmsdk.emoji.FacePagerFragment;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class CollectionTapListener implements GestureDetector.OnGestureListener {

    final EmojiKeyboardView panel;
    final Context context;

    CollectionTapListener(EmojiKeyboardView panel, Context context) {
        this.panel = panel;
        this.context = context;
    }

    /**
     * Returning true marks the down event as handled. If the owning view returns the detector's
     * result, later events of the gesture keep arriving, so taps and long presses can be
     * recognised.
     */
    @Override
    public boolean onDown(MotionEvent ev) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent ev) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent ev) {
        // While a sticker or gif is current, every tap goes to it wherever it lands, and the cell
        // lookup below is skipped.
        if (panel.currentSticker != null || panel.currentGif != null) {
            if (panel.currentSticker != null) {
                // The link is dispatched only when the current entry has a tracker and the sticker
                // has a link. Otherwise the tap is consumed with no action. The tracker's start
                // time goes along with the click label.
                TabItemOpenTracker tracker = panel.currentEntry.tracker;
                if (tracker != null && panel.currentSticker.link != null) {
                    ActionDispatcher.dispatch((Activity) panel.getContext(), panel.currentSticker.link, panel.currentSticker.id, "keyboard_collection_adclick", null, tracker.getStartTime());
                }
            } else {
                // Here currentGif is non-null. The ad is shown for the collection-tab spec with
                // both currentEmoji and currentGif.
                SdkCore.showAd((Activity) panel.getContext(), ImageOptions.ImageSpec.KEYBOARD_TAB_COLLECTION, panel.currentEmoji, panel.currentGif);
            }

            return true;
        }

        // Only indexes below 8 (4 + 4) reach the cells array. A tap mapped beyond that does
        // nothing but is still reported as consumed.
        int index = panel.indexAt(ev.getX(), ev.getY());
        if (index < 4 + 4) {
            final CollectionCellView cell = panel.cells[index];
            FacePagerFragment.PageItem item = cell.getItem();
            if (item != null) {
                // A header item queues the settings-button event and then opens the collection
                // window.
                if (item.isHeader) {
                    StoreController.queueTrackEvent(EventActions.EventAction.clickSettingButtonOnCollectionKeyboard.toString());
                    SdkCore.registerPage(new CollectionWindow((Activity) context));
                } else {
                    // pulse() runs for every non-header item, even one with no store item or an
                    // unrecognised type.
                    cell.pulse();

                    StoreItem storeItem = item.item;
                    if (storeItem != null) {
                        // The type string picks the cast. "emoji" expects EmojiContent, "gif"
                        // expects GifContent, and any other type sends nothing. A content of the
                        // wrong class throws inside the try, is printed, and the tap still counts
                        // as consumed.
                        if (TextUtils.equals(storeItem.type, "emoji")) {
                            try {
                                EmojiContent emoji = (EmojiContent) storeItem.content;
                                DTStoreKeyboard keyboard = BQMMKeyboardManager.getInstance().getKeyboard();

                                // The store entity's fields are copied one by one into an SDK
                                // Emoji, which is the type the keyboard's sender accepts.
                                Emoji toSend = new Emoji();
                                toSend.setEmoCode(emoji.emoCode);
                                toSend.setGuid(emoji.guid);
                                toSend.setEmoText(emoji.emoText);
                                toSend.setThumbail(emoji.thumbnail);
                                toSend.setMainImage(emoji.mainImage);
                                toSend.setPackageId(emoji.packageId);

                                // The current time in milliseconds becomes the session id. The
                                // same id goes on the event and on the send, so the two can be
                                // matched.
                                String sessionId = String.valueOf(System.currentTimeMillis());
                                BQMMEventParam params = new BQMMEventParam();
                                params.setPackageId(toSend.getPackageId());
                                params.setEmojiId(toSend.getGuid());
                                params.setSessionId(sessionId);
                                // The event is queued before the send, even when no keyboard or
                                // sender exists, so the click is counted whether or not anything
                                // is sent.
                                StoreController.queueSendEvent(EventActions.EventAction.clickBigEmojiOnCollectionKeyboard.toString(), params);
                                if (keyboard != null) {
                                    EmojiSender sender = keyboard.getListener();
                                    if (sender != null) {
                                        sender.send(toSend, sessionId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (TextUtils.equals(storeItem.type, "gif")) {
                            try {
                                GifContent gif = (GifContent) storeItem.content;
                                GifItem info = new GifItem();
                                // Gif session ids come from Codec rather than the clock. One id is
                                // set on both the GifItem and the event.
                                String sessionId = Codec.createSessionId(false, null);
                                info.setSessionId(sessionId);
                                info.setId(gif.id);
                                info.setText(gif.text);
                                info.setGifUrl(gif.url);
                                info.setWidth(gif.width);
                                info.setThumbUrl(gif.thumbUrl);
                                info.setHeight(gif.height);
                                info.setSize(gif.size);
                                info.setFormat(gif.format);
                                info.setSource(gif.source);
                                // animated is a string. Only "1" counts as animated, and any other
                                // value, including null, counts as static.
                                info.setAnimated(TextUtils.equals(gif.animated, "1"));
                                // Unlike the emoji path, the gif is sent before its event is
                                // queued. If sendGif throws, the event is skipped.
                                SdkCore.sendGif(false, null, -1, -1, info);

                                BQMMEventParam params = new BQMMEventParam();
                                params.setGifId(gif.id);
                                params.setSessionId(sessionId);
                                StoreController.queueSendEvent(EventActions.EventAction.clickGifOnCollectionKeyboard.toString(), params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Every tap is reported as consumed, including taps that hit no cell or an empty cell.
        return true;
    }

    /**
     * Scrolls and flings are not consumed here.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Only a current sticker blocks the preview. A current gif does not.
        if (panel.currentSticker == null) {
            int index = panel.indexAt(e.getX(), e.getY());
            panel.showPreview(index);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
