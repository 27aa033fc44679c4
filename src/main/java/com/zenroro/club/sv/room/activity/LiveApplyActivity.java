/*
 * Shows the steps a user must finish before being allowed to stream: a real-name check, a video
 * check and a contact-account form, plus an optional banner. The starting states and the banner
 * come from the launching intent. updateButton then draws each step button from a state of 0
 * (open), 1 (under review) or 2 (done). Tapping an open step sets returnFromAuth and opens that
 * step's flow. The next onResume then posts to the anchor check endpoint and redraws the banner
 * and all three buttons from the reply.
 */
package com.zenroro.club.sv.room.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.http.MySignGirlResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.my.activity.FillinWechatQqActivity;
import com.zenroro.club.sv.my.activity.RealnameActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  主播申请详情页
 */

public class LiveApplyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;

    private RollHeaderBannerView bannerView;

    private TextView realNameButton;
    private TextView videoAuthButton;
    private TextView wechatQqButton;

    /**
     * Starts false, so the onResume that follows onCreate sends no request; only a return from a
     * step's flow does.
     */
    private boolean returnFromAuth;  //标记跳转去申请流程，再从申请流程返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_apply);

        initViews();

        // Absent extras default to 0, so each step shows as open until told otherwise.
        int realnameStatus = getIntent().getIntExtra("realname", 0);
        int approveStatus = getIntent().getIntExtra("approve", 0);
        int qqStatus = getIntent().getIntExtra("qq", 0);

        // A missing banner extra casts as null, which hides the banner view.
        showBanner((Banner) getIntent().getSerializableExtra("banner"));
        updateButtonStates(realnameStatus, approveStatus, qqStatus);
    }

    public void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("直播申请");

        backButton = (RelativeLayout) findViewById(R.id.top_back);
        backButton.setOnClickListener(this);

        bannerView = (RollHeaderBannerView) findViewById(R.id.live_apply_banner);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner banner, int bannerType) {
                JumpRouter.jumpByBanner(new WeakReference<Context>(LiveApplyActivity.this), banner, bannerType);
            }
        });

        realNameButton = (TextView) findViewById(R.id.live_apply_real_name_btn);
        videoAuthButton = (TextView) findViewById(R.id.live_apply_video_auth_btn);
        wechatQqButton = (TextView) findViewById(R.id.live_apply_wechat_qq_btn);

        // All three buttons start clickable; updateButton later drops the listener of any step in
        // state 1 or 2.
        realNameButton.setOnClickListener(this);
        videoAuthButton.setOnClickListener(this);
        wechatQqButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.live_apply_real_name_btn:
                // Each step sets the flag before leaving, so coming back here triggers
                // checkAnchorStatus.
                returnFromAuth = true;
                startActivity(new Intent(LiveApplyActivity.this, RealnameActivity.class));
                break;
            case R.id.live_apply_video_auth_btn:
                returnFromAuth = true;
                VideoAuthLauncher.fetchAuthInfo(LiveApplyActivity.this);
                break;
            case R.id.live_apply_wechat_qq_btn:
                returnFromAuth = true;
                startActivity(new Intent(LiveApplyActivity.this, FillinWechatQqActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(returnFromAuth){
            // The flag is cleared before the request is sent, so one trip to a flow yields one
            // check even if the screen resumes again before the reply arrives.
            returnFromAuth=false;
            checkAnchorStatus();
        }
    }

    /**
     * Posts the common parameters to the anchor check endpoint. On result 1 with data present, it
     * shows a toast when state is 1 and then redraws the banner and buttons. Result 1 with null
     * data changes nothing. Any other result shows the server's message, and a network failure
     * shows the fail_to_net string.
     */
    private void checkAnchorStatus() {
        HashMap<String, String> commonParams = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/anchor/check"), new RequestParams(commonParams), new JsonResponseHandler(MySignGirlResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse resp) {
                MySignGirlResponse mySignGirlResponse = (MySignGirlResponse) resp;
                if (resp.getResult() == 1) {
                    if (mySignGirlResponse.getData() != null) {
                        if (mySignGirlResponse.getData().getState() == 1) {
                            CommonUtils.showToast(LiveApplyActivity.this, "恭喜你可以开播啦~");
                        }
                        // A null banner in the reply hides any banner the intent showed earlier.
                        showBanner(mySignGirlResponse.getData().getBanner());
                        updateButtonStates(mySignGirlResponse.getData().getRealname(), mySignGirlResponse.getData().getApprove(), mySignGirlResponse.getData().getQq());
                    }
                } else {
                    CommonUtils.showToast(LiveApplyActivity.this, resp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(LiveApplyActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Wraps the one banner in a single-item list for the view and stops auto-scroll after setting
     * it; null hides the view instead of replacing its source.
     */
    private void showBanner(Banner banner) {
        if (banner != null) {
            List<Banner> sources = new ArrayList<>();
            sources.add(banner);
            bannerView.setDisPlay(true);
            bannerView.setSource(sources);
            bannerView.stopAutoScroll();
        } else {
            bannerView.setDisPlay(false);
        }
    }

    /**
     * @param realnameState  实名认证 0 待实名认证  1 待审核 2 已实名认证
     * @param approveState   视频认证 0 待视频认证  1 待审核 2 已视频认证
     * @param wechatQqState  微信qq号 0 点击填写  1 待审核 2 已填写
     */
    private void updateButtonStates(int realnameState, int approveState, int wechatQqState) {
        // The third argument only picks the label an open step shows: 0 and 1 read as a check to
        // do, 2 as a form to fill.
        updateButton(realNameButton, realnameState, 0);
        updateButton(videoAuthButton, approveState, 1);
        updateButton(wechatQqButton, wechatQqState, 2);
    }

    /**
     * state : 0 待认证  1 待审核 2 已完成
     * type : 0 实名认证  1 视频认证 2 微信qq号
     * @param button  按钮
     * @param state 状态
     */
    private void updateButton(TextView button, int state, int type) {
        // States 2 and 1 share the grey background, black text and removed listener, and differ
        // only in label. State 0 restores the selector background, the main button colour and the
        // listener. Any other state leaves the button as it was. Example:
        // updateButton(wechatQqButton, 0, 2) shows 去填写 and becomes clickable again.
        if (state == 2) {
            button.setBackgroundResource(R.drawable.shape_rect_corners_5_eaeaea);
            button.setText("已完成");
            button.setTextColor(getResources().getColor(R.color.black));
            button.setOnClickListener(null);
        } else if (state == 1) {
            button.setBackgroundResource(R.drawable.shape_rect_corners_5_eaeaea);
            button.setText("审核中");
            button.setTextColor(getResources().getColor(R.color.black));
            button.setOnClickListener(null);
        } else if (state == 0) {
            button.setBackgroundResource(R.drawable.btn_bg_selector);
            if (type == 0 || type == 1) {
                button.setText("去认证");
            } else {
                button.setText("去填写");
            }
            button.setTextColor(getResources().getColor(R.color.main_btn_text_color));
            button.setOnClickListener(this);
        }
    }
}
