/*
 * Shows a study-center screen: a header with the user's avatar, nickname and current half-month
 * period, plus two level panels for consumption and income. Below the header is a paged list of
 * close friends. onCreate reads two level extras, builds the header into the list, wires clicks
 * and the adapter, and then fires two independent POST requests: loadFriends fills the list and
 * loadCenterData fills the header. The page and hasMore fields are shared by the pull-up listener
 * and the friends callback; the listener advances page only while hasMore is true, and each
 * response decides whether more pages remain.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.http.StudyCenterResponse;
import com.zenroro.club.sv.bean.http.StudyFriendsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.my.activity.UserInfoActivity;
import com.zenroro.club.sv.my.adapter.FriendAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 学习中心页面
 */
public class StudyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Level values come from the launching intent and default to 0 when absent; they are used only
     * for the two badges set in initViews.
     */
    private int charmLevel;
    private int wealthLevel;
    private TextView charmLevelView;  //等级
    private TextView wealthLevelView;   //等级
    private RelativeLayout backLayout;
    private TextView titleView;
    private RelativeLayout topRightLayout;
    private ImageView topRightImg;
    private PullToRefreshListView friendsListView;
    private ListView listView;
    private List<Friends> friends;
    private FriendAdapter friendsAdapter;
    /**
     * This is the 1-based page index for the friends request. A page 1 response clears the list
     * before adding rows, while later pages append.
     */
    private int page = 1;
    /**
     * Stays true until a friends response is empty, fails, or carries a non-success result, and
     * gates further pull-up loads.
     */
    private boolean hasMore = true;
    private TextView charmFriendsTips,charmFriendsTipsLine;
    //header
    private View headerView;
    private RelativeLayout photoLayout;
    private ImageView photoImg;
    private TextView nicknameView;
    private TextView timeView;
    private TextView energyView;
    private TextView energyCurrentLevelView;
    private TextView energyLeaveView;
    private TextView energyLeaveNumView;
    private ProgressBar energyProgress;
    private TextView charmView;
    private TextView charmCurrentLevelView;
    private TextView charmLeaveView;
    private TextView charmLeaveNumView;
    private ProgressBar charmProgress;
    private TextView detailRuleBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_study_layout);
        // The extras must be read before initViews, which uses them for the level badges.
        charmLevel = getIntent().getIntExtra("charmLevel", 0);
        wealthLevel = getIntent().getIntExtra("wealthLevel", 0);
        // initViews must run before initListeners, which attaches listeners to views found here
        // and sets the adapter on listView. Both loads then update those views from their
        // callbacks.
        initViews();
        initListeners();
        loadFriends();
        loadCenterData();
    }

    public void initViews() {
        friendsListView = findViewById(R.id.study_charm_friends_list);
        // Only scroll-to-bottom loading is used; pull-down refresh is off, so onPullDownToRefresh
        // stays empty.
        friendsListView.setPullRefreshEnabled(false);
        friendsListView.setScrollLoadEnabled(true);
        friendsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When hasMore is false, reaching the bottom sends no request and page is not
                // advanced.
                if (hasMore) {
                    page++;
                    loadFriends();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listView = friendsListView.getRefreshableView();
        // The header is inflated without a parent and added to the list below, so it scrolls with
        // the friend rows; its child views are looked up on headerView, not on the activity
        // layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.study_top_layout, null);
        titleView = (TextView) findViewById(R.id.top_title);
        charmLevelView = headerView.findViewById(R.id.item_level);
        wealthLevelView = headerView.findViewById(R.id.new_like_item_skill);
        CommonUtils.setLevelBadge(wealthLevelView,1,wealthLevel);
        CommonUtils.setLevelBadge(charmLevelView,2,charmLevel);
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_study));
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right);
        topRightImg = (ImageView) findViewById(R.id.top_right_img);
        topRightImg.setImageDrawable(getResources().getDrawable(R.drawable.study_top_right));
        topRightLayout.setVisibility(View.VISIBLE);
        // The header is added before the adapter is set in initListeners and is not selectable. It
        // occupies list position 0, which shifts every friend row down by one.
        listView.addHeaderView(headerView, null, false);
        //初始化header view
        nicknameView = headerView.findViewById(R.id.study_nickname);
        photoLayout = headerView.findViewById(R.id.study_photo_layout);
        photoImg = headerView.findViewById(R.id.study_photo_img);
        timeView = headerView.findViewById(R.id.study_time);
        energyView = headerView.findViewById(R.id.study_energy);
        energyCurrentLevelView = headerView.findViewById(R.id.study_energy_current_level);
        energyLeaveView = headerView.findViewById(R.id.study_energy_leave);
        energyLeaveNumView = headerView.findViewById(R.id.study_energy_leave_num);
        energyProgress = headerView.findViewById(R.id.study_energy_progress);
        // Both bars start empty until showCenterData sets them from server data.
        energyProgress.setProgress(0);
        charmView = headerView.findViewById(R.id.study_charm);
        charmCurrentLevelView = headerView.findViewById(R.id.study_charm_current_level);
        charmLeaveView = headerView.findViewById(R.id.study_charm_leave);
        charmLeaveNumView = headerView.findViewById(R.id.study_charm_leave_num);
        charmProgress = headerView.findViewById(R.id.study_charm_progress);
        charmProgress.setProgress(0);
        detailRuleBtn = headerView.findViewById(R.id.study_detail_rule_btn);
        charmFriendsTips = headerView.findViewById(R.id.study_charm_friends_tips);
        charmFriendsTipsLine = headerView.findViewById(R.id.study_charm_friends_tips_line);
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        topRightLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        detailRuleBtn.setOnClickListener(this);
        // FriendAdapter holds this same list. loadFriends changes it in place and calls
        // notifyDataSetChanged instead of replacing it.
        friends = new ArrayList<Friends>();
        friendsAdapter = new FriendAdapter(friends, this);
        listView.setAdapter(friendsAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, UserInfoActivity.class);
            // position counts the header as 0, so the friend index is position - 1. For example,
            // tapping the first friend row gives position 1 and friends.get(0).
            intent.putExtra("touid", Integer.valueOf(friends.get(position - 1).getUid()));
            startActivity(intent);
        });
        // The session nickname and avatar are shown until showCenterData replaces them with server
        // values.
        nicknameView.setText(UserSession.getInstance().getLoginKey());
        CommonUtils.loadCircleImage(this, UserSession.getInstance().getAvatar(), R.drawable.default_newblogfaceico, photoImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // Both this button and the detail-rule button in the header open the same rules page
            // with the same title.
            case R.id.top_right:
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/guide/rules"));
                intent.putExtra("title", "等级规则");
                startActivity(intent);
                break;
            case R.id.study_photo_layout:
                break;
            case R.id.study_detail_rule_btn:
                intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/guide/rules"));
                intent.putExtra("title", "等级规则");
                startActivity(intent);
                break;
        }
    }

    private void loadFriends() {
        // Shows the progress dialog; loadCenterData also calls loading() at startup, and each
        // callback dismisses it on its own.
        loading();
        Map<String, String> params = CommonUtils.getCommonParams();
        params.put("page", "" + page);
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/match/sweet_friend"), new RequestParams(params), new JsonResponseHandler(StudyFriendsResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Ends the pull-up loading footer on every outcome so a later scroll can trigger
                // another load.
                friendsListView.onPullUpRefreshComplete();
                dismissProgerssDialog();
                if (response != null && response.getResult() == 1) {
                    StudyFriendsResponse studyFriendsResponse = (StudyFriendsResponse) response;
                    if (null != studyFriendsResponse.getData()) {
                        // The list is cleared only for the first page, so a repeated page-1
                        // response does not duplicate rows.
                        if (page == 1) {
                            friends.clear();
                        }
                        // A missing or empty list marks the end. Paging therefore stops only after
                        // a page returns nothing, which costs one extra request past the last page
                        // with rows.
                        if (null == studyFriendsResponse.getData().getList() || studyFriendsResponse.getData().getList().size() == 0) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            friends.addAll(studyFriendsResponse.getData().getList());
                        }
                        friendsAdapter.notifyDataSetChanged();
                        // The header tip shows the total from getCount, not the page size, and
                        // appears once a page has rows. Nothing here hides it again.
                        if (null != studyFriendsResponse.getData().getList() && studyFriendsResponse.getData().getList().size() > 0) {
                            charmFriendsTips.setText("亲密好友(" + studyFriendsResponse.getData().getCount() + ")");
                            charmFriendsTips.setVisibility(View.VISIBLE);
                            charmFriendsTipsLine.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null response or a result other than 1 stops paging, just as a network
                    // failure does.
                    hasMore = false;
                }
                // Runs on both the data and no-data paths so the list footer reflects whether more
                // pages exist.
                friendsListView.setHasMoreData(hasMore);
            }

            @Override
            public void onFailure(Throwable error) {
                friendsListView.onPullUpRefreshComplete();
                // A failed request disables pull-up loading for the rest of this screen's life.
                hasMore = false;
                friendsListView.setHasMoreData(hasMore);
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }

        });
    }

    private void loadCenterData() {
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/school_center_v2"), new RequestParams(params), new JsonResponseHandler(StudyCenterResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                // On a non-success result the header keeps its defaults and no message is shown.
                if (response != null && response.getResult() == 1) {
                    StudyCenterResponse centerResponse = (StudyCenterResponse) response;
                    showCenterData(centerResponse.getData());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    private void showCenterData(StudyCenterResponse.StudyCenterData data) {
        if (null != data) {
            CommonUtils.loadCircleImage(this, UserSession.getInstance().getAvatar(), R.drawable.default_newblogfaceico, photoImg);
            updateTimeRange();
            // The large label shows the higher of this period's and last period's level. For
            // example, current 3 and last 5 shows Lv.5, while the line below still reports the
            // current-period 3.
            int currEnergy = Math.max(data.getCurrWealthLevel(), data.getLastWealthLevel());
            energyView.setText("Lv." + currEnergy);
            energyCurrentLevelView.setText("本期消耗已达Lv." + data.getCurrWealthLevel());
            // At or above the maximum level the bar is filled and the remaining-exp number is
            // hidden. Otherwise the text names the next level; for example, current 3 reads Lv.4
            // with getNextWealthNeedExp as the gap.
            if (data.getCurrWealthLevel() >= data.getMaxWealthLevel()) {
                energyCurrentLevelView.setText("本期消耗已达Lv." + data.getCurrWealthLevel());
                energyLeaveView.setText("已达最高级");
                energyLeaveNumView.setVisibility(View.GONE);
                energyProgress.setProgress(100);
                energyProgress.setSecondaryProgress(100);
            } else {
                energyLeaveView.setText("距Lv." + (data.getCurrWealthLevel() + 1) + "差");
                energyLeaveNumView.setText(data.getNextWealthNeedExp() + "");
                energyLeaveNumView.setVisibility(View.VISIBLE);
                energyProgress.setProgress((int) data.getWealthPercent());
                // Secondary progress is reset because an earlier call may have set it to 100.
                energyProgress.setSecondaryProgress(0);
            }
            // Same scheme as the consumption panel, using the charm fields.
            int currCharm = Math.max(data.getCurrCharmLevel(), data.getLastCharmLevel());
            charmView.setText("Lv." + currCharm);
            charmCurrentLevelView.setText("本期收益已达Lv." + data.getCurrCharmLevel());
            if (data.getCurrCharmLevel() >= data.getMaxCharmLevel()) {
                charmLeaveView.setText("已达最高级");
                charmLeaveNumView.setVisibility(View.GONE);
                charmProgress.setProgress(100);
                charmProgress.setSecondaryProgress(100);
            } else {
                charmLeaveView.setText("距Lv." + (data.getCurrCharmLevel() + 1) + "差");
                charmLeaveNumView.setText(data.getNextCharmNeedExp() + "");
                charmLeaveNumView.setVisibility(View.VISIBLE);
                charmProgress.setProgress(data.getCharmPercent());
                charmProgress.setSecondaryProgress(0);
            }
            friendsAdapter.setSweetLevelLimit(data.getMaxSweetLevel());
            nicknameView.setText(data.getNickname());
           // The server face replaces the session avatar loaded above only when it is non-empty.
           if (!TextUtils.isEmpty(data.getAppface())) {
           	CommonUtils.loadCircleImage(this, data.getAppface(), R.drawable.default_newblogfaceico, photoImg);
           }
        }
    }

    /**
     * Shows the current half-month period as month.start-month.end using the device calendar. For
     * example, on 20 February in a 28-day month it shows 2.16-2.28, and on 3 February it shows
     * 2.1-2.15.
     */
    private void updateTimeRange() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        int maxDayOfMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay = 0;
        int endDay = 0;
        // DAY_OF_MONTH always falls within 1..maxDayOfMonth, so one branch always matches and the
        // 0 defaults are never shown.
        if (dayOfMonth >= 1 && dayOfMonth <= 15) {
            startDay = 1;
            endDay = 15;
        } else if (dayOfMonth >= 16 && dayOfMonth <= maxDayOfMonth) {
            startDay = 16;
            endDay = maxDayOfMonth;
        }
        timeView.setText(month + "." + startDay + "-" + month + "." + endDay);
    }

}
