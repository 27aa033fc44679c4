/*
 * Plays a video ad in a VideoPlayer laid full size over the activity content, pausing and resuming
 * it with the page. On completion it tracks a complete action under the scene "video" and
 * unregisters the page; onDestroy releases the player and detaches it.
 */
package com.valnezo.sdk.ui.panel;

import android.app.Activity;
import android.view.ViewGroup;

import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.widget.internal.VideoPlayer;

/** A video ad played full screen over the activity; it closes when the video ends or is tapped away. */
public class VideoAd extends Page {
    final String promotionId;
    final String adSessionId;
    final String videoUrl;
    private VideoPlayer player;

    public VideoAd(Activity activity, String promotionId, String adSessionId, String videoUrl) {
        super(activity);
        this.promotionId = promotionId;
        this.adSessionId = adSessionId;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onResume() {
        // The player is built once; later resumes restart the same video view instead of playing
        // from the url again.
        if (player == null) {
            player = new VideoPlayer(activity);
            player.setPlaybackListener(new VideoPlayer.PlaybackListener() {
                @Override
                public void onPause() {
                }

                @Override
                public void onPlay() {
                }

                @Override
                public void onComplete() {
                    // The promotion and session ids given at construction tag the completion.
                    SdkCore.trackAction(promotionId, "complete", "video", null, adSessionId);
                    SdkCore.unregisterPage(VideoAd.this);
                }

                @Override
                public void onReplay() {
                }
            });
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player.play(videoUrl, false, 0, false);
        } else {
            player.videoView.start();
        }
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // The player is set only by a resume, which also added it to the content view, so it
            // has a parent to be removed from.
            player.release();
            ((ViewGroup) player.getParent()).removeView(player);
        }
    }
}
