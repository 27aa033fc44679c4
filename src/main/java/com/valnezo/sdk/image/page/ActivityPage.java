package com.valnezo.sdk.image.page;

import android.app.Activity;

import com.valnezo.sdk.image.Page;

/** The bottom page of a bound activity; it shows nothing itself. */
public class ActivityPage extends Page {

    public ActivityPage(Activity activity) {
        super(activity);
    }

    /**
     * The hooks are empty because the activity shows its own content.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    protected void onDestroy() {
    }
}
