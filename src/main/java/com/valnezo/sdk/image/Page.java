/*
 * Base for screens of an activity that a PageStack manages; the stack registers itself as owner
 * and calls the pause, resume and destroy hooks.
 */
package com.valnezo.sdk.image;

import android.app.Activity;

public abstract class Page {
    protected final Activity activity;
    /**
     * Null until the page joins a stack, and null again after the stack removes it.
     */
    protected PageStack stack;

    public Page(Activity activity) {
        this.activity = activity;
    }

    void setStack(PageStack stack) {
        this.stack = stack;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public abstract void onPause();
    public abstract void onResume();
    protected abstract void onDestroy();
}
