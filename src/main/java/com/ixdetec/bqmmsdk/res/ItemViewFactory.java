/*
 * Builds one vertically centred page: a 90dp square image, a name line and a 90x32dp download
 * button, then tags the page with a map from name keys to the views' ids. The image and name get
 * generated ids, so they are found only through that map; the button alone has the fixed
 * DOWNLOAD_BUTTON_ID, so code holding the page can also find it with findViewById without the map.
 */
package com.ixdetec.bqmmsdk.res;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.util.ScreenUtil;
import com.ixdetec.bqmmsdk.widget.DownloadProgressButton;

import java.util.HashMap;
import java.util.Map;

/** A recommended package's page: picture, name and download button (id 385875971). */
public final class ItemViewFactory {
    /**
     * Every page built here uses this same id, so it is unique only within one page.
     */
    public static final int DOWNLOAD_BUTTON_ID = 385875971;

    private ItemViewFactory() {
    }

    public static View createRecommendItem(Context context) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        Map<String, Integer> ids = new HashMap<>();
        ImageView image = new ImageView(context);
        image.setId(View.generateViewId());
        int size = ScreenUtil.dpToPx(90);
        page.addView(image, new LinearLayout.LayoutParams(size, size));
        ids.put("recommendImageView", image.getId());
        TextView name = new TextView(context);
        name.setId(View.generateViewId());
        name.setTextColor(0xff303030);
        page.addView(name);
        ids.put("recommendTextViewName", name.getId());
        DownloadProgressButton button = new DownloadProgressButton(context);
        button.setId(DOWNLOAD_BUTTON_ID);
        page.addView(button, new LinearLayout.LayoutParams(ScreenUtil.dpToPx(90), ScreenUtil.dpToPx(32)));
        ids.put("recommendButtonDownLoad", DOWNLOAD_BUTTON_ID);
        page.setTag(ids);
        return page;
    }
}
