/*
 * Reads the EmojiPackage from the serializable "EmojiPackages" extra. setRootView builds the
 * title, a header with cover, name and download button, the author bar, a hidden spinner, a
 * four-column grid and a declaration line. initWidget wires the listeners and, only when a package
 * was passed, sets the title, runs showDetail and then loadPackage. The emojis list is shared by
 * the grid adapter and the long-press handler, so a grid position always indexes it. While
 * resumed, the page listens for downloads and is timed through StoreController's queued page-start
 * and page-end events.
 */
package com.valnezo.store.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdetec.baseframe.ui.KJActivity;
import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.adapter.EmojiGridAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.ui.TitleViewFactory;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A package's page: cover, name, download button, author and the grid of its emojis, which are
 * looked up on the store server. A long press previews an emoji.
 */
public class DTStorePackageDetailActivity extends KJActivity {
    /** The author line: icon and name; a tap opens the author's page. */
    static class AuthorBar extends LinearLayout {
        /**
         * Refers to the bar itself, so code that holds the bar can use it as a container.
         */
        final LinearLayout authorContainer;
        private final ImageView icon;
        private final TextView name;

        AuthorBar(Context context) {
            super(context);
            authorContainer = this;
            setGravity(Gravity.CENTER_VERTICAL);
            // The same 10 dp serves as the bar's padding and as the gap left of the name.
            int pad = ScreenUtil.dpToPx(10);
            setPadding(pad, pad, pad, pad);
            icon = new ImageView(context);
            int size = ScreenUtil.dpToPx(28);
            addView(icon, new LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(0xff303030);
            name.setPadding(pad, 0, 0, 0);
            addView(name);
        }

        void setAuthor(String iconUrl, String authorName) {
            ImageLoader.with(icon).load(iconUrl);
            name.setText(authorName);
        }
    }

    EmojiPackage emojiPackage;
    /**
     * Starts empty and is never replaced; showDetail wraps this same list in the adapter, so
     * filling it and notifying the adapter updates the grid.
     */
    List<Emoji> emojis = new ArrayList<>();
    DownloadProgressButton downloadButton;
    View loadingView;
    AuthorBar authorView;
    EmojiGridAdapter adapter;
    private LinearLayout root;
    private View titleView;
    private ImageView coverView;
    private TextView nameView;
    private GridView grid;
    /**
     * One instance, so removeListener in onPause matches the addListener in onResume.
     */
    private final DownloadStateListener downloadListener = new DownloadStateListener(this);

    @Override
    public void initExtras() {
        emojiPackage = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
    }

    @Override
    public void setRootView() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        titleView = TitleViewFactory.create(this);
        root.addView(titleView);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dpToPx(12);
        header.setPadding(pad, pad, pad, pad);
        coverView = new ImageView(this);
        int size = ScreenUtil.dpToPx(64);
        header.addView(coverView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(this);
        nameView.setTextSize(17);
        nameView.setTextColor(0xff303030);
        nameView.setPadding(pad, 0, pad, 0);
        header.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new DownloadProgressButton(this);
        header.addView(downloadButton, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(80), ScreenUtil.dpToPx(34)));
        root.addView(header);
        authorView = new AuthorBar(this);
        root.addView(authorView);
        loadingView = new ProgressBar(this);
        // The spinner starts hidden; tapping it runs PackageDetailReloadListener.
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        grid = new GridView(this);
        grid.setNumColumns(4);
        // Zero height with weight 1 makes the grid take the remaining height, keeping the
        // declaration line at the bottom.
        root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        TextView declaration = new TextView(this);
        declaration.setText(LocalizedStrings.text.declarationTitle);
        declaration.setTextColor(0xff959595);
        declaration.setGravity(Gravity.CENTER);
        declaration.setPadding(pad, pad, pad, pad);
        root.addView(declaration);
        declaration.setOnClickListener(new ServiceDeclarationListener(this));
        setContentView(root);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initWidget() {
        Map<String, Integer> ids = (Map<String, Integer>) titleView.getTag();
        titleView.findViewById(ids.get("titleViewButtonBack")).setOnClickListener(new PackageDetailBackListener(this));
        downloadButton.setOnClickListener(new DownloadButtonListener(this));
        loadingView.setOnClickListener(new PackageDetailReloadListener(this));
        grid.setOnItemLongClickListener(new EmojiLongClickListener(this));
        // Without a package, the title, detail and lookup are all skipped, although the listeners
        // are still attached.
        if (emojiPackage != null) {
            ((TextView) titleView.findViewById(ids.get("titleViewTextViewText"))).setText(emojiPackage.getName());
            // The page is first drawn from the intent's copy of the package, before the lookup by
            // guid runs.
            showDetail();
            loadPackage();
        }
    }

    final void loadPackage() {
        // Needs a non-null emojiPackage; the result goes to PackageLookupCallback.
        EmojiPackage.findById(emojiPackage.getGuid(), new PackageLookupCallback(this));
    }

    /** Shows the package and the state of its download. */
    final void showDetail() {
        ImageLoader.with(coverView).load(emojiPackage.getCover());
        nameView.setText(emojiPackage.getName());
        // A new adapter is made on each call, but always over the same emojis list.
        adapter = new EmojiGridAdapter(emojis);
        grid.setAdapter(adapter);
        // There are three cases: downstate "1" shows downloaded and disabled; a DownloadManager
        // state for the guid shows downloading at 0 progress and disabled; anything else shows
        // download and enabled.
        if ("1".equals(emojiPackage.getDownstate())) {
            downloadButton.setLabel(LocalizedStrings.text.downloaded);
            // The theme colour is used when defined, else the built-in grey shown here.
            downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
            downloadButton.setEnabled(false);
        } else if (DownloadManager.getInstance().getDownloadState(emojiPackage.getGuid()) != null) {
            downloadButton.setState(1);
            downloadButton.setProgress(LocalizedStrings.text.downloading, 0);
            downloadButton.setEnabled(false);
        } else {
            downloadButton.setLabel(LocalizedStrings.text.download);
            downloadButton.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
            downloadButton.setEnabled(true);
        }
    }

    /** Shows the emoji big in a popup above the pressed cell. */
    static void onEmojiLongPress(DTStorePackageDetailActivity activity, View view, int position) {
        // The position comes from the grid, whose adapter is built on this same list, so it
        // indexes the emoji that was pressed.
        Emoji emoji = activity.emojis.get(position);
        ImageView image = new ImageView(activity);
        image.setBackgroundColor(0xffffffff);
        ImageLoader.with(image).load(emoji.getMainImage());
        int size = ScreenUtil.dpToPx(120);
        // The popup is a 120 dp square anchored below the pressed cell.
        PopupWindow popup = new PopupWindow(image, size, size);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(view);
        // The long press is reported with both the package guid and the emoji guid.
        BQMMEventParam param = new BQMMEventParam();
        param.setPackageId(activity.emojiPackage.getGuid());
        param.setEmojiId(emoji.getGuid());
        StoreController.queueSendEvent(EventActions.EventAction.longPressEmojiOnPackageDetailPage.toString(), param);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadManager.getInstance().addListener(downloadListener);
        // Page start here and page end in onPause time each visible stretch of the page under the
        // same event name.
        StoreController.queueTrackPageStart(EventActions.EventAction.visitTimeOnPackageDetailPage.toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(downloadListener);
        StoreController.queueTrackPageEnd(EventActions.EventAction.visitTimeOnPackageDetailPage.toString());
    }
}
