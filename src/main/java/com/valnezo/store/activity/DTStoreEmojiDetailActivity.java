/*
 * Runs the KJActivity steps in order: initExtras reads the code and session id, setRootView builds
 * the views, and initWidget wires listeners and starts the /emojis/detail request. The final
 * package-level methods let other classes in the package update this page: adding the video,
 * loading and showing the package, and starting a download. The emoji, package and download button
 * fields are left non-private so those classes can read and set them. The download listener is
 * registered only between onResume and onPause.
 */
package com.valnezo.store.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.manager.BQMMKeyboardManager;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.TitleViewFactory;
import com.ixdetec.bqmmsdk.ui.VideoPlayerView;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.valnezo.store.api.StoreCallback;
import com.valnezo.store.net.model.EmojiDetail;
import com.valnezo.store.net.model.PackageDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One emoji's page, opened with its code ("emoji_code"): the emoji big, its package with a
 * download button, and, when the server's detail names a video, the video player. The video is
 * kept in the intent ("video_url" and the rest), which a rotation hands back.
 */
public class DTStoreEmojiDetailActivity extends KJActivity {
    /**
     * May be null when the intent lacks "emoji_code"; the lookups in initWidget and displayEmoji
     * check for that.
     */
    String emojiCode;
    String sessionId;
    /**
     * Fallback for displayEmoji when the emoji is not in the keyboard manager's map; it is never
     * assigned in this class.
     */
    Emoji emoji;
    EmojiPackage emojiPackage;
    List<Emoji> emojis;
    DownloadProgressButton downloadButton;
    View loadingView;
    private View titleView;
    private ImageView emojiImage;
    private TextView packageName;
    private LinearLayout root;
    private LinearLayout packageRow;
    private VideoPlayerView playerView;
    /**
     * A single instance, so onPause removes the same listener that onResume added.
     */
    private final EmojiDownloadListener downloadListener = new EmojiDownloadListener(this);

    @Override
    public void initExtras() {
        emojiCode = getIntent().getStringExtra("emoji_code");
        sessionId = getIntent().getStringExtra("session_id");
    }

    @Override
    public void setRootView() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        titleView = TitleViewFactory.create(this);
        root.addView(titleView);
        emojiImage = new ImageView(this);
        int size = ScreenUtil.dpToPx(160);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(size, size);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(emojiImage, imageParams);
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        packageRow = new LinearLayout(this);
        packageRow.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dpToPx(12);
        packageRow.setPadding(pad, pad, pad, pad);
        packageName = new TextView(this);
        packageName.setTextColor(0xff303030);
        packageRow.addView(packageName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new DownloadProgressButton(this);
        packageRow.addView(downloadButton, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(34)));
        // The package row stays hidden until showPackageState makes it visible.
        packageRow.setVisibility(View.GONE);
        root.addView(packageRow);
        setContentView(root);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initWidget() {
        // The title view carries a map from view names to ids in its tag; the unchecked cast
        // relies on TitleViewFactory storing it there.
        Map<String, Integer> ids = (Map<String, Integer>) titleView.getTag();
        titleView.findViewById(ids.get("titleViewButtonBack")).setOnClickListener(new EmojiDetailBackListener(this));
        packageRow.setOnClickListener(new EmojiPackageClickListener(this));
        downloadButton.setOnClickListener(new EmojiDownloadClickListener(this));
        // With no detail yet, the player is built only if the intent already holds a "video_url",
        // as it does when the activity is recreated.
        showVideo(null);
        displayEmoji(emojiCode);
        Map<String, String> params = new HashMap<>();
        Emoji local = emojiCode == null ? null : BQMMKeyboardManager.getInstance().getEmojiMap().get(emojiCode);
        // The server is asked by guid when the emoji is on the device, else by the raw code; for
        // example, code "abc" not downloaded sends emoji_id "abc", and a null code sends null.
        params.put("emoji_id", local != null ? local.getGuid() : emojiCode);
        // The raw DataParser cast lets the EmojiDetail parser be passed where a generic parser is
        // expected.
        StoreCallback.fetch("/emojis/detail", params, (com.valnezo.core.data.parser.DataParser) EmojiDetail.PARSER, new EmojiDetailCallback(this));
    }

    /** Builds the player once, for the video of the detail (put into the intent) or of the intent. */
    final void showVideo(EmojiDetail detail) {
        // Copying the detail into the intent comes before the guard below, so the extras are
        // refreshed even when a player already exists.
        if (detail != null && detail.videoUrl != null) {
            getIntent().putExtra("video_url", detail.videoUrl).putExtra("video_width", detail.videoWidth)
                    .putExtra("video_height", detail.videoHeight).putExtra("video_detail_url", detail.videoDetailUrl);
        }
        String url = getIntent().getStringExtra("video_url");
        // Returns when there is no video or a player was already built, so a second call never
        // adds a second player.
        if (url == null || playerView != null) return;
        playerView = new VideoPlayerView(this);
        // Index 1 puts the player right below the title view and above the emoji image.
        root.addView(playerView, 1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(220)));
        // Width and height default to 0 when the extras are missing; they are passed on as they
        // are to VideoPlayerListener.
        int width = getIntent().getIntExtra("video_width", 0);
        int height = getIntent().getIntExtra("video_height", 0);
        // When the recreated activity was going fullscreen, the player enters fullscreen before
        // its listeners are attached.
        boolean rotated = getIntent().getBooleanExtra("is_entering_video_fullscreen", false);
        if (rotated) playerView.enterFullscreen();
        playerView.setControlListener(new VideoPlayerListener(this, playerView, width, height, url, rotated, getIntent().getStringExtra("video_detail_url")));
        playerView.setPlaybackListener(new VideoEventListener(this, url, rotated));
        // Playback resumes from "saved_video_progress", or from 0 when it is absent.
        playerView.play(url, getIntent().getIntExtra("saved_video_progress", 0));
    }

    /** Shows the emoji: its image on the device if its package is there, else the server's. */
    final void displayEmoji(String code) {
        Emoji local = code == null ? null : BQMMKeyboardManager.getInstance().getEmojiMap().get(code);
        // The copy in the keyboard manager's map wins over the emoji field; when both are missing
        // the image is left as it is.
        Emoji shown = local != null ? local : emoji;
        if (shown != null) {
            // The image path is preferred, and the main image is used only when the path is null.
            ImageLoader.with(emojiImage).load(shown.getPathofImage() != null ? shown.getPathofImage() : shown.getMainImage());
        }
    }

    final void loadPackage(String packageId) {
        // The emoji is redrawn first because the emoji field may have been set since initWidget.
        displayEmoji(emojiCode);
        EmojiPackage.findById(packageId, new EmojiPackageCallback(this));
    }

    /** Shows the package line with the state of its download. */
    final void showPackageState(boolean downloaded) {
        packageRow.setVisibility(View.VISIBLE);
        // emojiPackage must already be set; a null package throws here.
        packageName.setText(emojiPackage.getName());
        // && binds tighter than ||, so the package counts as local when downloaded is true or the
        // emoji code is in a non-empty emoji map; for example, downloaded false with the code in
        // the map still gives local true.
        boolean local = downloaded || !BQMMKeyboardManager.getInstance().getEmojiMap().isEmpty()
                && BQMMKeyboardManager.getInstance().getEmojiMap().containsKey(emojiCode);
        if (local) {
            // "1" is the value DTStorePackageDetailActivity.showDetail reads as downloaded; "0"
            // marks it as not yet downloaded.
            emojiPackage.setDownstate("1");
            downloadButton.setLabel(LocalizedStrings.text.downloaded);
            downloadButton.setEnabled(false);
        } else {
            emojiPackage.setDownstate("0");
            downloadButton.setLabel(LocalizedStrings.text.download);
            downloadButton.setEnabled(true);
        }
    }

    /** Without a package only the emoji shows. */
    final void onPackageUnavailable() {
        // Both the spinner and the package row are hidden, so only the title, the emoji and any
        // video stay on the page.
        loadingView.setVisibility(View.GONE);
        packageRow.setVisibility(View.GONE);
        displayEmoji(emojiCode);
    }

    /** Looks up the package's emojis, then downloads it. */
    final void downloadPackage(String packageGuid) {
        Map<String, String> params = new HashMap<>();
        params.put("package_id", packageGuid);
        // The package detail answer goes to PackageDetailCallback, which receives this activity.
        StoreCallback.fetch("/packages/detail", params, (com.valnezo.core.data.parser.DataParser) PackageDetail.PARSER, new PackageDetailCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Download events are received only while the activity is resumed; changes that happen
        // while paused are not delivered to this listener.
        DownloadManager.getInstance().addListener(downloadListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(downloadListener);
    }

    @Override
    protected void onDestroy() {
        // The player exists only if showVideo found a video URL, hence the null check before
        // release.
        if (playerView != null) playerView.release();
        super.onDestroy();
    }
}
