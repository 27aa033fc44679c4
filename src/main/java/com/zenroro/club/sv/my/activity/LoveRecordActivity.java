/*
 * Shows a detail screen with a collapsing header above four record pages, filling in the header
 * and pager fields inherited from ParallaxViewPagerBaseActivity. onCreate measures the header in
 * updateHeaderView before onTabChanged builds the adapter, because pageCount and the header height
 * must be set before any page fragment is created. setHeaderOffset moves the header up by the
 * given offset, clamped so the tab strip stays on screen.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.club.sv.my.view.ConsumeRecordListViewFragment;
import com.zenroro.club.sv.my.view.GetRecordListViewFragment;
import com.zenroro.club.sv.my.view.ParallaxFragmentPagerAdapter;
import com.zenroro.club.sv.my.view.ParallaxViewPagerBaseActivity;
import com.zenroro.club.sv.my.view.RechargeRecordListViewFragment;
import com.zenroro.club.sv.my.view.RecordListViewFragment;
import com.zenroro.club.sv.my.view.SlidingTabLayout;
import com.shenyu.club.R;

public class LoveRecordActivity extends ParallaxViewPagerBaseActivity implements View.OnClickListener {

	private int pageHeaderHeight;
	private SlidingTabLayout tabLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loverecord);
		
		initTitleBar();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.navig_tab);
		headerView = findViewById(R.id.header);
		// Restores the header's vertical offset saved under this key, so the header is not reset
		// to the top after recreation.
		if (savedInstanceState != null) {
			headerView.setTranslationY(savedInstanceState.getFloat("header_translation_y"));
		}
		updateHeaderView();
		onTabChanged();
		
		
	}
	
	
	public void initTitleBar(){
		TextView titleText = (TextView) findViewById(R.id.top_title);
		titleText.setText("明细");
		findViewById(R.id.top_back).setOnClickListener(this);
	}
	
	@Override
	protected void updateHeaderView() {
		final int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);
		// measure(0, 0) passes MeasureSpec UNSPECIFIED in both directions, so the header reports
		// its natural height.
		headerView.measure(0, 0);
		minTranslation = headerView.getMeasuredHeight();
		headerHeight = headerView.getMeasuredHeight();
		// With a 600px header and a 120px tab height, maxTranslation is -480, the furthest the
		// header may move up while still leaving the tab strip visible.
		maxTranslation = -minTranslation + tabHeight;
		// pageHeaderHeight holds the measured header height here, and it is the second argument given to
		// every page fragment in getItem.
		pageHeaderHeight = headerHeight;
		// Must match getItem and getPageTitle, which handle positions 0 to 3 and throw for any
		// other position.
		pageCount = 4;
	}
	
	@Override
	protected void setHeaderOffset(int offset) {
		// Using the example above, an offset of 200 gives a translation of -200, while 700 gives
		// max(-700, -480) = -480, so the header stops there.
		final float translationY = Math.max(-offset, maxTranslation);
		headerView.setTranslationY(translationY);
	}
	
	@Override
	protected void onTabChanged() {
		// The adapter is built once and reused on later calls; only the pager and tab bindings are
		// set again.
		if (pagerAdapter == null) {
			pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), pageCount);
		}
		viewPager.setAdapter(pagerAdapter);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		
		tabLayout.setOnPageChangeListener(createPageChangeListener());
		tabLayout.setViewPager(viewPager, false);
	}
	

	
	
	/**
	 * Each page fragment receives its own position and the header height measured in
	 * updateHeaderView.
	 */
	private class RecordPagerAdapter extends ParallaxFragmentPagerAdapter {
		
		public RecordPagerAdapter(FragmentManager fm, int count) {
			super(fm, count);
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment currentFragment;
			switch (position) {
			case 0:
				currentFragment = RecordListViewFragment.newInstance(position, pageHeaderHeight);
				break;

			case 1:
				currentFragment = GetRecordListViewFragment.newInstance(position, pageHeaderHeight);
				break;
				
			case 2:
				currentFragment = ConsumeRecordListViewFragment.newInstance(position, pageHeaderHeight);
				break;
				
			case 3:
				currentFragment = RechargeRecordListViewFragment.newInstance(position, pageHeaderHeight);
				break;
				
			default:
				throw new IllegalArgumentException("Wrong page given " + position);
			}
			return currentFragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "全部";
			case 1:
				return "获得";
			case 2:
				return "消耗";
			case 3:
				return "充值";
			default:
				throw new IllegalArgumentException("wrong position for the fragment in vehicle page");
			}
		}

		/**
		 * Left empty without a superclass call, so pages that scroll out of range are not handed
		 * on for removal.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids are ignored.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;

		}
		
	}
	
}
