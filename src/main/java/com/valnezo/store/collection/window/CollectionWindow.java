/*
 * Page that shows the collection settings view over its activity as a full-screen translucent
 * attached-dialog window. The constructor builds the view and shows it at once. The shown flag
 * keeps show and hide from adding or removing the view twice, and destroying the page removes it
 * from the window manager.
 */
package com.valnezo.store.collection.window;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valnezo.sdk.image.Page;
import com.valnezo.store.collection.ui.CollectionSettingView;

public class CollectionWindow extends Page {
    private final CollectionSettingView contentView;
    private boolean shown = false;

    public CollectionWindow(Activity activity) {
        super(activity);

        // The view must exist before show adds it. Its constructor reads this page's activity,
        // which super has already set.
        contentView = new CollectionSettingView(this);
        show();
    }

    public void show() {
        if (!shown) {
            shown = true;
            // With flags 0 the window is focusable, so key events such as back reach the settings
            // view's dispatchKeyEvent.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                    0,
                    PixelFormat.TRANSLUCENT);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            activity.getWindowManager().addView(contentView, params);
        }
    }

    private void hide() {
        if (shown) {
            shown = false;
            getActivity().getWindowManager().removeView(contentView);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    protected void onDestroy() {
        // hide checks shown, so a page that is destroyed after its view is removed does not remove
        // it a second time.
        hide();
    }
}
