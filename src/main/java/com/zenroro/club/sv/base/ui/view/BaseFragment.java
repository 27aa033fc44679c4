package com.zenroro.club.sv.base.ui.view;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: tracks whether the page is visible to the user (pager or tab host)
 * and calls the lazy-load hooks when it becomes visible.
 */
public class BaseFragment extends Fragment {
    /** Whether the page is the one the user sees. */
    protected boolean isVisibleToUser;
    /** Set by a subclass once its views exist. */
    protected boolean isPrepared;
    private boolean firstVisibleDone;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /** The page became visible: the first time onFirstVisible, then every time lazyLoad. */
    protected void onVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstVisible();
        }
        lazyLoad();
        loadDataIfVisible();
    }

    protected void onInvisible() {
    }

    protected void onFirstVisible() {
    }

    /** Loads the page's data; called each time it becomes visible. */
    protected void lazyLoad() {
    }

    /** Loads data once both the views exist and the page is visible. */
    public void loadDataIfVisible() {
    }
}
