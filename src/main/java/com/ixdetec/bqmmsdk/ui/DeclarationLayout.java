/*
 * Builds the declaration screen in code as a vertical column with a title bar on top and a frame
 * below it that fills the rest of the height. The frame stacks a web view, a load-failed cover and
 * an empty cover. Each part gets a generated id, and the root's tag holds a map from fixed names
 * to those ids, so callers find the parts by name rather than by resource id.
 */
package com.ixdetec.bqmmsdk.ui;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixdetec.bqmmsdk.view.status.EmptyLayout;
import com.ixdetec.bqmmsdk.view.status.LoadFailedLayout;

import java.util.HashMap;
import java.util.Map;

/** The service declaration screen: title bar over a web page, with loading and failure covers. */
public final class DeclarationLayout {
    private DeclarationLayout() {
    }

    public static View create(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        Map<String, Integer> ids = new HashMap<>();
        View title = TitleViewFactory.create(context);
        title.setId(View.generateViewId());
        root.addView(title);
        ids.put("declarationTitleView", title.getId());
        FrameLayout content = new FrameLayout(context);
        // Zero height with weight 1 makes the frame take whatever height the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        WebView web = new WebView(context);
        web.setId(View.generateViewId());
        content.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("declarationWebView", web.getId());
        LoadFailedLayout failed = new LoadFailedLayout(context);
        failed.setId(View.generateViewId());
        // A frame draws children added later above earlier ones. When they are visible, the empty
        // cover sits over the failure cover, which sits over the web view.
        content.addView(failed, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("declarationFailedlLoadLayout", failed.getId());
        EmptyLayout empty = new EmptyLayout(context);
        empty.setId(View.generateViewId());
        content.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        ids.put("declarationEmptyLayout", empty.getId());
        // Lookups must use these keys exactly as they are written here.
        root.setTag(ids);
        return root;
    }
}
