/*
 * Builds the player screen in onCreate, turns the path extra into a URI, starts playback, and
 * makes the clip loop once the media is prepared. onDestroy stops playback before the activity
 * goes away.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.shenyu.club.R;

/**
 * Plays the video of the "path" extra (a local file or a URL) full screen; a tap closes it.
 */
public class VideoAuthPlayActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth_play);
        videoView = (VideoView) findViewById(R.id.video_auth_play_video);
        findViewById(R.id.video_auth_play_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("path");
        // A missing or empty extra closes the screen at once. The return skips setVideoURI and
        // start, so the view never gets a source.
        if (TextUtils.isEmpty(path)) {
            finish();
            return;
        }
        // A path containing "://" is parsed as a URI, for example an http URL. Anything else, such
        // as /sdcard/a.mp4, is wrapped as a file URI.
        videoView.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
        // Looping is set here because the MediaPlayer is only handed over once preparation ends.
        // The start call below only asks VideoView to play when it is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            // stopPlayback releases the media player behind the view.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
