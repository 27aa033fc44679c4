/*
 * Shows received and sent gifts as two pages of a ViewPager. Taps on the tab labels and swipes
 * both go through selectTab, which keeps the current page and the tab text colours in step. An
 * underline view follows the swipe offset; its width is set to one-fifth of the screen, and the
 * position formula in onPageScrolled uses that width.
 */
package com.zenroro.club.sv.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.settings.fragment.MyGetGiftFragment;
import com.zenroro.club.sv.settings.fragment.MySendGiftFragment;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout topBack;
    private TextView titleView;

    private View lineView;

    public static int TYPE_GET = 1;
    public static int TYPE_SEND = 2;

    private ViewPager viewPager;
    /**
     * This starts at 0 to match the pager's first page. Because selectTab returns early for the
     * current index, the colours for the first tab come only from the layout.
     */
    private int currentTab = 0;

    private TextView getTab;
    private TextView sendTab;

    /**
     * The order of this list sets the page index: 0 is received and 1 is sent. The adapter, the
     * tab clicks and the colour branches in selectTab all rely on it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_layout);

        initViews();
        initLineWidth();
        bindListeners();
    }

    public void initViews() {
        topBack = (RelativeLayout) this.findViewById(R.id.top_back);
        titleView = (TextView) this.findViewById(R.id.top_title);
        titleView.setText(getString(R.string.my_gift));
        lineView = this.findViewById(R.id.my_gift_line_view);
        getTab = (TextView) this.findViewById(R.id.my_gift_get);
        sendTab = (TextView) this.findViewById(R.id.my_gift_send);
        viewPager = (ViewPager) this.findViewById(R.id.my_gift_list_viewpager);

        MyGetGiftFragment receivedFragment = new MyGetGiftFragment();
        MySendGiftFragment sentFragment = new MySendGiftFragment();
        fragments.add(receivedFragment);
        fragments.add(sentFragment);
        viewPager.setAdapter(new GiftListPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // Centres the underline inside the half of the screen for the current page and
                // slides it by the swipe fraction. With a 1080 px screen, tabWidth is 216 and the
                // base margin is (1080−432)/4 = 162. Page 0 gives 162, half-way gives 162+270 =
                // 432, and page 1 gives 162+540 = 702.
                params.leftMargin = (int) ((ScreenUtils.screenWidth - tabWidth * 2) / 4f + (position + positionOffset) * ScreenUtils.screenWidth / 2f);
                lineView.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // selectTab sets currentTab before it calls setCurrentItem. When setCurrentItem
                // fires this callback again, the early return stops the call from repeating.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindListeners() {
        getTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
        topBack.setOnClickListener(this);
    }

    /**
     * This must run before any scroll callback, because the underline position formula reads
     * tabWidth.
     */
    private void initLineWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineView.getLayoutParams();

        params.width = (int) (ScreenUtils.screenWidth / 5f);
        tabWidth = params.width;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_gift_get:
                selectTab(0);
                break;
            case R.id.my_gift_send:
                selectTab(1);
                break;
            case R.id.top_back:
                // Hands back RESULT_OK with an empty Intent, so a caller waiting for a result can
                // tell the screen was left with the back button.
                setResult(Activity.RESULT_OK, new Intent());
                this.finish();
        }
    }

    private void selectTab(int index) {
        // Repeated taps on the active tab do nothing.
        if (currentTab == index) return;
        currentTab = index;
        viewPager.setCurrentItem(currentTab);
        if (currentTab == 0) {
            getTab.setTextColor(getResources().getColor(R.color.black));
            sendTab.setTextColor(getResources().getColor(R.color.gray_99));
        } else if (currentTab == 1) {
            sendTab.setTextColor(getResources().getColor(R.color.black));
            getTab.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    class GiftListPagerAdapter extends FragmentPagerAdapter {
        public GiftListPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
