/*
 * Keeps one PageStack per Activity so the page on top for a given Activity can be looked up. The
 * Activity keys and the stacks are both held weakly, so an entry can vanish once the Activity or
 * the stack is no longer referenced elsewhere.
 */
package com.valnezo.sdk.image;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class ActivityRegistry {
    public ActivityRegistry() {
    }

    /**
     * The value is itself a WeakReference, so a stack survives only while something else holds it;
     * register, getState and unregister all treat a cleared reference like a missing entry.
     */
    private final WeakHashMap<Activity, WeakReference<PageStack>> stateMap = new WeakHashMap();

    /**
     * Pushes onto the activity's stack, or creates a stack holding this page if none is live; either
     * way the page is resumed on top.
     */
    public void register(Page page) {
        Activity ref = page.getActivity();
        WeakReference<PageStack> stackRef = this.stateMap.get(ref);
        PageStack stack = null;
        if (stackRef != null) {
            stack = stackRef.get();
        }

        // A missing or collected stack is replaced with a new one whose only page is this one;
        // onResume is called here because this path has no push.
        if (stack == null) {
            this.stateMap.put(ref, new WeakReference(new PageStack(page)));
            page.onResume();
        } else {
            stack.push(page);
        }

    }

    public Page getState(Activity activity) {
        WeakReference<PageStack> stackRef = (WeakReference)this.stateMap.get(activity);
        PageStack stack = null;
        if (stackRef != null) {
            stack = stackRef.get();
        }

        // Null when the Activity has no live stack.
        return stack != null ? stack.current() : null;
    }

    public void unregister(Page page) {
        Activity ref = page.getActivity();
        WeakReference<PageStack> stackRef = this.stateMap.get(ref);
        PageStack stack = null;
        if (stackRef != null) {
            stack = stackRef.get();
        }

        // Unregistering a page whose Activity has no live stack does nothing.
        if (stack != null) {
            stack.remove(page);
        }

    }
}
