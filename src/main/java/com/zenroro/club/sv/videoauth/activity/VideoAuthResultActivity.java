/*
 * Shows the result screen of a video verification: it reads the state, the sample and user image
 * and video URLs and a denial reason from the launching Intent, sets the layout to the failed,
 * pending or verified view, and loads the previews. When the state is pending (0) and no sample
 * image URL was passed, it posts to the server and, on success, replaces the four URLs and reloads
 * the previews. The video preview comes from a FirstFrameLoader thread that polls
 * MediaMetadataRetriever for the first frame and signals frameHandler, which PNG-encodes it for
 * Glide. retryCount, destroyed and firstFrame are shared by the worker thread and the main thread.
 */
package com.zenroro.club.sv.videoauth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.imageview.RoundedImageView;
import com.zenroro.club.sv.bean.http.GetAuthInfoResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class VideoAuthResultActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout topBack;
    private TextView topTitle;
    private RelativeLayout authButton;
    private LinearLayout resultLayout;
    private ImageView resultImage;
    private TextView resultTips;
    private RoundedImageView picturePreview;
    private RoundedImageView videoPreview;
    private ImageView pictureTipsIcon;
    private ImageView videoTipsIcon;
    private ImageView videoPlayIcon;
    private ImageView pictureSuccessIcon;
    private ImageView videoSuccessIcon;
    private RelativeLayout failLayout;
    private TextView failReason;
    private TextView resultButton;
    /**
     * The branches in showState treat -1 as failed, 0 as pending and 1 as verified; -2 is the
     * default when the Intent has no "state" extra.
     */
    private int authState;
    private     String denyReason   ;

    private String demoUrl;     //官方Demo图片
    private String demoVideo;   //官方Demo视频
    private String userUrl;     //用户图片
    private String userVideo;   //用户自己录制的视频

    private FirstFrameLoader frameLoader;
    /**
     * Created during activity construction, so it handles messages on the main thread; it ignores
     * the message contents and acts only when a frame exists and the activity is not destroyed. It
     * then resets retryCount and encodes the bitmap as lossless PNG bytes, which Glide loads like
     * any other source.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (firstFrame != null && !destroyed) {
                retryCount = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                firstFrame.compress(Bitmap.CompressFormat.PNG, 100, baos);
                Glide.with(VideoAuthResultActivity.this)
                        .load(baos.toByteArray())
                        .apply(new RequestOptions()
                                .placeholder(0)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        )
                        .into(videoPreview);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_auth_result_layout);
        authState = getIntent().getIntExtra("state",-2);
        demoUrl = getIntent().getStringExtra("demoUrl");
        demoVideo = getIntent().getStringExtra("demoVideo");
        userUrl = getIntent().getStringExtra("userUrl");
        userVideo = getIntent().getStringExtra("userVideo");
        denyReason = getIntent().getStringExtra("denyReason");
        // Views must be bound before initDefaults and showState, because both use them.
        initViews();
        initDefaults();
        showState(authState, denyReason);
        // Only a pending state with a null or empty sample image URL fetches from the server; a
        // verified state with no sample URL does not.
        if(authState==0&&TextUtils.isEmpty(demoUrl)){
            fetchAuthInfo();
        }
    }

    public void initViews() {
        topBack = (RelativeLayout)findViewById(R.id.top_back);
        topTitle = (TextView)findViewById(R.id.top_title);
        topTitle.setText(getString(R.string.my_auth));

        authButton = (RelativeLayout)findViewById(R.id.authentication_btn);
        authButton.setOnClickListener(this);

        resultLayout = (LinearLayout)findViewById(R.id.video_auth_result_layout);
        resultImage = (ImageView)findViewById(R.id.video_auth_result_img);
        resultTips = (TextView)findViewById(R.id.video_auth_result_tips);
        picturePreview = (RoundedImageView)findViewById(R.id.video_auth_result_preview_picture);
        videoPreview = (RoundedImageView)findViewById(R.id.video_auth_result_preview_v);
        pictureSuccessIcon = (ImageView)findViewById(R.id.video_auth_result_preview_picture_success);
        pictureTipsIcon = (ImageView)findViewById(R.id.video_auth_result_preview_picture_tips_img);
        videoSuccessIcon = (ImageView)findViewById(R.id.video_auth_result_preview_v_success);
        videoTipsIcon = (ImageView)findViewById(R.id.video_auth_result_preview_v_tips_img);
        videoPlayIcon = (ImageView)findViewById(R.id.video_auth_result_preview_v_play);

        failLayout = (RelativeLayout)findViewById(R.id.video_auth_result_fail);
        failReason = (TextView)findViewById(R.id.video_auth_result_fail_reason);
        resultButton = (TextView)findViewById(R.id.video_auth_result_btn);
    }

    private void initDefaults() {
        // Created once and reused by every loadPreviews call, which starts a new Thread on this
        // same Runnable each time.
        frameLoader = new FirstFrameLoader();
        topBack.setOnClickListener(this);
        resultButton.setOnClickListener(this);
        // The default avatar stays until loadPreviews replaces the picture or frameHandler
        // replaces the video.
        Glide.with(this).load(R.drawable.default_newblogface).into(picturePreview);
        Glide.with(this).load(R.drawable.default_newblogface).into(videoPreview);
    }

    /**
     * A state other than -1, 0 or 1 leaves the defaults in place. Only the verified branch shows
     * authButton, and only the pending branch sets a listener on the play icon.
     */
    private void showState(int state, String denyReason) {
        if(state==-2){
            return;
        }
        if (state == -1) {//认证失败
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_fail));
            resultTips.setText(getString(R.string.video_auth_tips_fail));
            // An empty reason keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(denyReason)) {
                failReason.setText(denyReason);
            }
            failLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        } else if (state == 0) {//待认证
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_ing));
            resultTips.setText(getString(R.string.video_auth_tips6));
            failLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            pictureSuccessIcon.setVisibility(View.GONE);
            pictureTipsIcon.setVisibility(View.VISIBLE);
            videoSuccessIcon.setVisibility(View.GONE);
            videoTipsIcon.setVisibility(View.VISIBLE);
            videoPlayIcon.setVisibility(View.VISIBLE);

            // A tap does nothing while userVideo is empty, for example before fetchAuthInfo has
            // filled it; otherwise the path goes to VideoAuthPlayActivity under the "path" key.
            videoPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(userVideo)) {
                        Intent i = new Intent(VideoAuthResultActivity.this, VideoAuthPlayActivity.class);
                        i.putExtra("path", userVideo);
                        startActivity(i);
                    }
                }
            });
            loadPreviews();

        } else if (state == 1) { //已认证
            resultImage.setImageDrawable(getResources().getDrawable(R.drawable.video_auth_success));
            resultTips.setText(getString(R.string.video_auth_tips_success));
            authButton.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            pictureSuccessIcon.setVisibility(View.VISIBLE);
            pictureTipsIcon.setVisibility(View.GONE);
            videoSuccessIcon.setVisibility(View.VISIBLE);
            videoTipsIcon.setVisibility(View.GONE);
            videoPlayIcon.setVisibility(View.GONE);
            loadPreviews();
        }
    }

    /**
     * The picture loads straight from userUrl through Glide, while the video needs a decoded
     * frame, so a worker thread is started instead; an empty URL keeps its placeholder.
     */
    private void loadPreviews(){
        if(!TextUtils.isEmpty(userUrl)){
            AppLogger.getInstance().error("photoUrl:"+userUrl);
            Glide.with(this).load(userUrl).into(picturePreview);
        }
        if(!TextUtils.isEmpty(userVideo)){
            // A second call, such as from applyAuthInfo, starts another thread; its loop exits at
            // once if firstFrame is already set.
            new Thread(frameLoader).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK with an empty Intent before the default back handling; the top_back
        // button finishes without setting a result.
        finishWithResult();
        super.onBackPressed();
    }

    private void finishWithResult(){
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * video_auth_result_btn closes this screen and opens VideoAuthActivity, while
     * authentication_btn opens it and keeps this screen. Both pass the current sample URLs, which
     * fetchAuthInfo may have replaced.
     */
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case  R.id.video_auth_result_btn:
               finish();
               Intent i = new Intent(VideoAuthResultActivity.this,VideoAuthActivity.class);
               i.putExtra("demoUrl",demoUrl);
               i.putExtra("demoVideo",demoVideo);
               startActivity(i);
               break;
           case  R.id.top_back://返回
               finish();
               break;
           case R.id.authentication_btn:
               Intent intent = new Intent(VideoAuthResultActivity.this,VideoAuthActivity.class);
               intent.putExtra("demoUrl",demoUrl);
               intent.putExtra("demoVideo",demoVideo);
               startActivity(intent);
               break;
           default:break;
       }
    }

    /**
     * Shows the progress dialog, posts the common parameters, and dismisses the dialog in both
     * callbacks. A result of 1 with data updates the URLs through applyAuthInfo; otherwise the
     * server's message is shown as a toast.
     */
    private void fetchAuthInfo() {
        loading();
        HashMap<String, String> map = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/live/approve/get");
        ApiClient.post(url, new RequestParams(map), new JsonResponseHandler(GetAuthInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                GetAuthInfoResponse authInfoResponse = (GetAuthInfoResponse) response;
                if (response != null && response.getResult() == 1 && authInfoResponse.getData() != null) {
                    // The image and video URLs are passed twice, filling both the first pair of
                    // parameters and the user pair.
                    applyAuthInfo(authInfoResponse.getData().getImg_url(),
                            authInfoResponse.getData().getVideo_url(),
                            authInfoResponse.getData().getState(),
                            authInfoResponse.getData().getDemo_img_url(),
                            authInfoResponse.getData().getDemo_video_url(),
                            authInfoResponse.getData().getImg_url(),
                            authInfoResponse.getData().getVideo_url());
                } else {
                    CommonUtils.showToast(getApplicationContext(), response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                dismissProgerssDialog();
            }
        });
    }

    /**
     * Only the demo and user parameters are stored before the previews reload, so the layout
     * chosen in onCreate stays as it is.
     */
    private void applyAuthInfo(String img_url,
                               String video_url,
                               int state,
                               String demo_img_url,
                               String demo_video_url,
                               String user_img_url,
                               String user_video_url) {
        demoUrl = demo_img_url;
        demoVideo = demo_video_url;
        userUrl = user_img_url;
        userVideo = user_video_url;
        loadPreviews();
    }

    /**
     * Tries up to 300 times with a 50 ms sleep between failures, so about 15 seconds plus decode
     * time. It stops on a frame, on destroy, or at the limit. Only frameHandler resets retryCount,
     * after a success, so a later run continues from the count an earlier failed run reached.
     */
    private class FirstFrameLoader implements Runnable {

        @Override
        public void run() {
            while (retryCount < 300 && !destroyed && firstFrame == null) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                // An IllegalArgumentException, thrown for a source the retriever cannot open,
                // counts silently as a failed attempt; other runtime errors are logged first.
                try {
                    // A fresh retriever per attempt is released in finally, so each pass frees its
                    // native resources.
                    retriever.setDataSource(userVideo, new HashMap<String, String>());
                    firstFrame = retriever.getFrameAtTime(0);
                } catch (IllegalArgumentException ex) {
                } catch (RuntimeException ex) {
                    AppLogger.getInstance().logError(ex);
                } finally {
                    try {
                        retriever.release();
                    } catch (RuntimeException | java.io.IOException ex) {
                    }
                }
                if (firstFrame == null) {
                    //重试
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("sym", "videoUrl:" + userVideo + ",mFirstBitmap:" + firstFrame);
                    retryCount++;
                } else {
                    // The handler reads firstFrame directly, which moves the drawing back to the
                    // main thread.
                    frameHandler.sendEmptyMessage(0);
                    break;
                }
            }

        }
    }

    /**
     * firstFrame is written by FirstFrameLoader and read by frameHandler and onDestroy; destroyed
     * stops both the loop and the drawing.
     */
    private int retryCount;
    private boolean destroyed;
    private Bitmap firstFrame;

    @Override
    protected void onDestroy() {
        // Set first, so a running loader stops at its next check and a queued message skips
        // drawing.
        destroyed = true;
        super.onDestroy();
        // The recycled bitmap is no longer drawn, because frameHandler checks destroyed first.
        if (firstFrame != null && !firstFrame.isRecycled()) {
            firstFrame.recycle();
        }
        frameHandler.removeCallbacks(frameLoader);
    }
}
