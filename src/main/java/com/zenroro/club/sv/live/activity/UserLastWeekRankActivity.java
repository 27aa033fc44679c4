/*
 * Shows a room's ranking for the previous week, fetched once on start and again on every
 * pull-down. onCreate reads the room id from the intent, looks up the views, then posts to the
 * rank endpoint. The response handler refills rankList, which the adapter shares, and fills a
 * bottom bar with the viewer's own score and place. That bar is hidden when the room id is empty
 * or equals the signed-in uid. Otherwise it slides off screen while the list is dragged and slides
 * back when scrolling stops.
 */
package com.zenroro.club.sv.live.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.adapter.CouponRankAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLastWeekRankActivity extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * Backing list handed to CouponRankAdapter; it is cleared and refilled in place on each load,
	 * so the adapter keeps reading the same instance.
	 */
	private List<CouponHttpResponse.CouponClass> rankList = new ArrayList<CouponHttpResponse.CouponClass>();
	private TextView myRankText;
	private RelativeLayout myCouponBottomLayout;
	private ListView rankListView;
	private CouponRankAdapter rankAdapter;
	private RelativeLayout emptyLayout;
	private TextView myCouponNumberText;
	private ImageView myAvatarImage;
	/**
	 * Holds the viewer's own entry from the latest successful response; a response without it
	 * leaves the previous value and bar contents untouched.
	 */
	private CouponHttpResponse.MyCoupon myRank;
    private String roomId;
    private PullToRefreshListView refreshListView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lastweek_rank_layout);
		// Null when the intent has no "roomid" extra; initViews treats null and empty alike and
		// hides the bottom bar.
		roomId = getIntent().getStringExtra("roomid");
        // Order matters: the response handler writes into views found by initViews and calls
        // completion methods on refreshListView set by initRefresh, so both must run before
        // loadRankData.
        initViews();
        initRefresh();
        loadRankData();
	}

	private RelativeLayout topBackLayout;
	private TextView titleView;
	public void initViews() {
		topBackLayout=(RelativeLayout) this.findViewById(R.id.top_back);
		titleView=(TextView) this.findViewById(R.id.top_title);
		titleView.setText("上周榜");
		topBackLayout.setOnClickListener(this);
     	
		myAvatarImage = (ImageView)findViewById(R.id.myuserimg);
		myCouponNumberText = (TextView) findViewById(R.id.myusercouponnumber);
		myRankText = (TextView) findViewById(R.id.myusercoupon);
        myCouponBottomLayout = (RelativeLayout)findViewById(R.id.mycouponbottom);

        // The personal-score bar is visible only when a room id is present and differs from the
        // current session uid.
        if (TextUtils.isEmpty(roomId) ||
            roomId.equals(UserSession.getInstance().getUid())){
            myCouponBottomLayout.setVisibility(View.GONE);
        }else {
            myCouponBottomLayout.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()){
             case R.id.top_back :{
                 finish();
             }
             break;
         }
	}
	
	public void initRefresh() {
	    refreshListView = (PullToRefreshListView)findViewById(R.id.weekcouponlist);
	    // Pull-up loading is off, and each load sets hasMoreData to false, so the ranking arrives
	    // as one page and only pull-down reloads it.
	    refreshListView.setPullLoadEnabled(false);
	    refreshListView.setScrollLoadEnabled(true);
	    refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()	{

	        @Override
	        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	            loadRankData();
	        }

	        @Override
	        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	        }

	    });

	    rankListView = refreshListView.getRefreshableView();
	    // Scroll state changes drive the slide animation of the bottom bar.
	    rankListView.setOnScrollListener(scrollListener);
	    emptyLayout = (RelativeLayout)findViewById(R.id.weeknotcontentinfo);
	}

    public void loadRankData() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("roomid", roomId);
        // The request is identical on every call; only pull-down repeats it.
        map.put("last", "1");
        ApiClient.post(ServerConfig.getApiUrl("/live/rank/room_rank"), new RequestParams(map), new JsonResponseHandler(CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both indicators are reset before the result check, so the spinner stops even
                // when result is not 1 or data is null.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                // Any result other than 1 leaves the list and bar as they were.
                if(response.getResult() == 1) {
                    CouponHttpResponse.Coupon couponData = ((CouponHttpResponse)response).getData();
                    if (couponData != null) {
                        updateRankList(couponData);

                        myRank = couponData.getMyRank();
                        if (myRank != null) {
                            CommonUtils.loadCircleImage(getApplicationContext(),myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatarImage);
                            myCouponNumberText.setText(Html.fromHtml("贡献 <font color='#ffffff'>" + myRank.getWeekScore() + "</font>"));
                            // A positive rank is shown highlighted, e.g. weekRank 3 renders the
                            // place with 3 in colour; 0 or below shows the not-ranked text
                            // instead.
                            if (myRank.getWeekRank() > 0) {
                                myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + myRank.getWeekRank() + "</font> 位"));
                            } else {
                                myRankText.setText("未上榜");
                            }
                        }
                    }

                }
            }
            @Override
            public void onFailure(Throwable error) {
                // On failure only the indicators are reset; rows already on screen stay.
                dismissProgerssDialog();
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }
        });
    }

    /**
     * Replaces the list contents with the response's week list, where null counts as empty, then
     * switches between the list and the empty placeholder. The adapter is created on the first
     * non-empty result and reused afterwards; notifyDataSetChanged makes it pick up the refilled
     * rankList.
     */
    public void updateRankList(CouponHttpResponse.Coupon data) {
		List<CouponHttpResponse.CouponClass> weekList = data.getWeekList();
		rankList.clear();
		if (weekList != null) {
		    rankList.addAll(weekList);
		}
        if (rankList != null && rankList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            refreshListView.setVisibility(View.VISIBLE);
            if (rankAdapter == null) {
                rankAdapter = new CouponRankAdapter(rankList, this);
                rankListView.setAdapter(rankAdapter);
            }
            rankAdapter.notifyDataSetChanged();
        } else {
            refreshListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
	}


    /**
     * A drag (TOUCH_SCROLL) slides the bar out and IDLE slides it back; FLING matches neither
     * branch, so the bar stays put until scrolling stops.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener () {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState==SCROLL_STATE_TOUCH_SCROLL){
                hideBottomBar();
            }else if(scrollState == SCROLL_STATE_IDLE){
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Cancels a running show animation, then moves translationY from its current value to the
     * bar's height, pushing the bar down by its own height over 300 ms. Starting from the current
     * offset lets an interrupted slide continue instead of jumping.
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        hideAnimator = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        // With no bar, the set is started with no animators and nothing moves.
        if (myCouponBottomLayout != null) {
            animators.add(ObjectAnimator.ofFloat(myCouponBottomLayout, "translationY", myCouponBottomLayout.getTranslationY(), myCouponBottomLayout.getHeight()));
        }
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(animators);
        hideAnimator.start();
    }

    /**
     * Mirror of hideBottomBar: cancels a running hide, then brings translationY from wherever it
     * is back to 0 over 500 ms.
     */
    private void showBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        showAnimator = new AnimatorSet();
        ArrayList<Animator> animators = new ArrayList<>();
        if (myCouponBottomLayout != null) {
            animators.add(ObjectAnimator.ofFloat(myCouponBottomLayout, "translationY", myCouponBottomLayout.getTranslationY(), 0));
        }
        showAnimator.setDuration(500);
        showAnimator.playTogether(animators);
        showAnimator.start();
    }

    /**
     * Kept as fields so each direction can cancel the other's in-flight animation.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
}
