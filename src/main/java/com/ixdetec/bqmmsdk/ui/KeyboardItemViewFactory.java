/*
 * Builds one cell of the emoji grid holding a padded image, and records the image's generated id
 * in the cell's tag so the code filling the cell can find it.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.baseframe.util.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/** A cell of the keyboard's emoji grid; its tag maps "keyboardimageview" to the image's id. */
public final class KeyboardItemViewFactory {
    private KeyboardItemViewFactory() {
    }

    public static View createView(Context context) {
        LinearLayout cell = new LinearLayout(context);
        // AbsListView params because the cell is a list or grid item. The cell is 44 dp tall, and
        // with 6 dp of padding on each side the picture gets 32 dp of height.
        cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(44)));
        ImageView image = new ImageView(context);
        image.setId(View.generateViewId());
        int pad = ScreenUtil.dpToPx(6);
        image.setPadding(pad, pad, pad, pad);
        cell.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        Map<String, Integer> ids = new HashMap<>();
        ids.put("keyboardimageview", image.getId());
        cell.setTag(ids);
        return cell;
    }
}
