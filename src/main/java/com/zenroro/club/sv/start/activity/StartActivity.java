/*
 * Launch screen that decides where the app goes first. onCreate initialises the SDKs, calls
 * ApiClient.ensureBuvid and then runs startFlow once. For a logged-in user, it registers the user
 * with StoreFacade and fetches the init config. That response stores settings, and then either
 * jumps home at once or shows an ad image with a skip button while a delayed jump is pending. For
 * anyone else, it pre-logs in and, after a delay, opens the guide or login screen. The field
 * jumpRunnable holds the pending jump that handler posts, and the skip and ad clicks cancel it.
 */
package com.zenroro.club.sv.start.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.LoveClubApplication;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.gift.utils.GiftResources;
import com.zenroro.club.sv.home.activity.HomeActivity;
import com.zenroro.club.sv.login.activity.GuideActivity;
import com.zenroro.club.sv.login.activity.LoginActivity;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;

public class StartActivity extends BaseActivity {
	/**
	 * Guards startFlow so that it runs at most once per instance.
	 */
	private boolean firstStart = true;
	/**
	 * Posts and cancels jumpRunnable on the thread that created the activity.
	 */
	private Handler handler = new Handler();

	private Runnable jumpRunnable;
	private long startTime;
	private ImageView splashImage;
	private TextView skipButton;
	private SharedPrefs sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		startTime = System.currentTimeMillis();
		sharedPrefs = SharedPrefs.of(this, "file_settings");
		splashImage = findViewById(R.id.startimg);
		skipButton = findViewById(R.id.jump_start);
		LoveClubApplication.getInstance().initSdks();
		ApiClient.ensureBuvid();
		startFlow();
	}

	@Override
	protected void initImmersionBar() {
		// Hides the navigation bar, and uses dark status-bar text only where the device supports
		// it.
		ImmersionBar.with(this)
				.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)    //隐藏导航栏
				.statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont())
				.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void startFlow() {
		if (!firstStart) {
			return;
		}

		firstStart = false;

		if (isSplashBlocked()) {
			return;
		}

		// 判断用户是否登陆
		if (UserSession.getInstance().isLoggedIn()) {
			UserSession me = UserSession.getInstance();
			// Maps sex 1 to MALE and 2 to FEMALE; any other value passes null. The remaining four
			// arguments are null.
			com.valnezo.store.StoreFacade.setUser(String.valueOf(me.getUid()), me.getNickname(), me.getSex() == 1 ? com.valnezo.sdk.gender.Gender.MALE
					: me.getSex() == 2 ? com.valnezo.sdk.gender.Gender.FEMALE : null, null, null, null, null);
			// Unlike the branch below, this branch posts no jump. The jump home is posted or run
			// from loadInitConfig's callbacks.
			loadInitConfig();
			jumpRunnable = new Runnable() {
				@Override
				public void run() {
					goHome();
				}
			};
		}
		// 未登陆则 判断是否同意用户协议
		else {
			// Reads a Boolean flag from the "user" prefs file, defaulting to false.
			boolean privacyAgreed = (Boolean) SharedPrefs.of(this, "user").get("user_privacy", false);
			// Sets the wait before the login jump: 500 ms by default, or 2000 ms once the privacy
			// flag is set.
			int sleep = 500 ;
			if(privacyAgreed){
				sleep = 2000 ;
			}
			LoginManager.getInstance().preLogin();
			jumpRunnable = new Runnable() {
				@Override
				public void run() {
					goLogin();
				}
			};
			handler.postDelayed(jumpRunnable, sleep);
		}
	}

	private void goHome() {
		Intent intent = JumpRouter.buildHomeIntent(this);
		// Passes a notification bundle from the launching intent on to the home screen unchanged.
		if (getIntent().getBundleExtra("notification_extra_bundle") != null) {
			intent.putExtra("notification_extra_bundle", getIntent().getBundleExtra("notification_extra_bundle"));
		}
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	private void goLogin() {
		// The first launch shows the guide once; its last page leads on to login.
		boolean guideShown = (Boolean) sharedPrefs.get("guide_shown", false);
		// The flag is written before navigating. A first launch reads false and opens
		// GuideActivity, and every later launch reads true and opens LoginActivity.
		sharedPrefs.put("guide_shown", true);
		Intent intent = new Intent(this, guideShown ? LoginActivity.class : GuideActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press counts, since repeats have a count above 0. It ends the whole
		// process rather than just finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.exit(0);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
	private void loadInitConfig(){
		HashMap<String, String> hashMap = CommonUtils.getCommonParams();
		RequestParams params = new RequestParams(hashMap);
		ApiClient.post(ServerConfig.getApiUrl("/cfg/initCfg"), params, new JsonResponseHandler(PayProportionResponse.class){
			@Override
			public void onSuccess(HttpBaseResponse response) {
				// On result 1, a jump home is posted for 500 ms later. If the data carries an adx
				// entry, that pending jump is kept while the ad shows. Otherwise the code cancels
				// it and goes home at once, as it also does when data is null.
				if(response.getResult() == 1){
					handler.postDelayed(jumpRunnable, 500);
					PayProportionResponse payProportionResponse = (PayProportionResponse) response;								
					if(payProportionResponse.getData() != null){
						// Strings that are null or empty are stored as "". The keys are written
						// exactly as shown, including the leading space in two of them, so readers
						// must use the same strings.
						sharedPrefs.put("Customer_uid",payProportionResponse.getData().getXiaona());
						sharedPrefs.put("invite_url",TextUtils.isEmpty(payProportionResponse.getData().getInvite_url())?"":payProportionResponse.getData().getInvite_url());
						sharedPrefs.put("invite_tips",TextUtils.isEmpty(payProportionResponse.getData().getInvite_tips())?"":payProportionResponse.getData().getInvite_tips());
						sharedPrefs.put("make_url",TextUtils.isEmpty(payProportionResponse.getData().getMake_url())?"":payProportionResponse.getData().getMake_url());
						sharedPrefs.put(" week_top1_url",TextUtils.isEmpty(payProportionResponse.getData().getWeek_top1_url())?"":payProportionResponse.getData().getWeek_top1_url());
						sharedPrefs.put(" boy_make_url",TextUtils.isEmpty(payProportionResponse.getData().getBoy_make_url())?"":payProportionResponse.getData().getBoy_make_url());
						// Ads are stored as their Gson JSON text, or "" when there are none.
						sharedPrefs.put("my_ad",payProportionResponse.getData().getAds() == null?"":new Gson().toJson(payProportionResponse.getData().getAds()));
						if (payProportionResponse.getData().getAdx() != null) {
							// Loads the ad image with resource-level disk caching and a
							// cross-fade. The target swaps it into the splash image when it is
							// ready.
							Glide.with(getApplicationContext())
									.load(payProportionResponse.getData().getAdx().getImg())
									.apply(new RequestOptions().
											diskCacheStrategy(DiskCacheStrategy.RESOURCE))
									.transition(DrawableTransitionOptions
											.withCrossFade())
									.into(new SimpleTarget() {
										@Override
										public void onResourceReady(Object resource, Transition transition) {
											showDrawable((Drawable)resource, transition);
										}

										public void showDrawable(Drawable drawable, Transition<? super Drawable>transition) {
											if (drawable != null) {
												splashImage.setImageDrawable(drawable);
											}
											// The skip button appears only after the ad image
											// arrives, even if the drawable is null. A tap on it
											// cancels the pending jump and goes home at once.
											skipButton.setVisibility(View.VISIBLE);
											skipButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													handler.removeCallbacks(jumpRunnable);
													goHome();
												}
											});
											splashImage.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													// A tap on the ad cancels the pending jump. It then
													// opens HomeActivity with the ad's uri type and
													// param under the "jump_key" and "jump_vlaue"
													// extras.
													handler.removeCallbacks(jumpRunnable);
													AppLogger.getInstance().error("adx","getUri_type:"+payProportionResponse.getData().getAdx().getUri_type()+",getUri_param:"+payProportionResponse.getData().getAdx().getUri_param());
													Intent intent = new Intent(StartActivity.this,HomeActivity.class);
													intent.putExtra("jump_key",payProportionResponse.getData().getAdx().getUri_type());
													intent.putExtra("jump_vlaue",payProportionResponse.getData().getAdx().getUri_param());
													startActivity(intent);
												}
											});
										}
									});
							// Returning here skips the immediate goHome below, so the 500 ms jump
							// posted above still fires unless skip or the ad is tapped first.
							return;
						} else {
							// Big-gift resources are downloaded only when there is no ad to show.
							GiftResources.downloadGifts(getApplicationContext(), payProportionResponse.getData().getBiggift());
						}
					}
					// Cancels the jump posted above so that goHome does not run a second time.
					handler.removeCallbacks(jumpRunnable);
					goHome();
				}else{
					// A non-success result still moves on to home after 500 ms, unless an expired
					// session (-100) has already finished this screen for login.
					if (!isFinishing()) {
						handler.postDelayed(jumpRunnable, 500);
					}
					CommonUtils.showToastMessage(response.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable error) {
				// On a network failure the app still goes home after 500 ms, and a toast reports
				// the failure.
				handler.postDelayed(jumpRunnable, 500);
				CommonUtils.showToast(StartActivity.this, getString(R.string.fail_to_net));	
			}
		});				
	}

	private boolean isSplashBlocked() {
		return false;
	}
}
