/*
 * Adds a SweetCircleListFragment to the container and passes the intent's isDetail flag and
 * dynamic_id along in the fragment's arguments.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.os.Bundle;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.sweetcircle.fragment.SweetCircleListFragment;
import com.shenyu.club.R;

/**
 * Hosts the moments list on its own screen: the feed, or with "isDetail" and "dynamic_id" one
 * moment's detail.
 */
public class SweetCircleListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_list);
        // On recreation the fragment manager restores the fragment with its arguments, so the
        // fragment is added only the first time.
        if (savedInstanceState == null) {
            SweetCircleListFragment fragment = SweetCircleListFragment.newInstance(0);
            Bundle args = fragment.getArguments();
            // isDetail defaults to false and dynamic_id to null when the intent lacks them.
            args.putBoolean("isDetail", getIntent().getBooleanExtra("isDetail", false));
            args.putString("dynamic_id", getIntent().getStringExtra("dynamic_id"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sweet_circle_list_container, fragment).commit();
        }
    }
}
