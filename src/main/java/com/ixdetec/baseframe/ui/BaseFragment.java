package com.ixdetec.baseframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/**
 * Fragment base of the keyboard pages: createView builds the view and initData fills it. The tag
 * is the class name followed by the guid of the page's package, so pages can be reused by tag.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createView returns first, so initData can fill the views it has just built.
        View view = createView(inflater, container, savedInstanceState);
        initData();
        return view;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void initData() {
    }

    public String getFragmentTag() {
        EmojiPackage pkg = getPackage();
        // With no package, or a package without guid, the tag is the bare class name, so all such
        // pages share one tag.
        return getClass().getName() + (pkg != null && pkg.getGuid() != null ? pkg.getGuid() : "");
    }

    protected EmojiPackage getPackage() {
        Bundle args = getArguments();
        // The package is kept in the arguments under "face_folder_path"; no arguments means no
        // package.
        return args == null ? null : (EmojiPackage) args.getSerializable("face_folder_path");
    }

    public String getKey() {
        return getFragmentTag();
    }

    public void startTracking() {
    }
}
