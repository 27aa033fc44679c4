/*
 * Backs an expandable shop list: groups come from the categories, and children come either
 * straight from each category's packages or, when row lists are given, from StoreResult entries
 * whose code indexes those packages. getChildView builds a fresh row per call; package rows carry
 * a download button whose look follows downstate, and tapping it sets the state to "2", hands the
 * package to DownloadManager and queues an analytics event.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.bean.PackageCategoryBean;
import com.ixdetec.bqmmsdk.download.DownloadManager;
import com.ixdetec.bqmmsdk.event.analytics.EventActions;
import com.ixdetec.bqmmsdk.image.ImageLoader;
import com.ixdetec.bqmmsdk.resourceutil.LocalizedStrings;
import com.ixdetec.bqmmsdk.view.ThemeResource;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.valnezo.store.StoreController;
import com.valnezo.store.result.StoreResult;

import java.util.List;

/**
 * Package categories as groups, with one row per package: cover, name and download button
 * (id 570425348). With grouped rows, a row stands for the package at its code, or for a promoted
 * item; without them every package of the group is a row. A row's id is its position in the list
 * (the list's header is 0, the first group 1).
 */
public class StorePackageListAdapter extends BaseExpandableListAdapter {
    public static final int DOWNLOAD_BUTTON_ID = 570425348;
    private final Context context;
    private final List<PackageCategoryBean> categories;
    /**
     * When not null, it must hold one list per category, in the same order.
     */
    private final List<List<StoreResult>> rows;

    public StorePackageListAdapter(Context context, List<PackageCategoryBean> categories, List<List<StoreResult>> rows) {
        this.context = context;
        this.categories = categories;
        this.rows = rows;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // Without row lists the count is the category's package count, so that list must not be
        // null.
        return rows != null ? rows.get(group).size() : categories.get(group).getEmojiPackages().size();
    }

    @Override
    public Object getGroup(int group) {
        return categories.get(group);
    }

    /** The package of the row, or null for a promoted item. */
    @Override
    public Object getChild(int group, int child) {
        List<EmojiPackage> packages = categories.get(group).getEmojiPackages();
        if (rows == null) return packages.get(child);
        StoreResult result = rows.get(group).get(child);
        // A null code, or one past the end, gives null, which getChildView draws as a promoted
        // row: with 5 packages, code 4 gives the fifth, code 5 gives null.
        return result.code != null && result.code < packages.size() ? packages.get(result.code) : null;
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions and not tied to packages, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        // A group title view passed back by the list is reused; child rows are not.
        TextView title = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = ScreenUtil.dpToPx(12);
        title.setPadding(pad, pad, pad, ScreenUtil.dpToPx(6));
        title.setTextColor(0xff959595);
        title.setText(categories.get(group).getCategoryName());
        return title;
    }

    @Override
    public View getChildView(final int group, int child, boolean last, View convertView, ViewGroup parent) {
        final EmojiPackage pkg = (EmojiPackage) getChild(group, child);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.dpToPx(10);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Counts every child of earlier groups as if all are expanded: for group 1, child 0, with
        // 3 children in group 0, 2 + 0 + (1 + 3) = 6, after header 0, title 1, children 2 to 4 and
        // title 5.
        int flat = 2 + child;
        for (int i = 0; i < group; i++) flat += 1 + getChildrenCount(i);
        row.setId(flat);
        // A promoted row shows the result's gif at 80 dp tall when it has an image URL, and stays
        // empty otherwise.
        if (pkg == null) {
            StoreResult result = rows.get(group).get(child);
            if (result.gif != null && result.gif.imageUrl != null) {
                ImageView image = new ImageView(context);
                row.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(80)));
                ImageLoader.with(image).load(result.gif.imageUrl);
            }
            return row;
        }
        ImageView cover = new ImageView(context);
        int size = ScreenUtil.dpToPx(56);
        row.addView(cover, new LinearLayout.LayoutParams(size, size));
        ImageLoader.with(cover).load(pkg.getCover());
        TextView name = new TextView(context);
        name.setText(pkg.getName());
        name.setTextColor(0xff303030);
        name.setPadding(pad, 0, pad, 0);
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        final DownloadProgressButton button = new DownloadProgressButton(context);
        button.setId(DOWNLOAD_BUTTON_ID);
        // Not focusable, so the row still receives the list's item clicks while the button takes
        // its own taps.
        button.setFocusable(false);
        row.addView(button, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(70), ScreenUtil.dpToPx(32)));
        String state = pkg.getDownstate();
        // A downloaded package gets a disabled button so it cannot be fetched again.
        if ("1".equals(state)) {
            button.setLabel(LocalizedStrings.text.downloaded);
            button.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_downloaded", 0xffbcbcbc));
            button.setEnabled(false);
        } else if ("2".equals(state)) {
            button.setState(1);
            // downloadpro runs 0 to 1, so 0.37 shows 37; the unknown value -1 shows 0.
            button.setProgress(LocalizedStrings.text.downloading, pkg.getDownloadpro() < 0 ? 0 : Math.round(pkg.getDownloadpro() * 100));
            button.setEnabled(false);
        } else {
            button.setLabel(LocalizedStrings.text.download);
            button.setTextColor(ThemeResource.getColor("bqmm_download_button_text_color_download", 0xff1ac6df));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State and button change before the download starts, so a second tap finds
                    // the button disabled; DownloadManager also ignores a guid already in
                    // progress.
                    pkg.setDownstate("2");
                    button.setState(1);
                    button.setProgress(LocalizedStrings.text.downloading, 0);
                    button.setEnabled(false);
                    DownloadManager.getInstance().download(pkg);
                    BQMMEventParam param = new BQMMEventParam();
                    param.setPackageId(pkg.getGuid());
                    StoreController.queueSendEvent(EventActions.EventAction.downloadPackageOnShopPage.toString(), param);
                }
            });
        }
        return row;
    }
}
