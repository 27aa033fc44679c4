/*
 * A translucent row with a play/pause label and a replay label that drive a VideoPlayer. Each
 * click acts on the player first, then update refreshes the label and restarts the hide timer.
 */
package com.valnezo.sdk.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shenyu.club.R;

/** The player's play/pause and replay buttons; they hide 3 s after the last touch. */
class MediaControls extends LinearLayout {
    private final VideoPlayer player;
    private final TextView playButton;
    /**
     * A single Runnable instance, so removeCallbacks in cancelAutoHide can find and drop the
     * pending hide.
     */
    private final Runnable hide = () -> setVisibility(GONE);

    MediaControls(Context context, VideoPlayer player) {
        super(context);
        this.player = player;
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x66000000);
        playButton = button(R.string.emoji_sdk_pause);
        playButton.setOnClickListener(v -> {
            player.togglePlay();
            update();
        });
        button(R.string.emoji_sdk_replay).setOnClickListener(v -> {
            player.replay();
            update();
        });
        setOnClickListener(new AutoHideClickListener(this));
    }

    private TextView button(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setPadding(24, 12, 24, 12);
        addView(button);
        return button;
    }

    void update() {
        // The label names the action a click will take: pause while playing, play otherwise.
        playButton.setText(player.isPlaying() ? R.string.emoji_sdk_pause : R.string.emoji_sdk_play);
        setVisibility(VISIBLE);
        // Dropping an earlier hide first makes the 3000 ms count restart from this call.
        cancelAutoHide();
        scheduleAutoHide(3000);
    }

    void cancelAutoHide() {
        removeCallbacks(hide);
    }

    void scheduleAutoHide(long delay) {
        postDelayed(hide, delay);
    }
}
