package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

/** Base of the IM kit's fragments. */
public abstract class TFragment extends Fragment {
}
