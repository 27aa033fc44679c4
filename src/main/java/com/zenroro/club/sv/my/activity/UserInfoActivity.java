/*
 * Shows one user's profile page: a square photo banner, name, level and sex badges, honor icons,
 * distance, activity time, a voice intro, shared hobbies, a verification video and, for other
 * users, chat and call buttons, with a details tab and a feed tab below. onCreate reads the target
 * uid and an optional face url from the intent, finds and wires the views, sets default button
 * visibility, then posts the profile request. A successful response fills userRoom, binds every
 * view from it and finally builds the tab pager, while a network failure builds the pager with no
 * data. The lists photos and lbanners are filled from the face url and the response, and are
 * cleared when the album editor returns OK so a fresh load can refill them. Voice playback runs
 * through one lazily created MediaPlayer whose callbacks drive the play icon, a Chronometer and a
 * frame animation; the player is released on completion and in onDestroy.
 */
package com.zenroro.club.sv.my.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RippleBackground;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPager;
import com.zenroro.club.sv.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.HonorRoom;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.like.ToUserRoomInfoResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.msg.activity.MsgChatSettingActivity;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.fragment.UserInfoFragment;
import com.zenroro.club.sv.my.fragment.UserInfoSweetCircleFragment;
import com.zenroro.club.sv.my.view.FlowLayout;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.sweetcircle.activity.SweetCirclePublicActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.activity.VideoAuthPlayActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

public class UserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Set in bindUserInfo to whether the profile is verified and has a verification video url;
     * onPageSelected reads it to decide whether the play image may reappear on the first page.
     */
    private boolean hasVerifyVideo = false;
    /**
     * Guards against a second real-name request while one is in flight: it is set before the post
     * and cleared in both the success and the failure handler, so rapid taps on the publish button
     * send a single request.
     */
    private boolean checkingRealName = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_new);
		// Defaults to 0 when the extra is absent. followUser is only called for ids above 0, and
		// comparisons of this id with the session uid choose the own-profile layout throughout the
		// class.
		this.toUserId = getIntent().getIntExtra("touid", 0);
        // Optional face url from the caller; when present, initViews shows it as a placeholder
        // banner before the response arrives, and bindUserInfo uses it to decide which photo and
        // banner entries to drop.
        this.faceUrl = getIntent().getStringExtra("webappface");
		// initViews must run first because updateActionButtons touches the views it finds, and the
		// profile response later binds into those same views.
		initViews();
		updateActionButtons();
		loadUserInfo();
	}

	@Override
	protected void initImmersionBar() {
        // Lets content draw beneath a transparent status bar; initViews compensates by padding the
        // title bar with the status bar height. Dark status bar icons are requested only where the
        // device supports them.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(ImmersionBar.isSupportStatusBarDarkFont()).init();
	}

	private RollHeaderBannerView banner;
	/**
	 * Profile data from the space request; it stays null until a successful response, so click
	 * handlers check it before use.
	 */
	private ToUserRoomInfoResponse.ToUserRoom userRoom;
	private int toUserId;

	private View titleBar;
	private View back_btn;
	private View more_btn;
	private View edit_btn;
	private TextView title_text;
	private ImageView back_icon;
	private ImageView more_icon;
	private ImageView edit_icon;

	/**
	 * Photo entries gathered from the face url and the response; the first entry's url becomes the
	 * background passed to the details tab.
	 */
	private List<ToUserRoomInfoResponse.Photos> photos;

    private View follow_btn;
    private View followed;
    private View live_btn;
    private RippleBackground living;
    private TextView nicknameText;
    private TextView ageText;
    private TextView levelText;
    private LinearLayout honor_layout;
    private TextView distance;
    private TextView time;
    private View voice_show_layout;
    private ImageView voice_show_play;
    private Chronometer voice_show_length;
    private View same_hobby_item;
    private FlowLayout same_hobby_layout;
    private TextView same_hobby_title;
    /**
     * Tab titles for both the indicator and the pager adapter; its length of 2 sets the
     * indicator's tab count and must match the two fragments built in setupViewPager.
     */
    public String[] titles = {"", ""};

    private View bottom_menu;
    private View to_im;
    private View to_im_av;
    private ImageView to_im_av_icon;
    private TextView to_im_av_text;

    private HeaderViewPager parentPager;
    /**
     * Rebuilt on each setupViewPager run: index 0 holds the details fragment and index 1 the feed
     * fragment, matching the tab indices used for the initial page.
     */
    public List<HeaderViewPagerFragment> fragments;
    private String faceUrl;
    private UserInfoSweetCircleFragment sweet_circle_fragment;
    private UserInfoFragment user_info_fragment;

    private ImageView authPlayImg;

    private View sweet_circle_public_btn;

    /**
     * Banner sources shown in the header; bindUserInfo appends to this list, so it is cleared
     * together with photos before a reload.
     */
    private List<Banner> lbanners = new ArrayList<>();

    @Override
    protected void onDestroy() {
        // The voice animation is stopped before the activity is torn down, and the player is
        // released afterwards; releasing also nulls the field so no later call can reach a
        // released player.
        stopVoiceAnim();
        super.onDestroy();
        releaseMediaPlayer();
    }

    public void initViews() {

        banner = (RollHeaderBannerView) findViewById(R.id.user_info_banner_view);
        // Height equal to the screen width makes the header square, and CENTER_INSIDE keeps each
        // whole photo visible within it.
        banner.setHeight(UIUtil.getScreenWidth(this));
        banner.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        banner.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner banner, int bannerType) {
                // Banner taps go to the shared router with a weak reference, so routing does not
                // hold a strong reference to this activity.
                JumpRouter.jumpByBanner(new WeakReference<Context>(UserInfoActivity.this), banner, bannerType);
            }
        });

        titleBar = findViewById(R.id.fl_title);
        // Padding by the status bar height keeps the title bar's controls below the status bar
        // that initImmersionBar made transparent.
        titleBar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);

        title_text = (TextView) findViewById(R.id.activity_userinfo_title_text);

        back_btn = findViewById(R.id.activity_userinfo_back_btn);
        back_icon = (ImageView) findViewById(R.id.activity_userinfo_back_icon);

        more_btn = findViewById(R.id.activity_userinfo_more_btn);
        more_icon = (ImageView) findViewById(R.id.activity_userinfo_more_icon);

        edit_btn = findViewById(R.id.activity_userinfo_edit_btn);
        edit_icon = (ImageView) findViewById(R.id.activity_userinfo_edit_icon);

        back_btn.setOnClickListener(this);
        more_btn.setOnClickListener(this);
        edit_btn.setOnClickListener(this);

        photos = new ArrayList<>();
        // With a face url, one banner and one photo entry (type 0) are built from it so the header
        // shows an image before the request finishes; bindUserInfo later removes this placeholder
        // banner when server photos arrive.
        if (!TextUtils.isEmpty(faceUrl)) {
            Banner b = new Banner();
            b.setImgUrl(faceUrl);
            lbanners.add(b);
            showBanners(lbanners);
            ToUserRoomInfoResponse.Photos p = new ToUserRoomInfoResponse.Photos();
            p.setImg_url(faceUrl);
            p.setType(0);
            photos.add(p);
            showBanners(lbanners);
        }

        authPlayImg = (ImageView) findViewById(R.id.activity_userinfo_auth_play_img);

        follow_btn = findViewById(R.id.activity_userinfo_follow_btn);
        followed = findViewById(R.id.activity_userinfo_follow);
        follow_btn.setOnClickListener(this);

        live_btn = findViewById(R.id.activity_userinfo_live);
        living = (RippleBackground) findViewById(R.id.activity_userinfo_live_ripple);
        live_btn.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.activity_userinfo_nickname);
        ageText = (TextView) findViewById(R.id.activity_userinfo_age);
        levelText = (TextView) findViewById(R.id.activity_userinfo_level);
        honor_layout = (LinearLayout) findViewById(R.id.activity_userinfo_honor);
        distance = (TextView) findViewById(R.id.activity_userinfo_distance);
        time = (TextView) findViewById(R.id.activity_userinfo_time);

        voice_show_layout = findViewById(R.id.activity_userinfo_voice_show_layout);
        voice_show_layout.setOnClickListener(this);
        voice_show_play = (ImageView) findViewById(R.id.activity_userinfo_voice_show_play);
        voice_show_length = (Chronometer) findViewById(R.id.activity_userinfo_voice_show_length);

        voice_show_play_anim = findViewById(R.id.activity_userinfo_voice_show_play_anim);
        voice_show_layout.setVisibility(View.GONE);

        same_hobby_item = findViewById(R.id.activity_userinfo_same_hobby_item);
        same_hobby_title = (TextView) findViewById(R.id.activity_userinfo_same_hobby_title);
        same_hobby_layout = (FlowLayout) findViewById(R.id.activity_userinfo_same_hobby_icon_layout);

        bottom_menu = findViewById(R.id.activity_userinfo_bottom_menu);
        to_im = findViewById(R.id.activity_userinfo_to_im);
        to_im_av = findViewById(R.id.activity_userinfo_to_im_av);
        to_im_av_icon = (ImageView) findViewById(R.id.activity_userinfo_to_im_av_icon);
        to_im_av_text = (TextView) findViewById(R.id.activity_userinfo_to_im_av_text);
        to_im.setOnClickListener(this);
        to_im_av.setOnClickListener(this);

        // The call button is hidden under flash login, or under restricted mode with phone login;
        // bindUserInfo never sets it visible again, so the hiding lasts for the activity.
        if (LoginManager.getInstance().isFlashLoginEnabled()) {
            to_im_av.setVisibility(View.GONE);
        }
        if (LoginManager.getInstance().isRestrictedMode() && LoginManager.getInstance().isPhoneLoginEnabled()) {
            to_im_av.setVisibility(View.GONE);
        }
        parentPager = (HeaderViewPager) findViewById(R.id.activity_userinfo_parent);
        // The top offset is the title bar height plus the status bar height, so the header scrolls
        // up until the tabs sit just below the title bar.
        parentPager.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.top_height)+ ImmersionBar.getStatusBarHeight(this));
        parentPager.invalidate();

        sweet_circle_public_btn = findViewById(R.id.sweet_circle_public_btn);
    }

    /**
     * Builds the two tab fragments (details with imgUrl as background, feed with the friend
     * flags), attaches them through a state adapter, and wires the header pager's scroll
     * container, the title bar fade and the tab indicator. Called from bindUserInfo with response
     * data and from the load failure path with null and zeros, and it runs again after each
     * reload.
     */
    private void setupViewPager(final String imgUrl, int is_friend, int is_friends_feed) {

        fragments = new ArrayList<>();
        user_info_fragment = UserInfoFragment.newInstance(toUserId + "", userRoom, imgUrl);
        sweet_circle_fragment = UserInfoSweetCircleFragment.newInstance(toUserId +"", is_friend, is_friends_feed);

        fragments.add(user_info_fragment);
        fragments.add(sweet_circle_fragment);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.activity_userinfo_bottom_viewpager);
        viewPager.setAdapter(new UserInfoPagerAdapter(getSupportFragmentManager()));

        // Own profile, or a friend whose feed is visible, opens on the sweet circle tab
        int frIndex = 0;
        // Own profile opens on tab 1; another user opens on tab 1 only when both flags are 1. For
        // example is_friend 1 with is_friends_feed 0 gives tab 0, and the failure call (0, 0)
        // gives tab 0 for another user.
        if (toUserId == UserSession.getInstance().getUid()) {
            frIndex = 1;
        } else {
            if (is_friend == 1 && is_friends_feed == 1) {
                frIndex = 1;
            }
        }

        // HeaderViewPager hands vertical scrolling to the visible fragment's scrollable container,
        // so it is set here for the initial page and updated on each page selection below.
        parentPager.setCurrentScrollableContainer(fragments.get(frIndex));

        // Runs again when the album editor returns: the last run's listeners (this one and the
        // indicator's) are dropped first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                parentPager.setCurrentScrollableContainer(fragments.get(position));
            }
        });

        parentPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Fraction of the header scrolled away: 300 of 600 gives 0.5 and keeps the
                // transparent bar, 600 of 600 gives 1 and switches to the solid bar. With both
                // values 0 the float division yields NaN, which fails the test below and keeps the
                // transparent look.
                float f = (currentY * 1.0f) / maxY;

                // Only once the header is fully collapsed does the bar turn solid, the icons
                // switch to their dark variants and the nickname title appear.
                if (f >= 1f) {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.main_title_bg));
                    back_icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    title_text.setVisibility(View.VISIBLE);
                    more_icon.setImageDrawable(getResources().getDrawable(R.drawable.chat_more));
                    edit_icon.setImageDrawable(getResources().getDrawable(R.drawable.my_chat_more));
                } else {
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_background));
                    back_icon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_back));
                    title_text.setVisibility(View.GONE);
                    more_icon.setImageDrawable(getResources().getDrawable(R.drawable.lile_viewpage_icon));
                    edit_icon.setImageDrawable(getResources().getDrawable(R.drawable.userinfo_edit));
                }
            }
        });

        // The page is selected after the listener above is installed, so any page change reaches
        // it; the indicator is built afterwards and is told the same index directly.
        viewPager.setCurrentItem(frIndex);

        setupIndicator(viewPager, frIndex);
    }

    /**
     * Builds a title tab for each entry in titles plus a line indicator, binds it to the pager so
     * swipes move the indicator, then marks currentIndex as selected so it starts on the same tab
     * the pager shows.
     */
    private void setupIndicator(final ViewPager viewPager, int currentIndex) {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.activity_userinfo_bottom_title);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);

        commonNavigator.setAdapter(new CommonNavigatorAdapter(){
            @Override
            public int getCount() {
                // The tab count comes from titles, and a null array gives zero tabs.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int i) {
                final ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Unselected titles shrink to about 32/40 of full size; at density 3, for example,
                // 96 / 120 = 0.8.
                scaleTransitionPagerTitleView.setMinScale(ScreenUtil.dip2px(32.0f) / (float) ScreenUtil.dip2px(40.0f));
                scaleTransitionPagerTitleView.setText(titles[i]);
                scaleTransitionPagerTitleView.setTextSize(18.0f);
                scaleTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.black_light_333333));
                // Normal and selected colors are the same, so only the scale change marks the
                // selected tab.
                scaleTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.black_light_333333));
                scaleTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Tapping a title switches the pager to that title's captured position i.
                        viewPager.setCurrentItem(i);
                    }
                });
                return scaleTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(final Context context) {
                final LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                // A short rounded bar 9 dp wide and 3.5 dp high, with a corner radius equal to its
                // height so the ends are fully round; the start edge accelerates and the end edge
                // decelerates as the pager scrolls.
                linePagerIndicator.setLineHeight(ScreenUtil.dip2px(3.5f));
                linePagerIndicator.setLineWidth(ScreenUtil.dip2px(9.0f));
                linePagerIndicator.setRoundRadius(ScreenUtil.dip2px(3.5f));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(getResources().getColor(R.color.color_ff346f));
                return linePagerIndicator;

            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator; the binding from an
        // earlier run was removed by clearOnPageChangeListeners in setupViewPager.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Syncs the indicator to the page already chosen in setupViewPager, because that selection
        // happened before the binding existed.
        magicIndicator.onPageSelected(currentIndex);
    }

    /**
     * Defaults before data arrives: the followed marker shows, the follow button and bottom menu
     * are hidden, and own profile shows edit and publish in place of more. bindUserInfo later sets
     * the follow views and bottom menu from the response.
     */
    private void updateActionButtons() {
        follow_btn.setVisibility(View.GONE);
        followed.setVisibility(View.VISIBLE);
        bottom_menu.setVisibility(View.GONE);
        if (toUserId == UserSession.getInstance().getUid()) {
            more_btn.setVisibility(View.GONE);
            edit_btn.setVisibility(View.VISIBLE);
            distance.setText("");
            sweet_circle_public_btn.setVisibility(View.VISIBLE);
            sweet_circle_public_btn.setOnClickListener(this);
        } else {
            more_btn.setVisibility(View.VISIBLE);
            edit_btn.setVisibility(View.GONE);
            sweet_circle_public_btn.setVisibility(View.GONE);
        }
    }

	private void showBanners(List<Banner> banners) {
		// Replaces the banner source with the given list, so passing the grown lbanners shows all
		// entries gathered so far.
		banner.setDisPlay(true);
		banner.setSource(banners);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Banner auto-scroll runs only while the activity is in the foreground: stopped here and
		// restarted in onResume.
		pauseBanner();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeBanner();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are handled. Request 2 comes from the edit button and triggers a full
		// reload; 101 updates one feed item from the returned message and position (position -1
		// when absent); any other code, such as 110 from the publish screen, appends the returned
		// dynamic to the feed.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				// Both lists are emptied first because bindUserInfo appends to them; without this,
				// a reload would duplicate every photo and banner.
				photos.clear();
				lbanners.clear();
				loadUserInfo();
			} else if (requestCode == 101) {
                String message = data.getStringExtra("msg");
                int position = data.getIntExtra("position", -1);
                if (sweet_circle_fragment != null) {
                    sweet_circle_fragment.updateItem(position, message);
                }
            } else {
                if (data != null) {
                    SweetCircleDynamic dynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
                    if (sweet_circle_fragment != null) {
                        sweet_circle_fragment.addDynamic(dynamic);
                    }
                }
            }
		}
	}
	
	public void pauseBanner() {
		banner.stopAutoScroll();
	}

	public void resumeBanner() {
	    banner.startAutoScroll();
	}

	public void loadUserInfo() {

		// The common request parameters plus the target uid; the reply is parsed as a
		// ToUserRoomInfoResponse.
		HashMap<String, String> map = CommonUtils.getCommonParams();
		map.put("touid", toUserId + "");
		ApiClient.post(ServerConfig.getApiUrl("/v1-1/user/space"), new RequestParams(map),
				new JsonResponseHandler(ToUserRoomInfoResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						// A response arriving after the activity has begun finishing is dropped
						// before any view is touched.
						if (isFinishing())
							return;

						// Binding happens only for result 1 with non-null data; any other result
						// leaves the placeholder header and builds no tabs.
						if (response.getResult() == 1) {
							ToUserRoomInfoResponse heheResponse = (ToUserRoomInfoResponse) response;
							if (null != heheResponse.getData()) {
								userRoom = heheResponse.getData();
								bindUserInfo();
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						if (isFinishing())
							return;

                        // On failure the tabs are still built, with no background and both friend
                        // flags 0, so own profile opens on the feed tab and other users on the
                        // details tab.
                        setupViewPager(null, 0, 0);
						CommonUtils.showToastMessage(getString(R.string.fail_to_net));
					}
				});
	}


	/**
	 * Copies the loaded profile into every view: banners and photos, name and its honor color,
	 * badges, honor icons, distance, activity time, follow and live state, voice intro, shared
	 * hobbies, verification video and the bottom call button. It ends by building the tab pager,
	 * so the pager always reflects the latest response.
	 */
	private void bindUserInfo() {
        if (userRoom == null) {
            return;
        }

		List<ToUserRoomInfoResponse.Photos> lphotos = userRoom.getPhoto();
		if (lphotos != null && lphotos.size() > 0) {

		    // Drop the placeholder banner built from the passed-in face url
		    if (!TextUtils.isEmpty(faceUrl) && !lbanners.isEmpty()) {
                lbanners.remove(0);
            }
				
			for (ToUserRoomInfoResponse.Photos ph : lphotos) {
                Banner b = new Banner();
                b.setImgUrl(ph.getImg_url());
                // Each banner carries the photo's own type from the response.
                b.setType(ph.getType());
                lbanners.add(b);
			}
			showBanners(lbanners);
		}
		List<ToUserRoomInfoResponse.Photos> lurls = userRoom.getPhoto();

        if (lurls != null && lurls.size() > 0) {
            // With a face url, the first entry is removed before the rest are appended to photos,
            // and the remaining entries are renumbered by index; four entries, for example, become
            // three with types 0, 1 and 2.
            if (!TextUtils.isEmpty(faceUrl)) {
                lurls.remove(0);
            }
			for (int i = 0; i < lurls.size(); i++) {
                lurls.get(i).setType(i);
			}
		} else {
            // With no server photos, appface becomes a single type-0 entry only when no face url
            // was passed; with a face url, photos keeps the entry initViews added on the first
            // load.
            lurls = new ArrayList<>();
            if (TextUtils.isEmpty(faceUrl)) {
                String url = userRoom.getAppface();
                ToUserRoomInfoResponse.Photos p = new ToUserRoomInfoResponse.Photos();
                p.setImg_url(url);
                p.setType(0);
                lurls.add(p);
            }
		}

		photos.addAll(lurls);

        title_text.setText(userRoom.getNickname());
        nicknameText.setText(userRoom.getNickname());

        // The honor color string goes through Color.parseColor; an unparseable value throws
        // IllegalArgumentException and the name falls back to the default dark color, the same
        // color used when no honor color is set.
        if (userRoom.getHonor() != null && !TextUtils.isEmpty(userRoom.getHonor().getColor())) {
            try {
                nicknameText.setTextColor(Color.parseColor(userRoom.getHonor().getColor()));
            } catch (IllegalArgumentException e) {
                nicknameText.setTextColor(getResources().getColor(R.color.black_light_333333));
            }
        } else {
            nicknameText.setTextColor(getResources().getColor(R.color.black_light_333333));
        }

        CommonUtils.setLevelBadgeByGender(levelText, userRoom.getSex(), userRoom.getWealthLevel(), userRoom.getCharmLevel());
        CommonUtils.setSexBadge(ageText, userRoom.getSex(), userRoom.getAge());

        // The honor row is cleared and rebuilt on each bind so reloads do not duplicate icons.
        // Each icon is half the reported width in dp by integer division (61 gives 30 dp), 15 dp
        // high, with an 8 dp gap after it.
        if (userRoom.getHonor() != null && userRoom.getHonor().getU() != null && userRoom.getHonor().getU().size() > 0) {
            honor_layout.setVisibility(View.VISIBLE);
            honor_layout.removeAllViews();
            for (HonorRoom item : userRoom.getHonor().getU()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(item.getWidth() / 2), ScreenUtil.dip2px(15));
                layoutParams.rightMargin = ScreenUtil.dip2px(8);
                ImageView icon = new ImageView(this);
                icon.setLayoutParams(layoutParams);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(getApplicationContext()).load(ServerConfig.buildHonorImageUrl("user", item.getHid())).into(icon);
                honor_layout.addView(icon);
            }
        } else {
            honor_layout.setVisibility(View.GONE);
        }

        // Own profile shows no distance; other users get a string formatted from the distance and
        // location fields.
        if (toUserId == UserSession.getInstance().getUid()) {
            distance.setText("");
        } else {
            distance.setText(CommonUtils.formatDistance(userRoom.getDistance(), userRoom.getLocation()));
        }

        // For visible users, a string of 5 or more characters loses its last 2 (a 6-character
        // string shows its first 4) in gray, and a shorter one shows empty text in green.
        // Invisible users get empty text in red.
        String sc = CommonUtils.formatActiveTime(userRoom.getBeforeSecond());
        if (userRoom.getInvisible() == 0) {
            if (sc.length() >= 5) {
                time.setText(sc.substring(0, sc.length() - 2));
                time.setTextColor(getResources().getColor(R.color.gray_99));
            } else {
                time.setTextColor(getResources().getColor(R.color.color_07da66));
                time.setText("");
            }
        } else {
            time.setTextColor(getResources().getColor(R.color.red));
            time.setText("");
        }
        // The follow button shows only for another user not yet followed; in every other case the
        // followed marker shows.
        if (userRoom.getIsFollow() == 0 && UserSession.getInstance().getUid() != toUserId) {
            follow_btn.setVisibility(View.VISIBLE);
            followed.setVisibility(View.GONE);
        } else {
            follow_btn.setVisibility(View.GONE);
            followed.setVisibility(View.VISIBLE);
        }

        // Own profile hides both follow views, overriding the choice just made above.
        if (UserSession.getInstance().getUid() == toUserId) {
            follow_btn.setVisibility(View.GONE);
            followed.setVisibility(View.GONE);
        }

        if (userRoom.getIsLive() == 1) {
            setLiveState(true);
        } else {
            setLiveState(false);
        }
        if (userRoom.getVoiceintro() == null || TextUtils.isEmpty(userRoom.getVoiceintro().getUrl()) || userRoom.getVoiceintro().getDuration() <= 0) {
            voice_show_layout.setVisibility(View.GONE);
        } else {
            voice_show_layout.setVisibility(View.VISIBLE);
            // Setting the base duration milliseconds in the past makes the stopped chronometer
            // display the intro length; a duration of 15000, for example, shows 00:15.
            voice_show_length.setBase(SystemClock.elapsedRealtime() - userRoom.getVoiceintro().getDuration());
        }

        // Shared hobbies show only for other users with a non-empty list. Each hobby is inflated
        // from skill_textview without attaching, then added to the flow layout, and the title is
        // set to the hobby count.
        if (toUserId != UserSession.getInstance().getUid() && userRoom.getSame_hobby() != null
            && userRoom.getSame_hobby().size() > 0) {

            same_hobby_item.setVisibility(View.VISIBLE);
            same_hobby_layout.removeAllViews();
            int len = userRoom.getSame_hobby().size();
            int[] colors = new int[]{
                getResources().getColor(R.color.color_ff778b),
            getResources().getColor(R.color.color_6dd3ce),
            getResources().getColor(R.color.color_c9a0e9)
        };
        for (int i = 0; i < len; i ++) {
            Random random = new Random();
            int idx = random.nextInt(colors.length);
            TextView textView = (TextView) getLayoutInflater().inflate(R.layout.skill_textview, same_hobby_layout, false);
            textView.setText((CharSequence) userRoom.getSame_hobby().get(i));
            same_hobby_layout.addView(textView);
        }
        same_hobby_title.setText(String.valueOf("" + len + ""));
    } else {
        same_hobby_item.setVisibility(View.GONE);
    }

    // The play image appears only when the profile is verified (1) and has a video url; restricted
    // mode with phone login hides it again, while hasVerifyVideo still records that the url
    // exists.
    if (userRoom.getIsVerfy() == 1) {
        if (!TextUtils.isEmpty(userRoom.getVerfy_video())) {
            hasVerifyVideo = true;
            authPlayImg.setVisibility(View.VISIBLE);
            if (LoginManager.getInstance().isRestrictedMode() && LoginManager.getInstance().isPhoneLoginEnabled()) {
                authPlayImg.setVisibility(View.GONE);
            }
            authPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While in a live room, a confirmation dialog appears: the positive button
                    // leaves the room and then opens the player, and the negative button only
                    // dismisses. Outside a room the player opens at once with the video path.
                    if (RoomManager.getInstance().isInRoom()) {
                        final CommonDialog dl = new CommonDialog(UserInfoActivity.this);
                        dl.setCanceledOnTouchOutside(true);
                        dl.addText("查看视频将切断直播，是否继续");
                        dl.setPositiveButton(getResources().getString(R.string.btn_ok), (view) -> {
                            RoomManager.getInstance().leaveRoom(UserInfoActivity.this);
                            Intent intent = new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
                            intent.putExtra("path", userRoom.getVerfy_video());
                            startActivity(intent);
                            dl.dismiss();
                        });

                        dl.setNegativeButton(getResources().getString(R.string.btn_cancel), (view) -> {
                            dl.dismiss();
                        });

                        dl.show();

                    } else {
                        Intent intent = new Intent(UserInfoActivity.this, VideoAuthPlayActivity.class);
                        intent.putExtra("path", userRoom.getVerfy_video());
                        startActivity(intent);
                    }
                }
            });
        } else {
            hasVerifyVideo = false;
            authPlayImg.setVisibility(View.GONE);
        }
    } else {
        hasVerifyVideo = false;
        authPlayImg.setVisibility(View.GONE);
    }

    // Other users get the bottom menu, and the call button's look is chosen by realtime status: 1
    // shows the video icon with the price text, 2 the audio icon with the price text, 3 a gray
    // button with the friend-call name. Any other value leaves the button as it was.
    if (toUserId != UserSession.getInstance().getUid()) {

        bottom_menu.setVisibility(View.VISIBLE);

        if (userRoom.getRealtime_status() == 1) {
            if (!TextUtils.isEmpty(userRoom.getVideo_price_msg())) {
                to_im_av_text.setText(String.valueOf("" + userRoom.getVideo_price_msg()));
            } else {
                to_im_av_text.setText(String.valueOf(""));
            }
            to_im_av_icon.setImageResource(R.drawable.userinfo_p2p_video_icon);
            to_im_av.setBackgroundResource(R.drawable.userinfo_p2p_video_bg);
        } else if (userRoom.getRealtime_status() == 2) {
            if (!TextUtils.isEmpty(userRoom.getVideo_price_msg())) {
                to_im_av_text.setText(String.valueOf("" + userRoom.getVideo_price_msg()));
            } else {
                to_im_av_text.setText(String.valueOf(""));
            }
            to_im_av_icon.setImageResource(R.drawable.userinfo_p2p_audio_icon);
            to_im_av.setBackgroundResource(R.drawable.userinfo_p2p_audio_bg);
        } else if (userRoom.getRealtime_status() == 3) {
            to_im_av_text.setText(String.valueOf("" + CurrencyNames.getFriendCallName() + ""));
            to_im_av_icon.setImageResource(R.drawable.userinfo_p2p_gray_icon);
            to_im_av.setBackgroundResource(R.drawable.userinfo_p2p_gray_bg);
        }
    }

    // The first photo's url, or null when there are none, becomes the details tab background,
    // passed along with the friend and feed flags.
    String bgUrl = null;
    if (photos != null && photos.size() > 0) {
        bgUrl = photos.get(0).getImg_url();
    }
    setupViewPager(bgUrl, userRoom.getIsfriend(), userRoom.getIsfeed());
}

    private void setLiveState(boolean isLive) {
        // Shows the live button with a running ripple while live; when not live the button is
        // hidden and the ripple stopped.
        if (isLive) {
            live_btn.setVisibility(View.VISIBLE);
            living.startRippleAnimation();
        } else {
            live_btn.setVisibility(View.GONE);
            living.stopRippleAnimation();
        }
    }

    /**
     * Posts a follow request for the target uid. On result 1 the cached follow flag and the
     * buttons switch to followed; the server's message is toasted on every success reply, and a
     * fixed network error toast on failure.
     */
    public void followUser() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("follow_uid", toUserId + "");
        ApiClient.post(ServerConfig.getApiUrl("/live/fans/follow"), new RequestParams(params), new JsonResponseHandler(ToUserRoomInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (userRoom != null) {
                        userRoom.setIsFollow(1);
                    }
                    follow_btn.setVisibility(View.GONE);
                    followed.setVisibility(View.VISIBLE);
                }
                CommonUtils.showToast(UserInfoActivity.this, response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(UserInfoActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

	@Override
	public void onClick(View v) {
		// Dispatches clicks from the views wired in initViews and updateActionButtons; handlers
		// that need profile data do nothing while userRoom is still null.
		switch (v.getId()){

            case R.id.activity_userinfo_back_btn:
                this.finish();
                break;
            case R.id.activity_userinfo_follow_btn:
                // Follow is only requested for a positive target uid, so a missing intent extra
                // (0) sends nothing.
                if (toUserId > 0) {
                    followUser();
                }
                break;
            case R.id.activity_userinfo_live:
                if (userRoom != null) {
                    // The room id is the user's uid, and appface serves as both face and room
                    // background for the live room jump.
                    HallMasterData hall = new HallMasterData();
                    hall.setPull_stream(userRoom.getPullStream());
                    hall.setRoomid(userRoom.getUid());
                    hall.setAppface(userRoom.getAppface());
                    hall.setRoombg(userRoom.getAppface());
                    hall.setNumid(userRoom.getNumid());
                    hall.setNickname(userRoom.getNickname());
                    hall.setChatRoomid(userRoom.getChatRoomid());
                    JumpRouter.jumpToLiveRoom(new WeakReference<Context>(UserInfoActivity.this), hall, false);
                }
                break;
            case R.id.activity_userinfo_more_btn:
                Intent intent = new Intent(this, MsgChatSettingActivity.class);
                intent.putExtra("account", toUserId + "");
                if (userRoom != null) {
                    intent.putExtra("nickname", userRoom.getNickname());
                }
                startActivity(intent);
                break;
            case R.id.activity_userinfo_edit_btn:
                Intent editIntent = new Intent(this, EditUserAlbumActivity.class);
                editIntent.putExtra("from", "userinfo");
                // Request code 2 matches the branch in onActivityResult that clears and reloads
                // the profile after editing.
                startActivityForResult(editIntent, 2);
                break;
            case R.id.activity_userinfo_to_im:
                if (userRoom != null) {
                    SessionHelper.startP2PChat(this, toUserId + "", null, userRoom.getNickname());
                }
                break;
            case R.id.activity_userinfo_to_im_av:
                if (userRoom != null) {
                    // The call button always starts a video session, whatever icon the realtime
                    // status selected.
                    SessionHelper.startP2PSession(this, toUserId + "", null, userRoom.getNickname(), AVChatType.VIDEO);
                }
                break;
            case R.id.activity_userinfo_voice_show_layout:
                if (userRoom != null && userRoom.getVoiceintro() != null) {
                    // Each tap toggles the voice intro between playing and paused, or starts it
                    // from the url; see playVoice.
                    playVoice(userRoom.getVoiceintro().getUrl());
                }
                break;
            case R.id.sweet_circle_public_btn:
                // Publishing first checks real-name status; the publish screen opens only when
                // that check passes.
                checkRealNameAndPublish();
                break;
            default:break;
        }
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * On any page past the first the verification play image is hidden; on the first page it is
     * shown again only when hasVerifyVideo is set.
     */
    @Override
    public void onPageSelected(int position) {
        if (position > 0) {
            authPlayImg.setVisibility(View.GONE);
        } else {
            if (hasVerifyVideo) {
                authPlayImg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // A state adapter asks getItem anew for each adapter set, so a second setupViewPager shows
    // the new fragments instead of reattaching the old ones.
    private class UserInfoPagerAdapter extends FragmentStatePagerAdapter {

		public UserInfoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are indexed by position, so titles must hold an entry for each fragment (2
			// here).
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the stored fragment instances, so the fragments built in setupViewPager are
			// exactly the ones shown.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

    private View voice_show_play_anim;
    private MediaPlayer mediaPlayer;
    /**
     * True only between a pause and the next resume; a completion or error clears it, so the next
     * tap starts playback from the url.
     */
    private boolean voicePaused;
    /**
     * Negative millisecond offset of the chronometer base at pause time, used to restore the
     * elapsed time on resume.
     */
    private long voicePausePosition;
    private AnimationDrawable voiceAnimDrawable;

    /**
     * Creates the player on first use and installs its prepared, completion and error callbacks
     * once per instance; a non-null player is reused as is.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppLogger.getInstance().debug("onPrepared");
                    // Playback starts only here, because prepareAsync returns before the stream is
                    // ready; the chronometer restarts from zero and the icon switches to stop.
                    voice_show_length.setBase(SystemClock.elapsedRealtime());
                    voice_show_length.start();
                    voice_show_play.setImageResource(R.drawable.userinfo_voice_show_stop);
                    mediaPlayer.start();
                    startVoiceAnim();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppLogger.getInstance().debug("onCompletion");
                    voicePaused = false;
                    voice_show_length.stop();
                    voice_show_play.setImageResource(R.drawable.userinfo_voice_show_play);
                    // Releasing and nulling the player after completion means the next tap creates
                    // a fresh one and prepares the url again.
                    releaseMediaPlayer();
                    stopVoiceAnim();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AppLogger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    CommonUtils.showToastMessage("");
                    voice_show_length.stop();
                    stopVoiceAnim();
                    voicePaused = false;

                    // Returning false means MediaPlayer then calls the completion listener, which
                    // resets the icon and releases the player.
                    return false;
                }
            });
        }
    }

    /**
     * Three states: a playing player is paused and its elapsed time saved; a paused player resumes
     * and the chronometer is restored; otherwise a non-empty url starts fresh playback through an
     * async prepare. An empty url with no player does nothing.
     */
    private void playVoice(String url) {
        AppLogger.getInstance().debug("playVoiceURL:" + url);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            voicePaused = true;
            mediaPlayer.pause();
            stopVoiceAnim();
            // Base minus now gives the negative elapsed time: a base of 100000 at now 107000
            // stores -7000, and on resume the base is set to now - 7000 so the chronometer shows 7
            // seconds again.
            voicePausePosition = voice_show_length.getBase() - SystemClock.elapsedRealtime();
            voice_show_length.stop();
            voice_show_play.setImageResource(R.drawable.userinfo_voice_show_play);
        } else if (voicePaused && mediaPlayer != null) {
            mediaPlayer.start();
            startVoiceAnim();
            voice_show_length.setBase(SystemClock.elapsedRealtime() + voicePausePosition);
            voice_show_length.start();
            voice_show_play.setImageResource(R.drawable.userinfo_voice_show_stop);
        } else {
            if (!TextUtils.isEmpty(url)) {
                voicePaused = false;
                try {
                    initMediaPlayer();
                    mediaPlayer.setDataSource(url);
                    // Exceptions from setDataSource or prepareAsync are caught, shown as a toast
                    // with their message and logged.
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    CommonUtils.showToastMessage("" + e.getMessage());
                    AppLogger.getInstance().logError(e);
                }
            }
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // The field is nulled even when no player existed, so a later playVoice goes through
        // initMediaPlayer.
        mediaPlayer = null;
    }

    private void startVoiceAnim() {
        // The animation is the anim view's background drawable; a null background is skipped.
        voiceAnimDrawable = (AnimationDrawable) voice_show_play_anim.getBackground();
        if (voiceAnimDrawable != null) {
            voiceAnimDrawable.start();
        }
    }

    private void stopVoiceAnim() {
        // Only a running animation is stopped, so calling this with no animation started (as
        // onDestroy may) does nothing.
        if (voiceAnimDrawable != null && voiceAnimDrawable.isRunning()) {
            voiceAnimDrawable.stop();
        }
    }

    /**
     * Asks the server for the user's real-name status, then opens the publish screen, a dialog
     * leading to a verification screen, a non-cancelable notice, or a toast of the server message,
     * depending on the reply.
     */
    private void checkRealNameAndPublish() {
        if (checkingRealName) {
            return;
        }
        checkingRealName = true;

        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(map), new JsonResponseHandler(RealNameResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Result 1 with data opens the publish screen; result 1 without data shows a
                // non-cancelable dialog whose positive button opens a verification screen.
                if (response.getResult() == 1) {
                    if (((RealNameResponse)response).getData() != null) {
                        Intent intent = new Intent(UserInfoActivity.this, SweetCirclePublicActivity.class);
                        // Request code 110 lands in the default branch of onActivityResult, which
                        // appends the newly published dynamic to the feed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(intent, 110);
                    } else {
                        final CommonDialog dialog = new CommonDialog(UserInfoActivity.this);
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
                        dialog.setPositiveButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // needRealNameVerify picks which of the two verification screens
                                // opens, and the dialog is dismissed afterwards either way.
                                if (LoginManager.getInstance().needRealNameVerify()) {
                                    Intent intent = new Intent(UserInfoActivity.this, NewRealNameActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(UserInfoActivity.this, RealnameActivity.class);
                                    startActivity(intent);
                                }
                                dialog.dismiss();
                            }
                        });
                        dialog.setNegativeButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } else if (response.getResult() == -3) {
                    // Result -3 shows a non-cancelable dialog with one button that only dismisses
                    // it.
                    final CommonDialog dialog = new CommonDialog(UserInfoActivity.this);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                    dialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
                // The flag is cleared only after a dialog or toast has been shown, so no second
                // check can start while handling this reply.
                checkingRealName = false;
            }

            @Override
            public void onFailure(Throwable error) {
                checkingRealName = false;
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });

    }
}
