/*
 * Keeps views tied to keyboard-aware edit texts in step with the keyboard. attachView registers a
 * listener that fades its view in when the keyboard shows and hides it when the keyboard goes. The
 * animating flag tells callers a fade is running until its end action or stop clears it.
 */
package com.valnezo.sdk.image.page;

import android.app.Activity;
import android.view.View;

import com.valnezo.sdk.image.Page;
import com.valnezo.sdk.ui.listener.KeyboardListener;
import com.valnezo.sdk.widget.KeyboardAwareEditText;
import com.valnezo.sdk.widget.WidgetAccessor;

import java.util.ArrayList;

/**
 * The page of an activity whose views follow the soft keyboard: each attached view is shown while
 * its edit text has the keyboard up and hidden when it goes down.
 */
public class KeyboardWatcher extends Page {
    private final ArrayList<View> views = new ArrayList<>();
    private boolean animating;

    public KeyboardWatcher(Activity activity) {
        super(activity);
    }

    public void attachView(final View view, KeyboardAwareEditText editText) {
        views.add(view);
        WidgetAccessor.setAnimator(editText, this);
        WidgetAccessor.setKeyboardListener(editText, new KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                animating = true;
                view.setVisibility(View.VISIBLE);
                view.setAlpha(0f);
                // Fades from alpha 0 to 1 over 200 ms; the flag set above stays true until this
                // end action runs.
                view.animate().alpha(1f).setDuration(200).withEndAction(() -> animating = false);
            }

            @Override
            public void onKeyboardHidden() {
                view.setVisibility(View.GONE);
            }
        });
    }

    public boolean isAnimating() {
        return animating;
    }

    public void stop() {
        for (View view : views) {
            // Cancelling does not run the withEndAction runnable, so the flag is cleared by hand
            // below.
            view.animate().cancel();
        }
        animating = false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    protected void onDestroy() {
        views.clear();
    }
}
