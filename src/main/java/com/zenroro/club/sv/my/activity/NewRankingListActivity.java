/*
 * Shows nine ranking pages, one per category title, in a ViewPager with a matching horizontal
 * title strip and a TabLayout; the order of the categories depends on the session user's sex. Each
 * page change records the new index in currentIndex, resizes the pager and, after a short delay,
 * scrolls the title strip, restyles the tabs and loads that page's ranking. The load either posts
 * to the rank endpoint and renders the reply through showRankData, or replays values cached in
 * per-page arrays through showCachedRank. A bottom bar with the user's own value and rank slides
 * out while the scroll view moves and slides back when it stops.
 */
package com.zenroro.club.sv.my.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.SlowHorizontalScrollView;
import com.zenroro.club.sv.bean.CouponHttpResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.activity.UserConsumPtionActivity;
import com.zenroro.club.sv.live.activity.UserConsumStarActivity;
import com.zenroro.club.sv.live.adapter.UserInfoContentPagerAdapter;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.adapter.CouponRankAdapter;
import com.zenroro.club.sv.my.view.ObservableScrollView;
import com.zenroro.club.sv.my.view.ScrollListener;
import com.zenroro.club.sv.my.view.TabLayout;
import com.zenroro.club.sv.my.view.WrapContentListView;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRankingListActivity  extends BaseActivity implements View.OnClickListener {
    private LinearLayout titleMenu;

    /**
     * Set by requestRank on each call; true only when the current page is already in loadedPages,
     * which decides between a network request and showCachedRank.
     */
    private boolean dataLoaded;
    /**
     * Index of the selected page. It is shared by the pager listener, the tab callback, the load
     * methods and the response handlers, so they all work on the same page.
     */
    int currentIndex;

    private RelativeLayout myCouponBottom;
    private View rightView;
    private ImageView rightImage;
    private RelativeLayout backLayout;
    private TextView titleText;
    private SlowHorizontalScrollView titleScrollView;
    private ViewPager viewPager;
    private LinearLayout titleContent;
    /**
     * The sizes are measured once in onCreate from the default display, so the layout math below
     * uses the display's pixel size.
     */
    private int screenWidth;
    private int screenHeight;
    private int itemWidth;
    /**
     * Replaced in buildCategoryTabs by a nine-entry array in a sex-dependent order. The per-page
     * arrays below are sized from this initial length of nine, so any new order must keep nine
     * entries.
     */
    private String[] categoryTitles = new String[]{"小时女神", "今日女神", "新晋女神", "本周女神",
            "本月女神", "今日富豪", "新晋富豪", "本周富豪", "本月富豪"};
    private ImageView titleImage;
    private LayoutInflater inflater;

    /**
     * Each index in these arrays is a page position, matching the position in categoryTitles after
     * buildCategoryTabs reorders it.
     */
    private WrapContentListView[] listViews = new WrapContentListView[categoryTitles.length];
    private View[] emptyViews = new View[categoryTitles.length];
    private LinearLayout[] pageViews = new LinearLayout[categoryTitles.length];
    private CouponRankAdapter rankAdapter;

    /**
     * Number of 75dp rows that fit below the 144dp of fixed chrome. showRankData grows the pager
     * past one screen only when a ranking has more rows than this.
     */
    private int visibleRowCount;
    private int rowHeight;

    private ImageView myUserImage;
    private TextView myValueText;
    private TextView myRankText;
    private ObservableScrollView scrollView;

    private RelativeLayout headerLayout;
    /**
     * One LayoutParams object is kept and edited in place. Each height change is applied by
     * passing it back to viewPager.setLayoutParams.
     */
    private LinearLayout.LayoutParams viewPagerParams;

	/**
	 * Becomes true after the first non-empty ranking and is never reset; requestRank treats a page
	 * as cached only while this is true.
	 */
	private boolean hasRankData;
    /**
     * Page indexes that have shown a non-empty ranking. A page is added only after showRankData
     * has set its adapter, which showCachedRank relies on.
     */
    private List<Integer> loadedPages = new ArrayList<>();

    private TabLayout tabLayout;
    /**
     * Prefix written before my_value in the bottom bar. loadCurrentTab sets it just before each
     * request, so cached pages are shown with the label of the page being opened.
     */
    private String scoreLabel = "";
    private String scoreSuffix = "";

    /**
     * Makes the first scrollTitleTo call jump without animation; later calls scroll slowly.
     */
    private boolean firstScroll = true;
    private View hourTopLayout;
    //小时女神页3个头像
    private View[] hourTopRankViews = new View[3];
    private ImageView[] hourTopImages = new ImageView[3];
    //底部栏显示/隐藏动画
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    //每页的缓存
    private int[] myValues = new int[categoryTitles.length];
    private int[] myRanks = new int[categoryTitles.length];
    private String[] topAvatars = new String[categoryTitles.length];
    /**
     * Pager height last applied for each page, so showCachedRank can restore it without
     * recomputing from the row count.
     */
    private int[] pageHeights = new int[categoryTitles.length];
    /**
     * Sum of row values per page, shown in the title only when LoginManager says totals are shown.
     */
    private long[] pageTotals = new long[categoryTitles.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_layout);
        inflater = LayoutInflater.from(this);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.screenWidth = size.x;
        this.screenHeight = size.y;
        // Tab width is a quarter of the screen plus 20px. For example, a 1080px wide screen gives
        // 290px.
        itemWidth = screenWidth / 4 + 20;
        initViews();
        // initViews must run first, because selectPageFromIntent drives the ViewPager and the tab
        // views that it builds.
        selectPageFromIntent();
    }

    public void initViews() {
        backLayout = (RelativeLayout) this.findViewById(R.id.top_back);
        titleText = (TextView)this.findViewById(R.id.top_title);
        titleText.setText("排行榜");
        backLayout.setOnClickListener(this);
        rightView = this.findViewById(R.id.top_right);
        rightImage = (ImageView)this.findViewById(R.id.top_right_img);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_top_help));
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);

        titleImage = (ImageView)this.findViewById(R.id.titleimageView);
        viewPager = (ViewPager)this.findViewById(R.id.merchant_view_pager);
        titleScrollView = (SlowHorizontalScrollView)this.findViewById(R.id.titleScrollView);
        titleContent = (LinearLayout)this.findViewById(R.id.titleContent);

        myUserImage = (ImageView)this.findViewById(R.id.myuserimg);
        myValueText = (TextView)findViewById(R.id.myuserstarnumber);
        myRankText = (TextView)findViewById(R.id.myuserstar);

        scrollView = (ObservableScrollView)this.findViewById(R.id.myScrollView);
        myCouponBottom = (RelativeLayout)findViewById(R.id.mycouponbottom);
        myCouponBottom.setOnClickListener(this);
	    headerLayout = (RelativeLayout)findViewById(R.id.myheader);
        titleMenu =(LinearLayout)findViewById(R.id.visibilitytitlemenu);
	    tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);

        // Worked example at density 3 on a 1920px tall screen: rowHeight is 225px, the chrome is
        // 432px, and (1920 - 432) / 225 = 6 visible rows, using integer division.
        rowHeight = ScreenUtil.dip2px(75);
        visibleRowCount = (screenHeight - ScreenUtil.dip2px(144)) / rowHeight;
        viewPagerParams = (LinearLayout.LayoutParams)viewPager.getLayoutParams();
        setupViews();

        scrollView.setOnScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int t, int oldT) {
                // The collapsed title menu shows once the scroll offset reaches the header's
                // height, meaning the header has scrolled fully out of view.
                int  headerHeight = headerLayout.getHeight();
                if ((t - headerHeight) >= 0){
                    titleMenu.setVisibility(View.VISIBLE);
                } else {
                    titleMenu.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onStart() {
                animateCouponOut();
            }
            @Override
            public void onFinish() {
                animateCouponIn();
            }
			@Override
			public void onOverScrolled(boolean clampedY) {

			}
		});
    }

    private void setupViews() {
        // The tabs must be built before the pagers, because setupPagers reads the reordered
        // categoryTitles.
        buildCategoryTabs();
        setupPagers();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                this.finish();
                break;
            case R.id.top_right:
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", "http://news.example/?p=917");
                intent.putExtra("title", "排行榜排序规则");
                startActivity(intent);
                break;
            case R.id.mycouponbottom:
                // My place on a rich page opens the spending ranking, on a goddess page the star ranking.
                startActivity(new Intent(this, categoryTitles[currentIndex].endsWith("富豪")
                        ? UserConsumPtionActivity.class : UserConsumStarActivity.class));
                break;
        }
    }

    private void buildCategoryTabs() {
        // Old children are removed so the strip holds exactly one TextView per title.
        // updateTabStyles casts every child to TextView.
        titleContent.removeAllViews();
        final ViewGroup.LayoutParams titleContentParams = titleContent.getLayoutParams();
        // When sex is 1 the goddess categories come first; otherwise the rich categories come
        // first. loadCurrentTab and selectPageFromIntent hard-code indexes that match these two
        // orders.
        if(UserSession.getInstance().getSex() == 1){
            categoryTitles = new String[]{"小时女神", "今日女神", "新晋女神", "本周女神",
                    "本月女神","今日富豪", "新晋富豪", "本周富豪", "本月富豪"};
        }else{
            categoryTitles = new String[]{"今日富豪","新晋富豪", "本周富豪", "本月富豪",
                    "小时女神", "今日女神", "新晋女神", "本周女神",
                    "本月女神"};
        }
		((FrameLayout.LayoutParams)titleContentParams).width = (int)((ScreenUtil.dip2px(10) + itemWidth ) * categoryTitles.length + ( ScreenUtils.screenWidth -(itemWidth + ScreenUtil.dip2px(10))));

        for (int i = 0; i < categoryTitles.length; i++) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Only the first tab gets a left margin. Each slot is then itemWidth plus a 10dp right
			// margin, the same step that scrollTitleTo uses.
			if(i == 0){
				itemParams.leftMargin = ScreenUtil.dip2px(10);
			}
			itemParams.rightMargin = ScreenUtil.dip2px(10);
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            // View ids are the plain indexes 0 to 8.
            textView.setId(i);
            textView.setGravity(Gravity.CENTER);
            textView.setAlpha(0.7f);
            textView.setText(categoryTitles[i]);
            textView.setTextColor(getResources().getColor(R.color.color_cbcbcb));;
            textView.setLayoutParams(itemParams);
            // The first tab starts with the selected style, matching updateTabStyles(0).
            if(i==0) {
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.getPaint().setFakeBoldText(true);
                textView.setTextSize(22);
            }
            // The index is copied into a final local so the click listener can capture it.
            final int j = i;
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    viewPager.setCurrentItem(j);
                }
            });
            titleContent.addView(textView);
        }
    }

    public void setupPagers() {
		// Stays 0, so every title gets a tab.
		int pageIndex = 0;
        ArrayList<View> allListViews = new ArrayList<View>();
        // 初始化页卡
        for(int i  = 0; i < categoryTitles.length; i++){
            // Each page is inflated from the same layout. Only the hour-goddess page, found by its
            // title and not by its index, shows the top-three strip.
            pageViews[i] = (LinearLayout) inflater.inflate(R.layout.newranking_layout, null);
            listViews[i] = (WrapContentListView)pageViews[i].findViewById(R.id.ranking_list);
            emptyViews[i] = pageViews[i].findViewById(R.id.ranking_empty);

            //小时女神top3布局
            if(categoryTitles[i].equals("小时女神")) {
                hourTopLayout = pageViews[i].findViewById(R.id.rank_hour_top_layout);
                hourTopLayout.setVisibility(View.VISIBLE);
                hourTopRankViews[0] = hourTopLayout.findViewById(R.id.rank_hour_top_rank1);
                hourTopRankViews[1] = hourTopLayout.findViewById(R.id.rank_hour_top_rank2);
                hourTopRankViews[2] = hourTopLayout.findViewById(R.id.rank_hour_top_rank3);
                hourTopImages[0] = (ImageView)hourTopLayout.findViewById(R.id.rank_hour_top_img1);
                hourTopImages[1] = (ImageView)hourTopLayout.findViewById(R.id.rank_hour_top_img2);
                hourTopImages[2] = (ImageView)hourTopLayout.findViewById(R.id.rank_hour_top_img3);

                hourTopLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转页面
                        Intent intent = new Intent(NewRankingListActivity.this, RankLastHourActivity.class);
                        startActivity(intent);
                    }
                });
            }
            // Pages are added in title order, so pager position i shows categoryTitles[i].
            allListViews.add(pageViews[i]);
        }
		viewPager.setAdapter(new UserInfoContentPagerAdapter(allListViews));

        tabLayout.setNormalColor(getResources().getColor(R.color.gray_99));
        tabLayout.setTabWidth(itemWidth, true);
        for (int i = pageIndex; i < categoryTitles.length; i++) {
            tabLayout.addTab(i, categoryTitles[i]);
        }
        tabLayout.buildTabs();

        //监听选项卡变化
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabLayout.onPageScrolled(position, positionOffset);
            }
            @Override
            public void onPageSelected(int position) {
                // Equal indexes return early. This also absorbs the onPageSelected that follows a
                // tab tap, because the tab callback has already stored the new index.
                if(currentIndex == position)
                    return;

                // The pager and the page being left are reset to one screen below the chrome.
                // listViews[currentIndex] still holds the old page at this point.
                viewPagerParams.height = screenHeight - ScreenUtil.dip2px(144);
                LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)(listViews[currentIndex].getLayoutParams());
                listParams.height = viewPagerParams.height;

                viewPager.setLayoutParams(viewPagerParams);
                currentIndex = position;
                tabLayout.setCurrentTab(position);
                // The runnable reads currentIndex when it runs 200ms later. After quick successive
                // switches, it loads the latest page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTitleTo(currentIndex);
                        updateTabStyles(currentIndex);
                        loadCurrentTab();
                    }
                }, 200);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //点击选项卡变化
        tabLayout.setOnSelectedCallBack(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                if(currentIndex == position)
                    return;

                viewPagerParams.height = screenHeight - ScreenUtil.dip2px(144);
                LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)(listViews[currentIndex].getLayoutParams());
                listParams.height = viewPagerParams.height;

                viewPager.setLayoutParams(viewPagerParams);
                // currentIndex is set before setCurrentItem, so the page listener's equality check
                // returns and the load is not done twice.
                currentIndex = position;
                viewPager.setCurrentItem(position);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTitleTo(currentIndex);
                        updateTabStyles(currentIndex);
                        loadCurrentTab();
                    }
                }, 200);
            }
        });
    }

    /**
     * Maps the page index to the request type and period. rcost is used for goddess pages and cost
     * for rich pages, with the index order following buildCategoryTabs. The hour-goddess page also
     * fetches the previous hour's top three.
     */
    private void loadCurrentTab(){
        if(UserSession.getInstance().getSex() == 1){
            if(currentIndex == 0){
                scoreLabel = "小时魅力  ";
                scoreSuffix = "";
                requestRank("rcost","hour");
                requestLastHourTop();
            }else if(currentIndex == 1){
                scoreLabel = "今日魅力  ";
                scoreSuffix = "";
                requestRank("rcost","day");
            }else if(currentIndex == 2){
                scoreLabel = "今日魅力  ";
                scoreSuffix = "";
                requestRank("rcost","rookie");
            }else if(currentIndex == 3){
                scoreLabel = "本周魅力  ";
                scoreSuffix = "";
                requestRank("rcost","week");
            }else if(currentIndex == 4){
                scoreLabel = "本月魅力  ";
                scoreSuffix = "";
                requestRank("rcost","month");
            }else if(currentIndex == 5){
                scoreLabel = "今日贡献  ";
                scoreSuffix = "";
                requestRank("cost","day");
            }else if(currentIndex == 6){
                scoreLabel = "今日贡献  ";
                scoreSuffix = "";
                requestRank("cost","rookie");
            }else if(currentIndex == 7){
                scoreLabel = "本周贡献  ";
                scoreSuffix = "";
                requestRank("cost","week");
            }else if(currentIndex == 8){
                scoreLabel = "本月贡献  ";
                scoreSuffix = "";
                requestRank("cost","month");
            }
        } else {
            if(currentIndex == 0){
                scoreLabel = "今日贡献  ";
                scoreSuffix = "";
                requestRank("cost","day");
            }else if(currentIndex == 1){
                scoreLabel = "今日贡献  ";
                scoreSuffix = "";
                requestRank("cost","rookie");
            }else if(currentIndex == 2){
                scoreLabel = "本周贡献  ";
                scoreSuffix = "";
                requestRank("cost","week");
            }else if(currentIndex == 3){
                scoreLabel = "本月贡献  ";
                scoreSuffix = "";
                requestRank("cost","month");
            }else if(currentIndex == 4){
                scoreLabel = "小时魅力  ";
                scoreSuffix = "";
                requestRank("rcost","hour");
                requestLastHourTop();
            }else if(currentIndex == 5){
                scoreLabel = "今日魅力  ";
                scoreSuffix = "";
                requestRank("rcost","day");
            }else if(currentIndex == 6){
                scoreLabel = "今日魅力  ";
                scoreSuffix = "";
                requestRank("rcost","rookie");
            }else if(currentIndex == 7){
                scoreLabel = "本周魅力  ";
                scoreSuffix = "";
                requestRank("rcost","week");
            }else if(currentIndex == 8){
                scoreLabel = "本月魅力  ";
                scoreSuffix = "";
                requestRank("rcost","month");
            }
        }
    }

    //进入页面跳转到指定某一页
    private void selectPageFromIntent(){
        Intent intent = getIntent();
        int index;
        if(intent != null){
            String page = intent.getStringExtra("page");
            if(!TextUtils.isEmpty(page)){
                if(page.equals("rank_cost_day")){
                    if(UserSession.getInstance().getSex() == 1){
                        index = 5;
                    } else {
                        index = 0;
                    }
                }else if(page.equals("rank_rcost_day")){
                    if(UserSession.getInstance().getSex() == 1){
                        index = 1;
                    } else {
                        index = 5;
                    }
                }else if(page.equals("rank_rcost_hour")){
                    if(UserSession.getInstance().getSex() == 1){
                        index = 0;
                    } else {
                        index = 4;
                    }
                }else {
                    index = 0;
                }
            } else{
                index = 0;
            }
        }else {
            index = 0;
        }
        viewPager.setCurrentItem(index);
        // Page 0 is already current and currentIndex starts at 0, so no page-change load happens;
        // the first page is styled and loaded here. Other indexes load through onPageSelected.
        if(index == 0){
            currentIndex = index;
            updateTabStyles(currentIndex);
            loadCurrentTab();
        }
    }

    public void animateTitleImage(){
        // Runs 150ms later, after the new avatar has started loading. It slides the title image up
        // 110px over 1.5s, and fillAfter keeps it there. Any exception is swallowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    Animation animation = new TranslateAnimation(0f, 0f, 0f, -110f);
                    animation.setDuration(1500);
                    titleImage.setAnimation(animation);
                    animation.setFillAfter(true);
                    animation.start();
                }catch (Exception e) { }            }
        },150);
    }
    public void scrollTitleTo(int index){
        if(firstScroll){
            firstScroll = false;
            // The offset is one slot per index. With itemWidth 290 and 10dp = 30px, index 3
            // scrolls to 960px.
            titleScrollView.scrollTo((itemWidth + ScreenUtil.dip2px(10)) * index, 0);
        } else {
            titleScrollView.slowScrollTo((itemWidth + ScreenUtil.dip2px(10)) * index, 0, 400);
        }
    }

    private void updateTabStyles(int position) {
        for(int i=0;i<titleContent.getChildCount();i++) {
            TextView tv = (TextView) titleContent.getChildAt(i);
            // The selected tab is white, opaque, bold and 22sp. The others are grey, 70% alpha and
            // 18sp.
            if (i == position) {
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setAlpha(1.0f);
                tv.getPaint().setFakeBoldText(true);
                tv.setTextSize(22);
            } else {
                tv.setTextColor(getResources().getColor(R.color.color_cbcbcb));
                TextPaint tp = tv.getPaint();
                tv.setAlpha(0.7f);
                tp.setFakeBoldText(false);
                tv.setTextSize(18);
            }
        }
    }
    public void showRankData(int index ,CouponHttpResponse.Coupon couponRank){
        // A ranking with at least one row counts as data. A null reply, a null list or an empty
        // list shows the empty view and hides the bottom bar.
        if(couponRank != null && couponRank.getRank() != null && couponRank.getRank().size() > 0){
            myCouponBottom.setVisibility(View.VISIBLE);
            emptyViews[currentIndex].setVisibility(View.GONE);
            hasRankData = true;
            // Marks the page as cached for requestRank. Entries are not removed.
            loadedPages.add(currentIndex);

            myValueText.setText(scoreLabel + couponRank.getMy_value() + scoreSuffix);
            CommonUtils.loadCircleImage(getApplicationContext(), couponRank.getMy_appface(), R.drawable.default_newblogfaceico, myUserImage);
            // A rank of 0 or below is shown as not on the list.
            if(couponRank.getMy_rank() > 0){
                myRankText.setText(Html.fromHtml("排 <font color='#ff5676'>" + couponRank.getMy_rank()+"</font> 位"));
            }
            else {
                myRankText.setText("未上榜");
            }


            // Cached so showCachedRank can redraw the bar and the title avatar without a request.
            myValues[index] = couponRank.getMy_value();
            myRanks[index] = couponRank.getMy_rank();
            // The title image shows the first row's avatar.
            topAvatars[index] = couponRank.getRank().get(0).getAppface();

            Glide.with(this).load(couponRank.getRank().get(0).getAppface())
                    .apply(new RequestOptions()
                            .placeholder(0)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                            .transition(DrawableTransitionOptions.withCrossFade())
			        .into(titleImage);
            animateTitleImage();
            // Long lists size the pager to every row plus one extra row. For example, 20 rows at
            // 225px gives 225 * 21 = 4725px. Shorter lists keep one screen below the chrome.
            if(couponRank.getRank().size() > visibleRowCount){
                viewPagerParams.height = rowHeight *(couponRank.getRank().size() + 1);
            } else {
                viewPagerParams.height =  screenHeight - ScreenUtil.dip2px(144);
            }

            // The hour-goddess page adds 70dp for its top-three strip above the list.
            if(categoryTitles[index].equals("小时女神")) {
                viewPagerParams.height = viewPagerParams.height + ScreenUtil.dip2px(70);
            }
            // A new adapter is created for each reply. The page index is passed so the adapter
            // knows which page it serves.
            rankAdapter = new CouponRankAdapter(couponRank.getRank(), this,couponRank.getShow_score(),index);
            listViews[index].setAdapter(rankAdapter);

            if(LoginManager.getInstance().isShowRankTotal()){
                int total = 0;
                // Sums getValue over every row for the title total. The list is already known to
                // be non-empty here.
                if(couponRank != null && couponRank.getRank() != null && couponRank.getRank().size() > 0) {
                    for (CouponHttpResponse.CouponClass rankModel : couponRank.getRank()) {
                        total += rankModel.getValue();
                    }
                }

                titleText.setText("排行榜(" + total + ")");
                pageTotals[index] = total;
            }
        } else {
            myCouponBottom.setVisibility(View.GONE);
            emptyViews[currentIndex].setVisibility(View.VISIBLE);
            viewPagerParams.height = screenHeight - ScreenUtil.dip2px(144);
        }
        // Both branches end by giving the list the same height as the pager and storing it in
        // pageHeights for showCachedRank.
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)(listViews[index].getLayoutParams());
        listParams.height = viewPagerParams.height;
        pageHeights[index] = viewPagerParams.height;
        viewPager.setLayoutParams(viewPagerParams);
    }

    public void showCachedRank(int index){
        // getAdapter is non-null here because pages reach this method only through loadedPages,
        // which showRankData fills after setting the adapter.
        if(listViews[index].getAdapter().getCount() == 0){
            myCouponBottom.setVisibility(View.GONE);
        }else {
            Glide.with(getApplicationContext()).load(topAvatars[index]).apply(new RequestOptions().placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(titleImage);
            animateTitleImage();
            // Uses the scoreLabel that loadCurrentTab has just set for this page.
            myValueText.setText(scoreLabel + myValues[index] + scoreSuffix);
            if(myRanks[index] > 0){
                myRankText.setText(Html.fromHtml("排 <font color='#ff5676'>" + myRanks[index]+"</font> 位"));
            } else {
                myRankText.setText("未上榜");
            }
            myCouponBottom.setVisibility(View.VISIBLE);
        }

        // Restores the height stored by showRankData, so switching back does not recompute it from
        // the row count.
        viewPagerParams.height = pageHeights[index];
        LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams)(listViews[index].getLayoutParams());
        listParams.height = viewPagerParams.height;
        viewPager.setLayoutParams(viewPagerParams);
        if(LoginManager.getInstance().isShowRankTotal()){
            titleText.setText("排行榜(" + pageTotals[index] + ")");
        }
    }


    public void requestRank(String type,String daytype){
        // dataLoaded becomes true only when currentIndex is in loadedPages and hasRankData is set.
        // If the list is empty, the loop does not run and dataLoaded keeps its last value, which
        // is false until some page has loaded.
        for(int i = 0; i < loadedPages.size(); i++){
            if(currentIndex == loadedPages.get(i) && hasRankData){
                dataLoaded = true;
                break;
            } else {
                dataLoaded = false;
            }
        }

        if(!dataLoaded){
            loading();
            // The common parameters are extended with type and daytype, for example rcost and hour
            // for the hour-goddess page.
            HashMap<String, String> map = CommonUtils.getCommonParams();
            map.put("type", type);
            map.put("daytype",daytype);

            ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"), new RequestParams(map),
                    new JsonResponseHandler(CouponHttpResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse response) {
                            CouponHttpResponse.Coupon couponRank = ((CouponHttpResponse) response).getData();
                            if(response.getResult() == 1) {
                               // The reply is drawn on the page that is current when it arrives,
                               // after a bounds check against the title count.
                               if(currentIndex >= 0 && currentIndex < categoryTitles.length){
                                   showRankData(currentIndex ,couponRank);
                               }
                                dismissProgerssDialog();
                            } else {
                                dismissProgerssDialog();
                            }
                        }
                        @Override
                        public void onFailure(Throwable error) {
                            dismissProgerssDialog();
                        }
                    });

            // Dismisses the progress dialog after 5 seconds even if neither callback has run.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgerssDialog();
                }
            }, 5000);
        } else {
            showCachedRank(currentIndex);
        }
    }


    /**
     * Asks for the previous hour's goddess ranking (last=1) to fill the three avatars on the hour
     * page. It runs alongside the main hour request.
     */
    public void requestLastHourTop(){
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("type", "rcost");
        map.put("daytype", "hour");
        map.put("last", "1");
        ApiClient.post(ServerConfig.getApiUrl("/rank/getrank"), new RequestParams(map), new JsonResponseHandler(CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // All three slots are hidden first, so slots left over from an earlier reply do
                // not stay visible when fewer rows come back.
                hourTopRankViews[0].setVisibility(View.GONE);
                hourTopRankViews[1].setVisibility(View.GONE);
                hourTopRankViews[2].setVisibility(View.GONE);
                if(response.getResult() == 1) {
                    CouponHttpResponse.Coupon data = ((CouponHttpResponse) response).getData();
                    if(data != null && data.getRank() != null && data.getRank().size() > 0) {
                        List<CouponHttpResponse.CouponClass> top = data.getRank();
                        int topSum = top.size();
                        for(int i = 0; i < topSum; i++){
                            // A row with a null avatar leaves its slot hidden, but still uses up
                            // its position.
                            if(top.get(i).getAppface() != null){
                                hourTopRankViews[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadCircleImage(getApplicationContext(), top.get(i).getAppface(),
                                        R.drawable.default_newblogfaceico ,hourTopImages[i]);
                            }

                            // Stops after the third row, since there are only three slots. Shorter
                            // lists end the loop earlier.
                            if(i == hourTopRankViews.length - 1)
                                break;
                        }
                    }
                }
            }
            @Override
            public void onFailure(Throwable error) {
                hourTopRankViews[0].setVisibility(View.GONE);
                hourTopRankViews[1].setVisibility(View.GONE);
                hourTopRankViews[2].setVisibility(View.GONE);
            }
        });

        // The same 5-second dismissal is posted here, although this method does not call loading
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgerssDialog();
            }
        }, 5000);
    }

    private void animateCouponIn() {
        // A running hide animation is cancelled first. After the cancel isRunning is false, so the
        // show animation always starts from the bar's current offset.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList();
            if (myCouponBottom != null) {
                // Animates translationY back to 0 over 500ms, returning the bar to its layout
                // position.
                animators.add(ObjectAnimator.ofFloat(myCouponBottom, "translationY", new float[]{myCouponBottom.getTranslationY(), 0.0F}));
            }
            showAnimator.setDuration(500);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }
    }

    private void animateCouponOut() {
        // This mirrors animateCouponIn: it cancels a running show animation, then starts the hide
        // animation from wherever the bar is.
        if (showAnimator != null && showAnimator.isRunning()) {

            showAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList();
            if (myCouponBottom != null) {
                // Moves the bar down by its own height over 300ms, so it leaves the screen faster
                // than it comes back.
                animators.add(ObjectAnimator.ofFloat(myCouponBottom, "translationY", new float[]{myCouponBottom.getTranslationY(), (float) myCouponBottom.getHeight()}));
            }

            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }
    }
}
