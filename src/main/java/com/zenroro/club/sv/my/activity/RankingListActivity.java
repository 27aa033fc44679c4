/*
 * Shows two RankingListFragments in a ViewPager, with two text tabs above them. The tabs and the
 * pager are kept in step both ways. A tab tap moves the pager, and every page change recolours the
 * tabs through selectTab.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.my.fragment.RankingListFragment;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rankings: the rich list (tab 0) and the goddess list (tab 1), each a RankingListFragment.
 */
public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_list);
        findViewById(R.id.top_back).setOnClickListener(this);
        tabs = new TextView[]{(TextView) findViewById(R.id.ranking_tab_rich), (TextView) findViewById(R.id.ranking_tab_goddess)};
        for (TextView tab : tabs) tab.setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.ranking_pager);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(RankingListFragment.newInstance(0));
        fragments.add(RankingListFragment.newInstance(1));
        pager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the first tab by hand. The page-change listener is not called for the page shown
        // at start.
        selectTab(0);
    }

    /**
     * Only the tab at index is selected and pink. The rest go grey.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTextColor(i == index ? 0xffff346f : 0xff999999);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_back) {
            finish();
        } else if (id == R.id.ranking_tab_rich) {
            pager.setCurrentItem(0);
        } else if (id == R.id.ranking_tab_goddess) {
            pager.setCurrentItem(1);
        }
    }
}
