/*
 * Builds a two-tab screen with a title bar, two tab labels and a pager holding two
 * SweetCircleListFragment pages made with positions 0 and 1. Taps on the labels go through onClick
 * to selectTab, which restyles the labels and moves the pager to the matching page. The right
 * title-bar button opens SweetCircleMsgActivity. initViews must run before any selectTab call,
 * because selectTab reads the label and pager fields that initViews assigns.
 */
package com.zenroro.club.sv.sweetcircle.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenroro.club.sv.base.ui.view.BaseFragment;
import com.zenroro.club.sv.base.ui.view.viewpager.HorizontalViewPager;
import com.zenroro.club.sv.my.adapter.PageAdapter;
import com.zenroro.club.sv.sweetcircle.activity.SweetCircleMsgActivity;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleFragment extends BaseFragment implements View.OnClickListener {

    private HorizontalViewPager viewPager;
    private TextView tvRecommend, tvFollow;
    private boolean initialized = false;

    public static FriendCircleFragment newInstance(){

        Bundle bundle = new Bundle();
        FriendCircleFragment fragment = new FriendCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_friend_circle, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onLazyLoad() {
    }

    private void initViews(View view){
        // 增加状态栏高度
        int statusBarHeight = ImmersionBar.getStatusBarHeight(FriendCircleFragment.this);
        View rlStartBar = view.findViewById(R.id.v_start_bar);
        // The spacer view is stretched to the status bar height so the title bar starts below the
        // status bar.
        rlStartBar.getLayoutParams().height = statusBarHeight;
        view.findViewById(R.id.rl_title_bar).setBackgroundResource(R.color.transparent_background);
        view.findViewById(R.id.top_back).setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.top_title);
        tvTitle.setText("花园动态");
        ((ImageView) view.findViewById(R.id.top_right_img)).setImageResource(R.drawable.chat_more);
        view.findViewById(R.id.top_right).setOnClickListener(this);
        view.findViewById(R.id.fl_recommend).setOnClickListener(this);
        tvRecommend = (TextView) view.findViewById(R.id.tv_recommend);
        view.findViewById(R.id.fl_follow).setOnClickListener(this);
        tvFollow = (TextView) view.findViewById(R.id.tv_follow);

        viewPager = (HorizontalViewPager) view.findViewById(R.id.view_pager);
        // Page changes here come from selectTab's setCurrentItem calls, which the label clicks
        // trigger.
        viewPager.setNoCanScroll(true);

        List<Fragment> fragments = new ArrayList<>();
        // Page index matches the tab position used by selectTab: page 0 is the recommend tab and
        // page 1 the follow tab. SweetCircleListFragment turns tag 0 into list type 1 and tag 1
        // into type 0.
        fragments.add(SweetCircleListFragment.newInstance(0));
        fragments.add(SweetCircleListFragment.newInstance(1));
        viewPager.setAdapter(new PageAdapter(getChildFragmentManager(), fragments));

        // Starts on the recommend tab so the label styles and the pager agree from the first
        // frame.
        selectTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_right:
                Intent intent = new Intent(getActivity(), SweetCircleMsgActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_recommend:
                selectTab(0);
                break;
            case R.id.fl_follow:
                selectTab(1);
                break;
        }
    }

    /**
     * Resets both labels to grey, 14sp and normal weight with no underline drawable, then gives
     * the chosen one bold, dark, 16sp text and the drawable below it. pos must be 0 or 1, since
     * any other value leaves select null.
     */
    private void selectTab(int pos) {
        tvRecommend.setTextColor(Color.parseColor("#ff888888"));
        tvRecommend.setTextSize(14);
        tvRecommend.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvRecommend.setCompoundDrawables(null,null,null,null);

        tvFollow.setTextColor(Color.parseColor("#ff888888"));
        tvFollow.setTextSize(14);
        tvFollow.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvFollow.setCompoundDrawables(null,null,null,null);

        TextView select = null;
        switch (pos) {
            case 0:
                select = tvRecommend;
                break;
            case 1:
                select = tvFollow;
                break;
        }
        Drawable drawable = getResources().getDrawable(R.drawable.data_tab_click);
        // setCompoundDrawables uses the drawable's own bounds, so without this 30 by 12 pixel box
        // the indicator would have no size.
        drawable.setBounds(0,0,30,12);
        select.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        select.setTextColor(Color.parseColor("#ff2e2e2e"));
        select.setTextSize(16);
        select.setCompoundDrawables(null,null,null,drawable);
        viewPager.setCurrentItem(pos);
    }

}
