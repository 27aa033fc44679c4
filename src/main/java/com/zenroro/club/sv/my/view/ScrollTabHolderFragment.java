/*
 * Base for tabs that share a parallax header. On attach the host activity is cast to
 * ParallaxScrollListener and kept as tabHolder, which receives list scrolls tagged with position.
 * Loading is deferred: onViewCreated and onHiddenChanged call lazyLoad, which calls onLazyLoad
 * only when isViewCreated and isVisibleToUser are both true.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;

import com.zenroro.club.sv.base.ui.view.BaseFragment;

public class ScrollTabHolderFragment extends BaseFragment implements ParallaxScrollListener {

    protected ParallaxScrollListener tabHolder;

    protected int position;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ParallaxScrollListener fails attach with a
            // ClassCastException naming the activity.
            tabHolder = (ParallaxScrollListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ScrollTabHolder");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so subclasses, which check it for null, stop forwarding scrolls after detach.
        tabHolder = null;
        super.onDetach();
    }

    @Override
    public void onTabScroll(int scrollY, int headerHeight) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before lazyLoad. Otherwise the isViewCreated check would always return
        // early.
        isViewCreated = true;
        lazyLoad();
    }

    // Loads only once the view exists and the fragment is visible
    @Override
    public void lazyLoad() {
        if (!isViewCreated || !isVisibleToUser) return;
        onLazyLoad();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Keeps isVisibleToUser in step with show/hide, which lazyLoad checks before loading.
        if (hidden) {
            isVisibleToUser = false;
            onInvisible();
        } else {
            isVisibleToUser = true;
            onVisible();
        }
    }

    @Override
    public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int position) {

    }

    /**
     * Hook for subclasses to start their first load; it does nothing here.
     */
    protected void onLazyLoad(){

    }
}
