package com.zenroro.club.sv.base.ui.view;

import android.support.v4.app.Fragment;

import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;

/**
 * Base of the app's fragments: tracks whether the page is visible to the user (pager or tab host)
 * and calls the lazy-load hooks when it becomes visible.
 */
public class BaseFragment extends Fragment {
    /** Whether the page is the one the user sees. */
    protected boolean isVisibleToUser;
    /** Set by a subclass once its views exist. */
    protected boolean isPrepared;
    /**
     * Never set here; onFragmentResume reloads only once a subclass sets it.
     */
    protected boolean isViewCreated;
    /** The same as isVisibleToUser, for the pages that read it under this name. */
    protected boolean isFragmentVisible;
    /** Set once the page has been visible (and loaded) the first time. */
    protected boolean isLoaded;
    /**
     * Makes onFirstVisible run once per instance, however often the hint flips.
     */
    private boolean firstVisibleDone;
    private LoadingDialog loadingDialog;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager may call this before onCreateView, so the hooks run by onVisible must not assume
        // the views exist.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        this.isFragmentVisible = isVisibleToUser;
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
        // All five hooks run on every show, so a page overriding several loads several times.
        // isLoaded is set only after they return, so inside them it is still false on the first
        // show.
        lazyLoad();
        loadDataIfVisible();
        loadIfVisible();
        lazyLoadData();
        loadDataIfNeeded();
        isLoaded = true;
    }

    protected void onInvisible() {
    }

    protected void onFirstVisible() {
    }

    /** Loads the page's data; called each time it becomes visible. By default it runs onLazyLoad. */
    protected void lazyLoad() {
        onLazyLoad();
    }

    /** The lazy-load hook under the names some pages override; each page overrides one of them. */
    protected void onLazyLoad() {
    }

    public void loadIfVisible() {
    }

    public void lazyLoadData() {
    }

    public void loadDataIfNeeded() {
    }

    /** Called by a page from onResume: a page that is showing reloads its data. */
    protected void onFragmentResume() {
        // Hidden pages, as in tab hosts that use hide and show, do not reload.
        if (isViewCreated && !isHidden()) refreshData();
    }

    /** Reloads the page's data (pages that load from onViewCreated). */
    public void refreshData() {
    }

    /** Loads data once both the views exist and the page is visible. */
    public void loadDataIfVisible() {
    }

    /** Shows the page's loading spinner (over its activity). */
    public void showLoading() {
        // Without an activity there is nothing to show the dialog over.
        if (getActivity() == null) return;
        // The dialog is created once and reused by later calls.
        if (loadingDialog == null) loadingDialog = LoadingDialogHelper.create(getActivity(), "", true);
        loadingDialog.showLoading();
    }

    public void hideLoading() {
        // loadingDialog is still null if showLoading never ran, and it is passed on as it is.
        LoadingDialogHelper.dismiss(loadingDialog);
    }
}
