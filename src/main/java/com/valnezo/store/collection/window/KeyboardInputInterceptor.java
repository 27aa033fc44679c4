/*
 * Watches the activity's keyboard and reacts to taps on an input field. While the activity is
 * resumed and no animation is running, a tap logs an event. If a promotion config exists, the tap
 * also dismisses input when the config type is gif and dispatches the openKeyboard action's link
 * with the "keyboard" source before marking that action used. Views handed in while the activity
 * is paused are collected, and on the next pause they are made visible and the set is cleared.
 */
package com.valnezo.store.collection.window;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valnezo.core.data.promotion.ResponseItem;
import com.valnezo.core.data.promo.banner.PromotionPage;
import com.valnezo.core.net.model.dto.PromotionConfig;
import com.valnezo.sdk.PromotionManager;
import com.valnezo.sdk.image.page.KeyboardWatcher;
import com.valnezo.sdk.link.ActionDispatcher;
import com.valnezo.store.StoreController;
import com.valnezo.store.StoreFacade;
import com.valnezo.store.widget.DTStoreKeyboard;

import java.util.ArrayList;
import java.util.HashSet;

public class KeyboardInputInterceptor extends KeyboardWatcher {
    private final ArrayList<EditText> editTexts = new ArrayList<>();
    private final ArrayList<DTStoreKeyboard> keyboards = new ArrayList<>();
    private final HashSet<View> pendingViews = new HashSet<>();
    /** True while the activity is resumed. */
    boolean active;

    public KeyboardInputInterceptor(Activity activity) {
        super(activity);
    }

    public void registerEditText(EditText editText) {
        // indexOf compares with equals, so registering the same field twice leaves one entry.
        if (editTexts.indexOf(editText) < 0) {
            editTexts.add(editText);
        }
    }

    public void registerKeyboard(DTStoreKeyboard keyboardView) {
        if (keyboards.indexOf(keyboardView) < 0)
            keyboards.add(keyboardView);
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;

        // The active flag is cleared before this loop. Each collected view is made visible, then
        // the set is emptied so later views start from empty.
        for (View view : pendingViews)
            view.setVisibility(View.VISIBLE);

        pendingViews.clear();
    }

    public void onInputClicked(View v) {
        // Taps during a keyboard animation are ignored. A tap while paused instead drops that view
        // from the pending set, so the next pause does not make it visible.
        if (active && !isAnimating()) {
            StoreController.queueTrackEvent("clickInput");

            PromotionConfig config = PromotionManager.getConfig();
            if (config != null) {
                // TextUtils.equals accepts null, so a config with no type just skips the dismiss.
                if (TextUtils.equals(config.type, "gif"))
                    StoreFacade.dismissInput(activity);

                PromotionPage configAction = config.getAction("openKeyboard");

                if (configAction != null) {
                    ResponseItem item = configAction.getItem(activity);
                    // An item without a link is skipped, and the action is then not marked used.
                    if (item != null && item.link != null) {
                        ActionDispatcher.dispatch(activity,
                                item.link,
                                item.id,
                                "keyboard",
                                null,
                                null);
                        configAction.markUsed(activity);
                    }
                }
            }
        } else if (!active) {
            pendingViews.remove(v);
        }
    }

    /**
     * Views are collected only while paused; while the activity is active the call does nothing.
     */
    public void addPendingView(View view) {
        if (!active) {
            pendingViews.add(view);
        }
    }
}
