package com.valnezo.sdk.image.page;

import android.app.Activity;
import android.view.View;

import com.valnezo.sdk.ui.gif.GifSearchLayout;

/** The GIF search panel laid over an activity, closed by SdkCore.unregisterPage. */
public class GifSearchPage extends OverlayPage {
    public GifSearchPage(Activity activity) {
        super(activity);
    }

    @Override
    View createView() {
        return new GifSearchLayout(this);
    }

    /** The layout moves itself above the keyboard; the page has nothing to change. */
    public void onKeyboardShown() {
    }

    public void onKeyboardHidden() {
    }
}
