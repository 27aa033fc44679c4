/*
 * Hosts three swipeable pages (close, follow and fans fragments) under a row of three tab labels
 * and a sliding underline, and keeps the top bar in step with the chosen page. Tab changes arrive
 * from label clicks, page swipes or the "fans" intent extra, and all go through selectTab, which
 * updates colors, top-bar buttons and the pager. On the first page a server call can switch the
 * close fragment into a multi-select edit mode. The "取消" label's visibility serves as the flag for
 * that mode. exitEditMode undoes it from several paths: back press, cancel, leaving the first page
 * or an OK activity result.
 */
package com.zenroro.club.sv.msg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.IMSendMultiResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.msg.dialog.FriendsOrderDialog;
import com.zenroro.club.sv.msg.fragment.FansFragment;
import com.zenroro.club.sv.msg.fragment.FollowFragment;
import com.zenroro.club.sv.msg.fragment.avchat.CloseFragment;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowAndFansListActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();

    private TextView closeTab, followTab, fansTab;
    private TextView[] tabViews = new TextView[3];
    private View lineView;
    private int currentTab = -1;

    private TextView rightTextView, leftTextView, titleView;
    private ImageView rightImage;
    private RelativeLayout rightLayout;

    FriendsOrderDialog sortDialog;
    private View backView;

    private int tabWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans_list);
        // The extra picks the starting page: "1" gives page 0, "2" gives 1 and "3" gives 2, while
        // null, empty or any other value falls back to page 0.
        String fans = getIntent().getStringExtra("fans");

        // Views and pager must exist before selectTab runs, since it reads tabViews and calls
        // viewPager.setCurrentItem.
        initViews();
        initViewPager();

        if (!TextUtils.isEmpty(fans)) {
            if ("1".equals(fans)) {//关闭
                selectTab(0);
            } else if ("2".equals(fans)) {//关注
                selectTab(1);
            } else if ("3".equals(fans)) {//粉丝
                selectTab(2);
            } else {
                selectTab(0);
            }
        } else {
            selectTab(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result leaves edit mode, whatever the requestCode was.
        if (resultCode == RESULT_OK) {
            exitEditMode();
        }
    }

    /**
     * Fragment order in the list must match tabViews order (close, follow, fans), because list
     * index 0 is cast to CloseFragment elsewhere.
     */
    private void initViewPager() {
        CloseFragment closefragment = new CloseFragment();
        FollowFragment followFragment = new FollowFragment();
        FansFragment fansFragment = new FansFragment();

        fragments.add(closefragment);
        fragments.add(followFragment);
        fragments.add(fansFragment);

        viewPager.setAdapter(new FollowFansPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                // The screen is split into nine units of tabWidth and each tab spans three, so the
                // underline sits in the middle unit of a tab. With tabWidth 120, page 0 gives 120,
                // page 1 gives 480 and page 2 gives 840, and halfway from page 0 to page 1 (offset
                // 0.5) gives 120 + 180 = 300.
                lp.leftMargin = (int) (tabWidth + position * tabWidth * 3 + (tabWidth * 3) * positionOffset);
                lineView.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // The call that follows re-enters selectTab through setCurrentItem, but the
                // currentTab guard stops it there.
                selectTab(position);
            }
        });
    }

    private void selectTab(int index) {
        // Returning early on the same index keeps clicks and swipes from looping: selectTab calls
        // setCurrentItem, which fires onPageSelected, which calls selectTab again.
        if (index == currentTab) return;
        // currentTab starts at -1, so the first call has no previous label to grey out.
        if (currentTab >= 0) {
            tabViews[currentTab].setTextColor(getResources().getColor(R.color.color_grey_999999));
        }
        tabViews[index].setTextColor(getResources().getColor(R.color.black));
        // currentTab must be set before setCurrentItem so the re-entrant call from onPageSelected
        // hits the guard.
        currentTab = index;
        viewPager.setCurrentItem(index, true);
        if (index == 0) {
            // The mass-send button is shown only when getSex() is 2. The sort button is shown on
            // the first tab only.
            if (UserSession.getInstance().getSex() == 2) {
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightTextView.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            // Leaving the first page also leaves multi-select mode, so the close fragment never
            // stays in selection while hidden.
            exitEditMode();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.follow_and_contacts));
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);

        leftTextView = (TextView) findViewById(R.id.top_left_text);
        leftTextView.setText("取消");
        leftTextView.setOnClickListener(this);

        rightTextView = (TextView) findViewById(R.id.top_right_text);
        rightTextView.setText("群发");
        rightTextView.setOnClickListener(this);

        rightLayout = (RelativeLayout) findViewById(R.id.top_right);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);

        rightImage = (ImageView) findViewById(R.id.top_right_img);
        rightImage.setImageResource(R.drawable.order);

        viewPager = (ViewPager) findViewById(R.id.follow_and_fans_match_list_vp);
        // A limit of 2 keeps all three pages alive at once, so no page is rebuilt on swipe.
        viewPager.setOffscreenPageLimit(2);
        lineView = findViewById(R.id.follow_and_fans_line_view);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
        // tabWidth is a ninth of ScreenUtils.screenWidth, which fits three tabs of three units
        // each.
        lp.width = (int) (ScreenUtils.screenWidth / 9.0F);
        // tabWidth is the unit used by the underline math in onPageScrolled.
        tabWidth = lp.width;

        fansTab = (TextView) findViewById(R.id.tab_fans);
        followTab = (TextView) findViewById(R.id.tab_follow);
        closeTab = (TextView) findViewById(R.id.tab_close);

        closeTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        followTab.setOnClickListener(this);

        tabViews[0] = closeTab;
        tabViews[1] = followTab;
        tabViews[2] = fansTab;


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.tab_close:
                selectTab(0);
                break;
            case R.id.tab_follow:
                selectTab(1);
                break;
            case R.id.tab_fans:
                selectTab(2);
                break;
            case R.id.top_left_text:
                exitEditMode();
                break;
            case R.id.top_right_text:
                sendMultiMessage();
                break;
            case R.id.top_right:
                // The sort dialog is built once and reused, so its listener is attached once only.
                if (sortDialog == null) {
                    sortDialog = new FriendsOrderDialog(this);
                    sortDialog.setOnOrderSelectListener(new FriendsOrderDialog.OnOrderSelectListener() {
                        @Override
                        public void onOrderSelected(boolean sortByActive) {
                            sortDialog.dismiss();
                            // The sort choice reaches only the close fragment at index 0, and the
                            // size check guards against an empty list.
                            if (fragments.size() > 0) {
                                ((CloseFragment) fragments.get(0)).setSortByActive(sortByActive);
                            }
                        }
                    });
                }
                sortDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // On the first page, back first leaves edit mode if it is on. It finishes only when edit
        // mode was off or another page is showing.
        if (!(currentTab == 0 && exitEditMode())) {
            finish();
        }
    }

    /**
     * Returns true only when edit mode was on and has now been turned off. Callers such as
     * onBackPressed use the result to decide whether to consume the press.
     */
    private boolean exitEditMode() {
        // The cancel label is visible only while in edit mode, so its visibility decides whether
        // there is anything to undo.
        if (leftTextView.getVisibility() == View.VISIBLE && fragments.size() > 0) {
            titleView.setText(getResources().getString(R.string.follow_and_contacts));
            backView.setVisibility(View.VISIBLE);
            leftTextView.setVisibility(View.GONE);
            ((CloseFragment) fragments.get(0)).setMultiSelectMode(false, 0);
            return true;
        }
        return false;
    }

    private void sendMultiMessage() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/social/im/send_multi"),
                new RequestParams(params), new JsonResponseHandler(IMSendMultiResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        if (res.getResult() == 1) {
                            IMSendMultiResponse response = (IMSendMultiResponse) res;
                            // Edit mode starts only on result 1 and a positive data count. The
                            // count is passed on to the close fragment, and zero leaves the screen
                            // unchanged.
                            if (fragments.size() > 0 && response.getData() > 0) {
                                titleView.setText("选择" + CurrencyNames.getFriendCallName());
                                backView.setVisibility(View.GONE);
                                leftTextView.setVisibility(View.VISIBLE);
                                ((CloseFragment) fragments.get(0)).setMultiSelectMode(true, response.getData());
                            }

                        } else {
                            // A server result other than 1 shows the server's own message. A
                            // transport failure shows the generic network string instead.
                            CommonUtils.showToastMessage(res.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        CommonUtils.showToastMessage(getString(R.string.fail_to_net));
                    }
                });
    }

    /**
     * The adapter serves the activity's shared fragments list and writes back into it, so the
     * activity and the pager always point at the same fragment objects.
     */
    class FollowFansPagerAdapter extends FragmentPagerAdapter {

        FollowFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return an existing fragment instead of calling getItem, for
            // example one restored after the activity was recreated.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Writing the live instance back into the list makes later casts of fragments.get(0)
            // reach the fragment that is actually on screen, not an unattached new one.
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * Leaving this empty means pages are never detached once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
