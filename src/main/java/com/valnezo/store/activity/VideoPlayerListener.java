/*
 * Handles the video player's control actions on the emoji preview screen: back, entering and
 * leaving fullscreen, and the ad button. Fullscreen uses one of two modes, chosen by the video's
 * shape. Landscape video rotates the activity and stores the flag and the playback position in the
 * activity's intent, while any other video asks the player view to go fullscreen in place. Each
 * fullscreen change and each ad click queues an analytics event with the session id, emoji code
 * and video URL.
 */
package com.valnezo.store.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.valnezo.sdk.activity.DTWebViewActivity;
import com.valnezo.store.StoreController;
import com.ixdetec.bqmmsdk.ui.VideoPlayerView;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

class VideoPlayerListener implements VideoPlayerView.ControlListener {
    final DTStoreEmojiDetailActivity activity;
    final VideoPlayerView playerView;
    final int videoWidth;
    final int videoHeight;
    final String videoUrl;
    /**
     * Tells onExitFullscreen which mode is active. When it is true, leaving fullscreen rotates the
     * activity back instead of calling exitFullscreen.
     */
    final boolean rotatedFullscreen;
    final String detailUrl;

    VideoPlayerListener(DTStoreEmojiDetailActivity activity, VideoPlayerView playerView, int videoWidth, int videoHeight, String videoUrl, boolean rotatedFullscreen, String detailUrl) {
        this.activity = activity;
        this.playerView = playerView;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoUrl = videoUrl;
        this.rotatedFullscreen = rotatedFullscreen;
        this.detailUrl = detailUrl;
    }

    @Override
    public void onBack(int currentPosition) {
        // The player is released before the activity finishes.
        this.playerView.release();
        this.activity.finish();
    }

    @Override
    public void onEnterFullscreen(int currentPosition) {
        // Only strictly wider videos rotate, so a square 720 by 720 video uses the in-place
        // fullscreen.
        if (this.videoWidth > this.videoHeight) {
            // Orientation 0 is landscape. The flag and position are saved on the activity's intent
            // so they can be read back after the orientation change.
            this.activity.setRequestedOrientation(0);
            this.activity.getIntent().putExtra("is_entering_video_fullscreen", true);
            this.activity.getIntent().putExtra("saved_video_progress", currentPosition);
        } else {
            this.playerView.enterFullscreen();
        }
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.videoUrl);
        eventParam.setFullscreen(1);
        StoreController.queueSendEvent("videoFullScreenTrigger", eventParam);
    }

    @Override
    public void onExitFullscreen(int currentPosition) {
        if (this.rotatedFullscreen) {
            // Orientation 1 is portrait. The position is saved the same way as when entering
            // fullscreen.
            this.activity.setRequestedOrientation(1);
            this.activity.getIntent().putExtra("is_entering_video_fullscreen", false);
            this.activity.getIntent().putExtra("saved_video_progress", currentPosition);
        } else {
            this.playerView.exitFullscreen();
        }
        BQMMEventParam eventParam = new BQMMEventParam();
        eventParam.setSessionId(this.activity.sessionId);
        eventParam.setEmojiCode(this.activity.emojiCode);
        eventParam.setUrl(this.videoUrl);
        eventParam.setFullscreen(0);
        StoreController.queueSendEvent("videoFullScreenTrigger", eventParam);
    }

    @Override
    public void onAdButtonClick() {
        // TextUtils.isEmpty treats null and empty alike, and in both cases there is no navigation
        // and no event.
        if (!TextUtils.isEmpty(this.detailUrl)) {
            Intent intent = new Intent(this.activity, DTWebViewActivity.class);
            intent.putExtra("url", this.detailUrl);
            this.activity.startActivity(intent);
            BQMMEventParam eventParam = new BQMMEventParam();
            eventParam.setSessionId(this.activity.sessionId);
            eventParam.setEmojiCode(this.activity.emojiCode);
            eventParam.setUrl(this.videoUrl);
            eventParam.setVideoDetailUrl(this.detailUrl);
            StoreController.queueSendEvent("videoAdButtonClicked", eventParam);
        }
    }
}
