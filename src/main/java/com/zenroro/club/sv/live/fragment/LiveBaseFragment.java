/*
 * Base for live-section fragments that can scroll their content back to the top.
 */
package com.zenroro.club.sv.live.fragment;

import com.zenroro.club.sv.base.ui.view.BaseFragment;

public abstract class LiveBaseFragment extends BaseFragment {
    public abstract void scrollToTop();
}
