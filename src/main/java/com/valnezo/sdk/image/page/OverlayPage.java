/*
 * Base for pages that show one view over the activity. The subclass builds the view once through
 * createView. onResume attaches it full size to android.R.id.content and shows it, onPause only
 * hides it, and onDestroy detaches it.
 */
package com.valnezo.sdk.image.page;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.valnezo.sdk.image.Page;

/** A page that lays its view over the activity's content while it is on top. */
abstract class OverlayPage extends Page {
    private View view;

    OverlayPage(Activity activity) {
        super(activity);
    }

    abstract View createView();

    @Override
    public void onResume() {
        if (view == null) {
            view = createView();
        }
        // Adds the view only while it has no parent, so resuming again does not add it twice.
        if (view.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
