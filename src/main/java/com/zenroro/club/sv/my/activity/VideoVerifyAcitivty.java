/*
 * Shows a verification screen built from three intent extras: a user image URL, a video path and a
 * verification state. The screen lets the user close it, replay the video in
 * VideoAuthPlayActivity, or start verification through VideoAuthLauncher. onCreate wires one
 * shared click listener to three views, and onClick routes each tap by view id.
 */
package com.zenroro.club.sv.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.shenyu.club.R;

public class VideoVerifyAcitivty extends BaseActivity implements View.OnClickListener {

    private ImageView userImage;
    private RelativeLayout closeLayout;
    private ImageView startVideoView;
    private RelativeLayout titleMenuLayout;

    private RelativeLayout startVerifyLayout;


    private String userImageUrl;
    private String videoPath;
    /**
     * Taken from "isver"; 0 shows the start-verification button and any other value hides it.
     */
    private int verifyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoahcation_layout);
        userImage = (ImageView) findViewById(R.id.user_img);
        closeLayout = (RelativeLayout) findViewById(R.id.top_close);
        startVideoView = (ImageView) findViewById(R.id.user_start_video);
        titleMenuLayout = (RelativeLayout) findViewById(R.id.verfy_title_menu);
        startVerifyLayout = (RelativeLayout) findViewById(R.id.starVerfy_btn);

        startVerifyLayout.setOnClickListener(this);

        userImageUrl=getIntent().getStringExtra("userimg");
        videoPath=getIntent().getStringExtra("path");
        // A caller that omits "isver" gets the default 0, so the start-verification button is
        // shown.
        verifyState=getIntent().getIntExtra("isver",0);

        if(verifyState==0){
            startVerifyLayout.setVisibility(View.VISIBLE);
        }else{
            startVerifyLayout.setVisibility(View.GONE);
        }

        startVideoView.setOnClickListener(this);
        closeLayout.setOnClickListener(this);

        // The image loads only for a non-empty URL, with a white placeholder, no fade-in and the
        // decoded resource cached on disk.
        if(userImageUrl==null || "".equals(userImageUrl)){}else {
            Glide.with(this).load(userImageUrl).apply(new RequestOptions().placeholder(R.color.white).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(userImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_close:
                finish();
                break;
            case R.id.user_start_video:
                // An empty video path makes this tap do nothing; any other path is passed on under
                // the same "path" key.
                if(startVideoView==null || "".equals(videoPath)){

                }else {
                    Intent mintent=new Intent(VideoVerifyAcitivty.this, VideoAuthPlayActivity.class);
                    mintent.putExtra("path",videoPath);
                    startActivity(mintent);
                }
                break;
            case R.id.starVerfy_btn:
                // Hands the verification flow to VideoAuthLauncher, with this activity as its
                // context.
                VideoAuthLauncher.fetchAuthInfo(this);
                break;
        }

    }
}
