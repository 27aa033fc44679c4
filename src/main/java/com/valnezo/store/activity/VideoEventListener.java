/*
 * Playback listener that turns each video player event into a queued analytics event. Each of the
 * four callbacks builds a new BQMMEventParam with the activity's session id and emoji code plus
 * the video URL given at construction. Only replay also records the fullscreen flag, as 1 or 0.
 * The session id and emoji code are read from the activity each time an event fires, while the URL
 * and the fullscreen flag are fixed when the listener is created.
 */
package com.valnezo.store.activity;

import com.valnezo.sdk.widget.internal.VideoPlayer;
import com.valnezo.store.StoreController;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class VideoEventListener implements VideoPlayer.PlaybackListener {
    final DTStoreEmojiDetailActivity activity;
    final String url;
    final boolean fullscreen;

    VideoEventListener(DTStoreEmojiDetailActivity activity, String url, boolean fullscreen) {
        this.activity = activity;
        this.url = url;
        this.fullscreen = fullscreen;
    }

    @Override
    public void onPause() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.url);
        StoreController.queueSendEvent("videoPauseButtonClicked", eventParam);
    }

    @Override
    public void onPlay() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.url);
        StoreController.queueSendEvent("videoPlayButtonClicked", eventParam);
    }

    @Override
    public void onComplete() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.url);
        StoreController.queueSendEvent("videoPlayToEnd", eventParam);
    }

    @Override
    public void onReplay() {
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.url);
        eventParam.setFullscreen(this.fullscreen ? 1 : 0);
        StoreController.queueSendEvent("videoReplay", eventParam);
    }
}
