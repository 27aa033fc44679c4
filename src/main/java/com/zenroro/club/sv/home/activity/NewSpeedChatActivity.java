/*
 * Shows recommended users as a vertical full-screen pager, where each page has a screenshot cover,
 * profile details and a status button, and the settled page plays that user's verification video.
 * One shared KSYMediaPlayer is torn down and rebuilt for each page the user lands on. The page
 * transformer notices when a page comes to rest, starts its video, and asks the server for the
 * next page of users when the list is nearly used up. Each page's TextureView listener creates and
 * releases the Surface the player draws into, and the activity lifecycle pauses and resumes
 * playback. A status tap runs a permission check and a server-side call check before a video or
 * voice call starts.
 */
package com.zenroro.club.sv.home.activity;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.HorizontalLoadingView;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.base.ui.view.dialog.FastChatDialog;
import com.zenroro.club.sv.base.ui.view.dialog.RealNameAuthDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.ShareBean;
import com.zenroro.club.sv.bean.http.ImCheckResponse;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.login.share.ShareHandler;
import com.zenroro.club.sv.login.share.ShareState;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.msg.avchat.AvChatDataCache;
import com.zenroro.club.sv.msg.avchat.mode.AVChatLauncher;
import com.zenroro.club.sv.msg.dialog.NoChatTipsDialog;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.RoomSharePopup;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.videoauth.helper.VideoAuthLauncher;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.support.permission.AndPermissionCheck;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新极速聊天
 */

public class NewSpeedChatActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewSpeedChatActivity";

    /**
     * Backs the adapter. Pages from the server are appended to it, and it is cleared when page 1
     * arrives.
     */
    private List<RecommendItem> items = new ArrayList<>();
    private SpeedChatAdapter adapter;
    private VerticalViewPager viewPager;
    /**
     * Set by onPageSelected. The page transformer, playItem and the surface callbacks compare page
     * ids against it to find the visible page.
     */
    private int currentPosition;                                    // 当前item
    /**
     * Starts at -1 so that it differs from page 0, which lets the first page trigger playback.
     * After that it keeps the same page from being started twice.
     */
    private int playingPosition = -1;
    /**
     * Incremented before each request, so the first request sends page 1.
     */
    private int page = 0;
    /**
     * Set when a response brings no items. After that, loadMore returns at once.
     */
    private boolean noMoreData = false;
    private HorizontalLoadingView loadingView;
    private View guideView;
    /**
     * Treated as a queue: destroyItem adds views at the end and obtainRecycledView takes them from
     * the front. Each view still carries its ItemHolder as its tag.
     */
    private List<View> recycledViews = new ArrayList<>();           // 回收的视图
    /**
     * Maps page position to holder, filled only while the share dot is shown. A share tap uses it
     * to hide the dot on every page currently attached.
     */
    private Map<Integer, ItemHolder> holders = new HashMap<>();
    /**
     * True when the last saved share time is earlier than the start of today. It controls the dot
     * on each page's share button.
     */
    private boolean showSharePoint;

    /**
     * One player for the whole screen. It is created per page in playItem and set back to null by
     * releasePlayer.
     */
    private KSYMediaPlayer mediaPlayer;

    /**
     * Holder of the page that was last given the player. Pause, resume, release and the info
     * listener read its views.
     */
    private ItemHolder currentHolder;
    /**
     * Set when the user taps to pause. It stops resumePlayback from restarting the video, and
     * releasePlayer resets it.
     */
    private boolean pausedByUser;
    /**
     * Set just before the screen closes. It makes the surface callback release the current page's
     * SurfaceTexture instead of keeping it.
     */
    private boolean exiting;

    private RoomSharePopup shareDialog;
    private ShareHandler shareHelper;
    private String shareRoomId;

    /**
     * Keeps the screen on and points the volume keys at the music stream. It builds the views,
     * decides whether share dots show, and then requests page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_new_speed_chat);

        initViews();

        // A saved share time of 0L, the default when nothing is stored, is always earlier than
        // today's start, so users who never shared see the dot. A share saved yesterday evening
        // also shows the dot; a share saved this morning hides it.
        SharedPrefs sp = SharedPrefs.of(this, "file_settings");
        long lastTime = (Long) sp.get("new_speed_chat_share_point", 0L);
        if (lastTime < TimeUtil.getTodayStartTime()) {
            showSharePoint = true;
        }

        loadMore();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaches the saved texture and restarts the player unless the user paused it.
        resumePlayback();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pauses on stop, not on pause, so the video keeps playing while the screen is only partly
        // covered.
        pausePlayback();
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy so it stops drawing before the views are
        // torn down.
        holders.clear();
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Wires the back and guide buttons, the pager, its page transformer and adapter. The guide
     * overlay is shown once, the first time this screen opens.
     */
    private void initViews() {
        View viewBack = findViewById(R.id.new_speed_chat_view_back);
        loadingView = (HorizontalLoadingView) findViewById(R.id.new_speed_chat_view_loading);
        guideView = findViewById(R.id.new_speed_chat_view_guide);

        viewBack.setOnClickListener(this);
        guideView.setOnClickListener(this);

        viewPager = (VerticalViewPager) findViewById(R.id.new_speed_chat_view_pager);
        // Requests zero offscreen pages so that only pages near the visible one hold a
        // TextureView.
        viewPager.setOffscreenPageLimit(0);

        adapter = new SpeedChatAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
            }
        });
        // transformPage runs on every scroll step for every attached page. Playback starts only
        // when the page whose id equals currentPosition sits at offset 0 and is not already
        // playing. Page ids are set to adapter positions in instantiateItem.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                ViewGroup pg = (ViewGroup) page;
                if (pg.getId() == currentPosition && position == 0 && currentPosition != playingPosition) {
                    AppLogger.getInstance().info(TAG, "page.id == " + page.getId() + ", position == " + position);

                    // Prefetches when five or fewer items remain. With 20 items, landing on
                    // position 15 calls loadMore.
                    if (currentPosition >= (items.size() - 5)) {
                        loadMore();
                    }

                    playItem(pg, currentPosition);
                }
            }
        });
        viewPager.setAdapter(adapter);

        SharedPrefs sp = SharedPrefs.of(this, "file_settings");
        // The flag defaults to true and is written as false the first time it is read, so later
        // visits skip the guide.
        boolean showTips = (boolean) sp.get("new_speed_chat_tips", true);
        if (showTips) {
            guideView.setVisibility(View.VISIBLE);
            sp.put("new_speed_chat_tips", false);
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Releases any previous player, then finds the page view whose id equals the position and
     * starts an async prepare of that user's video. Playback itself begins in the prepared
     * listener.
     */
    private void playItem(ViewGroup container, int currentItem) {

        releasePlayer();

        // Set before the view lookup, so the transformer does not retry this position even if the
        // lookup returns early.
        playingPosition = currentItem;

        // Page views are found by id, which instantiateItem sets to the adapter position.
        View currentView = container.findViewById(currentItem);
        if (currentView == null) {
            return;
        }
        ItemHolder holder = (ItemHolder) currentView.getTag();
        RecommendItem item = items.get(playingPosition);

        AppLogger.getInstance().info("currentItem:" + currentItem);

        if (holder == null || item == null) {
            return;
        }

        currentHolder = holder;

        // The loading bar stays visible until the info listener reports that the first frame has
        // rendered.
        loadingView.setVisibility(View.VISIBLE);

        currentHolder.videoUrl = item.getVerfy_video();

        initPlayer();
        AppLogger.getInstance().info("mItemPlayUrl:" + currentHolder.videoUrl);
        try {
            mediaPlayer.setDataSource(currentHolder.videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the page's Surface already exists it is attached here. Otherwise
        // onSurfaceTextureAvailable attaches it when the texture is ready, as long as this page is
        // still current.
        mediaPlayer.prepareAsync();

        if (currentHolder.surface != null) {
            mediaPlayer.setSurface(currentHolder.surface);
        }
    }

    /**
     * Builds and configures the player only when none exists. Because releasePlayer sets the field
     * to null, each playItem call gets a fresh player with the listeners below. Looping is on and
     * decoding is done in software.
     */
    private void initPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new KSYMediaPlayer.Builder(this).build();
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setTimeout(5, 30);
            mediaPlayer.setBufferTimeMax(6);
            mediaPlayer.setBufferSize(15);
            mediaPlayer.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE);
        }
    }

    /**
     * Reloads the current page's URL on the same player. It is used by the completion and error
     * listeners. currentHolder is always set before playItem creates a player.
     */
    private void reloadVideo() {
        if (null != mediaPlayer) {
            mediaPlayer.reload(currentHolder.videoUrl, false);
        }
    }

    /**
     * Pauses the video and hides the current TextureView. The current page's SurfaceTexture is
     * kept by the destroyed callback, so resumePlayback can hand it back.
     */
    private void pausePlayback() {
        AppLogger.getInstance().info(TAG, "videoPlayPause");
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * If the TextureView lost its texture while the screen was stopped, the saved one is put back
     * before the view is shown again. The player restarts only when it exists and the user did not
     * pause it.
     */
    private void resumePlayback() {
        AppLogger.getInstance().info(TAG, "videoPlayResume");

        if (currentHolder != null && currentHolder.textureView != null &&
                !currentHolder.textureView.isAvailable() && currentHolder.surfaceTexture != null) {
            currentHolder.textureView.setSurfaceTexture(currentHolder.surfaceTexture);
        }

        if (currentHolder != null && currentHolder.textureView != null) {
            currentHolder.textureView.setVisibility(View.VISIBLE);
        }

        if (mediaPlayer != null && !pausedByUser) {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.setVideoScalingMode(1);
                mediaPlayer.start();
            }
        }
    }

    /**
     * Stops and frees the player. It also hides the play icon and shows the screenshot cover on
     * the page that was playing, so that page shows its cover if scrolled back to. The field is
     * set to null even when no player existed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            AppLogger.getInstance().info("videoPlayRelease()");
            mediaPlayer.stop();
            mediaPlayer.release();
            if (currentHolder != null) {
                currentHolder.playIconView.setVisibility(View.GONE);
                currentHolder.screenshotLayout.setVisibility(View.VISIBLE);
            }
            pausedByUser = false;
        }
        mediaPlayer = null;
    }

    /**
     * Starts the video as soon as it is ready, but only while the activity is at least STARTED.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {

            // Prepared after onStop: resumePlayback starts it when the screen comes back.
            if (null != mediaPlayer && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                AppLogger.getInstance().info(TAG, "OnPrepared");
                mediaPlayer.setVideoScalingMode(1);
                mediaPlayer.start();
            }
        }
    };

    /**
     * When the first frame renders, this hides the current page's screenshot cover and the global
     * loading bar. The other handled codes only write to the log, and every case returns false.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    AppLogger.getInstance().info(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    if (currentHolder != null && currentHolder.screenshotLayout != null) {
                        currentHolder.screenshotLayout.setVisibility(View.GONE);
                    }
                    loadingView.setVisibility(View.GONE);
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    AppLogger.getInstance().info(TAG, "Buffering Start.");
                    break;
                }
                case 702: {
                    AppLogger.getInstance().info(TAG, "Buffering End.");
                    break;
                }
                case 50001: {
                    AppLogger.getInstance().info(TAG, "Succeed to reload video.");
                    return false;
                }
            }
            return false;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
        }
    };

    /**
     * Looping is enabled, but a completion event still triggers reloadVideo, which restarts the
     * same URL.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            reloadVideo();
        }
    };

    /**
     * Logs the error codes and reloads the same URL on the same player. It returns false.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int i, int extra) {
            AppLogger.getInstance().error(TAG, "OnErrorListener, Error:" + i + ",extra:" + extra);

            reloadVideo();

            return false;
        }
    };

    /**
     * Handles a successful page response. Page 1 replaces the list; later pages are appended. Page
     * 1 can also open FastChatDialog when the server flag is 1.
     */
    private void onLikeDataLoaded(NewLikeResponse.NewLikeData data) {
        if (page == 1) {
            items.clear();
            // The server asks to guide the user to fast chat while its call switches are off.
            if (data != null && data.getGuide_fast_chat() == 1) {
                new FastChatDialog(this).show();
            }
        }
        // A null body, a null list or an empty list marks the end of the data. For example, if
        // page 4 returns no items, later loadMore calls return at once. The adapter is notified in
        // every case.
        if (data == null || data.getList() == null || data.getList().size() == 0) {
            noMoreData = true;
        } else {
            noMoreData = false;
            items.addAll(data.getList());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the next page number together with the common parameters. Only result 1 feeds
     * onLikeDataLoaded; any other result shows the server message, and a network failure shows the
     * generic network error.
     */
    private void loadMore() {
        if (noMoreData) {
            return;
        }
        // The counter advances before the request, so the value sent is the new page number.
        page++;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("page", "" + page);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/fast"), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                NewLikeResponse newLikeResponse = (NewLikeResponse) response;
                if (newLikeResponse.getResult() == 1) {
                    onLikeDataLoaded(newLikeResponse.getData());
                } else {
                    CommonUtils.showToast(NewSpeedChatActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(NewSpeedChatActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Stores the room id in a field and lazily creates one popup that is reused for every page.
     * The popup's getRoomId reads the field, so a reused popup always shares the most recent user.
     */
    private void showShareDialog(String uid) {
        shareRoomId = uid;
        if (shareDialog == null) {
            shareDialog = new RoomSharePopup(this, null, new RoomSharePopup.ShareListener() {
                @Override
                public void onShare(int source, RoomShareResponse.RoomShare share) {
                    // Sharing happens only when the response carries a share config. Its URL,
                    // icon, text, title and image are copied into a ShareBean, and a ShareHandler
                    // is created on first use.
                    if (share != null && share.getShareCfg() != null) {
                        ShareState.setOrigin(ShareState.ShareOrigin.VideoShow);
                        ShareBean mShareBean = new ShareBean();
                        mShareBean.setTargetUrl(share.getShareUrl());
                        mShareBean.setImageIconURL(share.getShareCfg().getIcon());
                        mShareBean.setShareContent(share.getShareCfg().getContent());
                        mShareBean.setShareTitle(share.getShareCfg().getTitle());
                        mShareBean.setImg(share.getShareCfg().getImg());

                        if (shareHelper == null) {
                            shareHelper = new ShareHandler(NewSpeedChatActivity.this);
                        }
                        shareHelper.share(mShareBean, source);
                    }
                }

                @Override
                public String getRoomId() {
                    return shareRoomId;
                }
            });
        }
        shareDialog.showAtBottom(viewPager);
    }

    /**
     * The back button stops playback and sets exiting before finish, so the current page's surface
     * callback releases its texture. The guide view just hides itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_speed_chat_view_back: {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                exiting = true;
                finish();
                break;
            }
            case R.id.new_speed_chat_view_guide: {
                guideView.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Same stop-and-flag sequence as the on-screen back button, before the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        exiting = true;
        super.onBackPressed();
    }

    /**
     * Returns the oldest recycled page view, or null when none is waiting, in which case
     * instantiateItem inflates a new one.
     */
    private View obtainRecycledView() {
        View view = null;
        if (recycledViews.size() > 0) {
            view = recycledViews.get(0);
            recycledViews.remove(0);
        }
        return view;
    }

    /**
     * View cache for one page, stored as the page view's tag and kept across reuse. position is -1
     * until first bound. surfaceTexture and surface belong to the holder: the texture listener
     * creates them and releases them.
     */
    class ItemHolder {
        int position = -1;

        String videoUrl;

        SurfaceTexture surfaceTexture;
        Surface surface;

        TextureView textureView;

        View touchView;
        View screenshotLayout;
        ImageView screenshotView;
        ImageView playIconView;
        ImageView photoView;
        TextView nicknameView;
        TextView onlineView;
        TextView introView;
        View p2pView;
        View shareView;
        View sharePointView;
        View statusView;
        ImageView statusIconView;
        TextView statusTitleView;
        TextView statusContentView;
    }

    /**
     * Adapter over items. It reuses destroyed views and gives every page view an id equal to its
     * position, which is how the rest of the activity finds pages.
     */
    class SpeedChatAdapter extends PagerAdapter {

        private RechargeHelper rechargeHelper = new RechargeHelper();
        private CommonDialog confirmDialog;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Takes a recycled view or inflates and caches a new holder. It then sets the view id and
         * holder position to this page, binds the item and adds the view to the pager. The view
         * itself is the key object that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            AppLogger.getInstance().info(TAG, "instantiateItem");

            View view = obtainRecycledView();
            ItemHolder holder;
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.new_speed_chat_item_layout, null);
                holder.textureView = (TextureView) view.findViewById(R.id.new_speed_chat_item_play_texture_view);
                holder.touchView = view.findViewById(R.id.new_speed_chat_item_touch);
                holder.screenshotLayout = view.findViewById(R.id.new_speed_chat_item_screenshot_layout);
                holder.screenshotView = (ImageView) view.findViewById(R.id.new_speed_chat_item_screenshot);
                holder.playIconView = (ImageView) view.findViewById(R.id.new_speed_chat_item_play_icon);
                holder.photoView = (ImageView) view.findViewById(R.id.new_speed_chat_item_photo);
                holder.nicknameView = (TextView) view.findViewById(R.id.new_speed_chat_item_nickname);
                holder.onlineView = (TextView) view.findViewById(R.id.new_speed_chat_item_online);
                holder.introView = (TextView) view.findViewById(R.id.new_speed_chat_item_intro);
                holder.p2pView = view.findViewById(R.id.new_speed_chat_item_p2p);
                holder.shareView = view.findViewById(R.id.new_speed_chat_item_share);
                holder.sharePointView = view.findViewById(R.id.new_speed_chat_item_share_point);
                holder.statusView = view.findViewById(R.id.new_speed_chat_item_status);
                holder.statusIconView = (ImageView) view.findViewById(R.id.new_speed_chat_item_status_icon);
                holder.statusTitleView = (TextView) view.findViewById(R.id.new_speed_chat_item_status_title);
                holder.statusContentView = (TextView) view.findViewById(R.id.new_speed_chat_item_status_content);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            // Other code finds a page by this id, so it must be reset on every reuse.
            view.setId(position);
            holder.position = position;

            bindItem(holder, items.get(position), position);
            container.addView(view);

            // 记录holder
            if (showSharePoint) {
                holders.put(position, holder);
            }

            return view;
        }

        /**
         * Looks the page view up by its id, queues it for reuse and removes it from the container.
         * The holder is dropped from the share-dot map.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            AppLogger.getInstance().info(TAG, "destroyItem");

            // 缓存视图
            recycledViews.add(container.findViewById(position));

            // 记录holder
            if (showSharePoint) {
                holders.remove(position);
            }

            container.removeView(container.findViewById(position));
        }

        /**
         * Fills a page's views from one item and attaches all click handlers. It also installs a
         * texture listener that captures this position, replacing any listener left on a reused
         * view.
         */
        private void bindItem(final ItemHolder holder, final RecommendItem item, final int position) {
            if (item == null || holder == null) {
                return;
            }

            TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    AppLogger.getInstance().info(TAG, "onSurfaceTextureAvailable--holder.position：" + holder.position);
                    holder.surfaceTexture = surfaceTexture;
                    if (holder.surface == null) {
                        holder.surface = new Surface(holder.surfaceTexture);
                        if (mediaPlayer != null) {
                            if (position == currentPosition) {
                                AppLogger.getInstance().info(TAG, "onSurfaceTextureAvailable--mCurrentItem:" + currentPosition);
                                mediaPlayer.setSurface(holder.surface);
                            }
                        }
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

                    AppLogger.getInstance().info(TAG, "onSurfaceTextureDestroyed--" + exiting);

                    // 不是当前item，可以释放
                    if (position != currentPosition) {
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                        return true;
                    }

                    // 当前item
                    if (exiting) {  // 退出界面
                        if (holder.surface != null) {
                            holder.surface.release();
                            holder.surface = null;
                        }
                        holder.surfaceTexture = null;
                    }
                    return exiting;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                }
            };

            holder.textureView.setSurfaceTextureListener(surfaceListener);

            // The cover is shown on every bind and hidden by the info listener once video frames
            // render.
            holder.screenshotLayout.setVisibility(View.VISIBLE);

            // 截图高度适应
            ViewGroup.LayoutParams lps = holder.screenshotView.getLayoutParams();
            // Resets the height to MATCH_PARENT before the new image loads, so a reused view does
            // not keep the previous image's computed height.
            lps.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.screenshotView.setLayoutParams(lps);

            Glide
                    .with(getApplicationContext())
                    .load(item.getScreenshot())
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.video_pa_boy_bg)
                                    // 最高优先级加载图片
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    )
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // fitToWidth returns false, so Glide still sets the drawable after the
                            // height is adjusted.
                            return fitToWidth(((Drawable) resource), model, target, dataSource, isFirstResource);
                        }

                        public boolean fitToWidth(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, boolean isFirstResource) {
                            if (holder.screenshotView == null) {
                                return false;
                            }
                            // 固定宽度，修改高度
                            if (holder.screenshotView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                holder.screenshotView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams viewLps = holder.screenshotView.getLayoutParams();
                            // Scales the image to the view's inner width and computes the matching
                            // height. With a 1080 px wide view, no padding and a 540x960 image,
                            // the ratio is 2 and the height becomes 1920.
                            float dw = holder.screenshotView.getWidth() - holder.screenshotView.getPaddingLeft() - holder.screenshotView.getPaddingRight();
                            float scaleRatio = dw / resource.getIntrinsicWidth();
                            viewLps.height = Math.round(resource.getIntrinsicHeight() * scaleRatio) + holder.screenshotView.getPaddingTop() + holder.screenshotView.getPaddingBottom();
                            holder.screenshotView.setLayoutParams(viewLps);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(holder.screenshotView);
            CommonUtils.loadCircleImage(
                    getApplicationContext(), item.getAppface_webp(),
                    R.drawable.default_newblogfaceico, holder.photoView);
            holder.nicknameView.setText(item.getNickname());
            // 是否显示在线
            if (item.getOnline() == 1) {
                holder.onlineView.setText("");
                holder.onlineView.setTextColor(getResources().getColor(R.color.color_07da6d));
            } else {
                holder.onlineView.setText("");
                holder.onlineView.setTextColor(getResources().getColor(R.color.white));
            }
            holder.introView.setText(item.getIntro());

            // 播放/暂停
            holder.touchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            holder.playIconView.setVisibility(View.VISIBLE);
                            pausedByUser = true;
                        } else {
                            mediaPlayer.setVideoScalingMode(1);
                            mediaPlayer.start();
                            holder.playIconView.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // 打开用户信息
            holder.nicknameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(item);
                }
            });
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserInfo(item);
                }
            });

            // 私聊
            holder.p2pView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionHelper.startP2PChat(NewSpeedChatActivity.this, item.getUid() + "", null, item.getNickname());
                }
            });

            // 分享提示点
            if (!showSharePoint) {
                holder.sharePointView.setVisibility(View.GONE);
            } else {
                holder.sharePointView.setVisibility(View.VISIBLE);
            }

            // 分享
            holder.shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showSharePoint) {
                        showSharePoint = false;
                        Iterator<Map.Entry<Integer, ItemHolder>> iterator = holders.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, ItemHolder> entry = iterator.next();
                            if (entry.getValue() != null && entry.getValue().sharePointView != null) {
                                entry.getValue().sharePointView.setVisibility(View.GONE);
                            }
                        }
                        holders.clear();
                    }

                    SharedPrefs sp = SharedPrefs.of(NewSpeedChatActivity.this, "file_settings");
                    sp.put("new_speed_chat_share_point", new Date().getTime());

                    showShareDialog(item.getUid() + "");
                }
            });

            // 状态视频/音频/房间
            holder.statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserSession.getInstance().getSex() == 2) {
                        VideoAuthLauncher.fetchAuthInfo(NewSpeedChatActivity.this);
                    } else {
                        if (item.getIsLive() == 1) {
                            enterChatRoom(item.getUid() + "");
                        } else {
                            if (item.getOnline() == 1) {
                                if (item.getFast_chat_video() == 0) {
                                    //视频聊天
                                    new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            startAvChat(AVChatType.VIDEO, item);
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewSpeedChatActivity.this).show();
                                        }
                                    }).checkPermission(NewSpeedChatActivity.this, 200, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                                } else if (item.getFast_chat_voice() == 0) {
                                    //语音聊天
                                    new AndPermissionCheck(new AndPermissionCheck.AndPermissionCheckListener() {
                                        @Override
                                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                            startAvChat(AVChatType.AUDIO, item);
                                        }

                                        @Override
                                        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                            com.yanzhenjie.permission.AndPermission.defaultSettingDialog(NewSpeedChatActivity.this).show();
                                        }
                                    }).checkPermission(NewSpeedChatActivity.this, 200, Manifest.permission.RECORD_AUDIO);
                                }
                            } else {
                                CommonUtils.showToast(AppContext.getContext(), "" + getResources().getString(R.string.friend_call) + "");
                            }
                        }
                    }
                }
            });
            // The label and icon follow the same branches as the click handler. For a user who is
            // not live, the price reads "(" plus the price plus the currency name, so a price of
            // 30 shows "(30" followed by that name.
            if (UserSession.getInstance().getSex() == 2) {
                holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_status);
                holder.statusTitleView.setText("");
                holder.statusIconView.setImageResource(R.drawable.new_speed_chat_video);
                holder.statusContentView.setVisibility(View.GONE);
            } else {
                if (item.getIsLive() == 1) {
                    holder.statusTitleView.setText("");
                    holder.statusIconView.setImageResource(R.drawable.new_speed_chat_live);
                    holder.statusContentView.setVisibility(View.GONE);
                } else {
                    if (item.getFast_chat_video() == 0) {
                        //可以视频聊天
                        holder.statusTitleView.setText("");
                        holder.statusIconView.setImageResource(R.drawable.new_speed_chat_video);
                        holder.statusContentView.setText(String.valueOf("(" + item.getPrice_video() + CurrencyNames.getEnergyName() + "" + ""));
                        holder.statusContentView.setVisibility(View.VISIBLE);
                    } else if (item.getFast_chat_voice() == 0) {
                        holder.statusTitleView.setText("");
                        holder.statusIconView.setImageResource(R.drawable.new_speed_chat_audio);
                        holder.statusContentView.setText(String.valueOf("(" + item.getPrice_voice() + CurrencyNames.getEnergyName() + "" + ""));
                        holder.statusContentView.setVisibility(View.VISIBLE);
                    } else {
                        holder.statusTitleView.setText("");
                        holder.statusIconView.setImageResource(R.drawable.new_speed_chat_audio);
                        holder.statusContentView.setText(String.valueOf("(" + item.getPrice_voice() + CurrencyNames.getEnergyName() + "" + ""));
                        holder.statusContentView.setVisibility(View.VISIBLE);
                    }

                    // Online users get the normal status background and offline users the gray
                    // one.
                    if (item.getOnline() == 1) {
                        if (item.getIsLive() == 1) {
                            holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_live_status);
                        } else {
                            holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_status);
                        }
                    } else {
                        holder.statusView.setBackgroundResource(R.drawable.new_speed_chat_status_gray);
                    }
                }
            }
        }

        /**
         * Opens the profile screen, passing the user id as touid and the avatar as appface.
         */
        private void openUserInfo(RecommendItem item) {
            Intent intent = new Intent(NewSpeedChatActivity.this, UserInfoActivity.class);
            intent.putExtra("touid", item.getUid());
            intent.putExtra("appface", item.getAppface());
            startActivity(intent);
        }

        /**
         * Fetches the room's chat info, copies it into a HallMasterData and opens the live room
         * through JumpRouter. Non-1 results, empty data and network failures leave the screen as
         * it is.
         */
        private void enterChatRoom(String roomId) {
            HashMap<String, String> map = CommonUtils.getCommonParams();
            map.put("roomid", roomId);
            ApiClient.post(ServerConfig.getApiUrl("/live/room/user_chatroom_info"), new RequestParams(map), new JsonResponseHandler(ChatRoomUserInfoResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    if (response.getResult() == 1) {
                        ChatRoomUserInfoResponse chatRoomUserInfoResponse = (ChatRoomUserInfoResponse) response;
                        if (chatRoomUserInfoResponse.getData() != null) {
                            ChatRoomUserInfoResponse.ChatRoomUserInfo chatRoomUserInfo = chatRoomUserInfoResponse.getData();
                            HallMasterData mHallMasterData = new HallMasterData();
                            mHallMasterData.setRoomid(chatRoomUserInfo.getRoomid());
                            mHallMasterData.setNumid(chatRoomUserInfo.getNumid());
                            mHallMasterData.setAppface(chatRoomUserInfo.getMasterIcon());
                            mHallMasterData.setNickname(chatRoomUserInfo.getMasterName());
                            mHallMasterData.setRoomname(chatRoomUserInfo.getRoomname());
                            mHallMasterData.setChatRoomid(chatRoomUserInfo.getChatRoomid());
                            mHallMasterData.setPull_stream(chatRoomUserInfo.getPushStream());
                            mHallMasterData.setRoombg(chatRoomUserInfo.getRoombg());
                            JumpRouter.jumpToLiveRoom(new WeakReference<Context>(NewSpeedChatActivity.this), mHallMasterData, false);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {

                }
            });
        }

        /**
         * Checks the network first, then refuses to start if a call is already active. The result
         * listener is installed before aVChatCheck runs, so the server's answer reaches it.
         */
        private void startAvChat(final AVChatType type, RecommendItem item) {
            if (NetworkUtil.isNetAvailable(NewSpeedChatActivity.this)) {
                if (AvChatDataCache.getInstance().isCallActive()) {
                    CommonUtils.showToast(NewSpeedChatActivity.this, "当前正在通话中");
                    return;
                }
                rechargeHelper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                    @Override
                    public void result(HttpBaseResponse response) {
                        if (response == null) {
                            CommonUtils.showToast(NewSpeedChatActivity.this, getString(R.string.fail_to_net));
                            return;
                        }
                        // Result 1 leaves any joined room and then launches the call with the
                        // returned check data. Result -5 opens recharge, and result 12 shows the
                        // no-chat tips dialog. Result -10008 shows the server message with a
                        // button that opens recharge, and result -10009 shows real-name auth. Any
                        // other result shows the server message.
                        if (response.getResult() == 1) {
                            if (RoomManager.getInstance().isInRoom()) {
                                RoomManager.getInstance().leave_room(NewSpeedChatActivity.this);
                            }
                            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
                            if (imCheckResponse.getData() != null) {
                                AVChatLauncher.startAVChat(String.valueOf(item.getUid()), type.getValue(), 1, imCheckResponse.getData(), 1);
                            }
                        } else if (response.getResult() == -5) {
                            openRecharge();
                        } else if (response.getResult() == 12) {
                            NoChatTipsDialog dialog = new NoChatTipsDialog(NewSpeedChatActivity.this, type);
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.show();
                        } else if (response.getResult() == -10008) {
                            // The confirm dialog is created once per adapter and reused; its
                            // buttons are rebound on each use.
                            if (confirmDialog == null) {
                                confirmDialog = new CommonDialog(NewSpeedChatActivity.this);
                                confirmDialog.setCanceledOnTouchOutside(true);
                            }
                            confirmDialog.addText(response.getMsg());
                            confirmDialog.setPositiveButton("", v -> {
                                confirmDialog.dismiss();
                                openRecharge();
                            });
                            confirmDialog.setNegativeButton("", v -> confirmDialog.dismiss());
                            confirmDialog.show();
                        } else if (response.getResult() == -10009) {
                            RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog(NewSpeedChatActivity.this);
                            realNameAuthDialog.show();
                        } else {
                            CommonUtils.showToast(NewSpeedChatActivity.this, response.getMsg());
                        }
                    }
                });
                LoadingDialog loadingDialog = LoadingDialogHelper.create(NewSpeedChatActivity.this, "", false);
                rechargeHelper.aVChatCheck(NewSpeedChatActivity.this, loadingDialog, String.valueOf(item.getUid()), type, 1);
            } else {
                CommonUtils.showToast(NewSpeedChatActivity.this, getString(R.string.network_is_not_available));
            }
        }

        /**
         * Opens the recharge screen as a separate activity.
         */
        private void openRecharge() {
            Intent intent = new Intent(NewSpeedChatActivity.this, RechargeDialogActivity.class);
            startActivity(intent);
        }
    }
}
