/*
 * Shows the records from the wallet-record and total-cash endpoints in four swipeable tabs. Each
 * tab has its own list, footer and empty-state views, built once in initPages. Selecting a tab
 * saves and restores the shared page counter, and 300 ms later reloadCurrentTab maps the tab to a
 * type and calls fetchRecords. fetchRecords posts a request only for a tab that has not loaded
 * yet; otherwise it just restores the pager height. Over-scrolling the outer scroll view asks for
 * the next page. Replies go through showRecords and set per-tab flags that gate later requests,
 * and the pager height is set by hand from the row count.
 */
package com.zenroro.club.sv.my.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.my.adapter.RecordAdapter;
import com.zenroro.club.sv.my.view.ObservableScrollView;
import com.zenroro.club.sv.my.view.ScrollListener;
import com.zenroro.club.sv.my.view.SlidingTabLayout;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoveRecordGirlActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    private SlidingTabLayout titleTabs;

    private LayoutInflater inflater;
    private SlidingTabLayout navigTab;
    private int pendingTab = -1;
    private RelativeLayout backLayout;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private SlidingTabLayout tabs;
    private String[] tabTitles = new String[]{"全部", "获得", "消耗", "收益"};
    /**
     * Every per-tab array below is indexed by tab position, 0 to 3, in the order of tabTitles;
     * initPages fills the view arrays.
     */
    private ListView[] listViews = new ListView[tabTitles.length];
    private LinearLayout[] pageViews = new LinearLayout[tabTitles.length];
    private ScrollView[] emptyScrollViews = new ScrollView[tabTitles.length];
    private ImageView[] emptyImages = new ImageView[tabTitles.length];
    private TextView[] emptyTexts = new TextView[tabTitles.length];
    int currentIndex = 0;
    /**
     * One page counter serves the current tab. When another tab is selected it is restored to that
     * tab's last page if the tab is loaded, and set to 1 otherwise.
     */
    private int page = 1;
    private int[] tabPages = new int[tabTitles.length];
    private LinearLayout[] footerViews = new LinearLayout[tabTitles.length];
    private TextView[] footerTexts = new TextView[tabTitles.length];
    private ProgressBar[] footerProgress = new ProgressBar[tabTitles.length];
    /**
     * Rows shown on each tab so far; a page-1 reply replaces a tab's list and later pages append
     * to it.
     */
    private List<RecordDetailsResponse.RecordDetails>[] records = new List[tabTitles.length];
    private RecordAdapter recordAdapter;
    /**
     * noMoreData stops over-scroll paging once an empty page has come back, loading blocks a
     * second request while one is in flight, and loaded marks a tab whose reply had result 1.
     */
    private boolean[] noMoreData = new boolean[tabTitles.length];
    private boolean[] loading = new boolean[tabTitles.length];
    private boolean[] loaded = new boolean[tabTitles.length];
    /**
     * Recomputed by every fetchRecords call; only the entry for the current tab is read
     * afterwards.
     */
    private boolean[] shown = new boolean[tabTitles.length];
    /**
     * loadedTabs[i] is set to i when tab i loads; it starts as all zeros, so it is only read
     * together with loaded.
     */
    private int[] loadedTabs = new int[tabTitles.length];
    /**
     * Pager height last computed by showRecords for each tab, restored by adjustHeight when a
     * loaded tab is shown again.
     */
    private int[] heights = new int[tabTitles.length];
    /**
     * Height of one list row in pixels (61dp), the unit for every pager height computed in this
     * class.
     */
    private int itemHeight;
    private LinearLayout.LayoutParams viewPagerParams;
    private LinearLayout header;
    private String type;
    private ObservableScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovegrilrecord);
        inflater = LayoutInflater.from(this);

        bindViews();
        header = (LinearLayout) findViewById(R.id.header);
        itemHeight = ScreenUtil.dip2px(61);
        // This one LayoutParams object is changed and set back on the pager each time the pager
        // height changes.
        viewPagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        initPages();


        // Loads tab 0, the page initPages selected.
        reloadCurrentTab();

        scrollView.setOnScrollChangedListener(new ScrollListener() {

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onOverScrolled(boolean clampedY) {
                // clampedY is true when the scroll view is pushed past its end; no request is sent
                // while the tab is loading or after an empty page has set noMoreData.
                if (clampedY) {
                    if (loading[currentIndex]) {
                        return;
                    }
                    if (noMoreData[currentIndex]) {
                        return;
                    }
                    // 正在加载中
                    if (!noMoreData[currentIndex]) {
                        // Clearing loaded is what makes fetchRecords send a request: with loaded
                        // still true the tab counts as shown, and fetchRecords would only restore
                        // its height.
                        if (loaded[currentIndex]) {
                            loaded[currentIndex] = false;
                        }
                        // 更多
                        footerViews[currentIndex].setVisibility(View.VISIBLE);
                        page += 1;
                        // The cash tab sends no further request from scrolling; its footer already
                        // reads as the end of the list.
                        if (CASH.equals(type)) {
                            return;
                        }
                        fetchRecords(currentIndex, type);
                    }
                }
            }

            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {

            }
        });
    }

    /**
     * Builds one page per tab from the same layout and keeps its child views in the per-tab
     * arrays; RecordPagerAdapter reuses these pages rather than inflating new ones.
     */
    public void initPages() {
        ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < tabTitles.length; i++) {
            pageViews[i] = (LinearLayout) inflater.inflate(R.layout.fragment_gril_record, null);
            listViews[i] = (ListView) pageViews[i].findViewById(R.id.newrecord_lv);
            footerViews[i] = (LinearLayout) pageViews[i].findViewById(R.id.footer_refresh_header);
            footerTexts[i] = (TextView) pageViews[i].findViewById(R.id.fotter_refresh_text);
            footerProgress[i] = (ProgressBar) pageViews[i].findViewById(R.id.progressBar1);
            emptyScrollViews[i] = (ScrollView) pageViews[i].findViewById(R.id.no_content_scrollview);
            emptyImages[i] = (ImageView) pageViews[i].findViewById(R.id.no_content_img);
            emptyTexts[i] = (TextView) pageViews[i].findViewById(R.id.no_content_text);
            records[i] = new ArrayList<RecordDetailsResponse.RecordDetails>();
            views.add(pageViews[i]);
        }
        viewPager.setAdapter(new RecordPagerAdapter(views));
        viewPager.setCurrentItem(0);
        tabs.setViewPager(viewPager, true);
        titleTabs.setViewPager(viewPager, true);
        titleTabs.setVisibility(View.VISIBLE);
        tabs.setVisibility(View.INVISIBLE);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // page is shared by all tabs, so the outgoing tab's value must be stored before
                // currentIndex moves to the new position.
                tabPages[currentIndex] = page;
                page = loaded[position] && tabPages[position] > 0 ? tabPages[position] : 1;
                currentIndex = position;
                // The reload runs 300 ms later through a Handler made here; by then currentIndex
                // already names the new tab.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        reloadCurrentTab();
                    }
                }, 300);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    public void bindViews() {
        titleTabs = (SlidingTabLayout) findViewById(R.id.sliding_title_tabs);
        tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        scrollView = (ObservableScrollView) findViewById(R.id.myScrollView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        navigTab = (SlidingTabLayout) findViewById(R.id.navig_tab);
        header = (LinearLayout) findViewById(R.id.header);
        backLayout = (RelativeLayout) findViewById(R.id.toptag_back);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toptag_back:
                finish();
                break;
        }
    }

    private static final String ALL = "all";
    private static final String GET = "get";
    private static final String COST = "cost";
    private static final String CASH = "cash";

    /**
     * Maps the tab position to the request type (0 all, 1 get, 2 cost, 3 cash) and stores it in
     * the type field that the over-scroll handler reads. Any other index fetches nothing but still
     * selects the page.
     */
    public void reloadCurrentTab() {
        if (currentIndex == 0) {
            type = ALL;
            fetchRecords(currentIndex, type);
        } else if (currentIndex == 1) {
            type = GET;
            fetchRecords(currentIndex, type);
        } else if (currentIndex == 2) {
            type = COST;
            fetchRecords(currentIndex, type);
        } else if (currentIndex == 3) {
            type = CASH;
            fetchRecords(currentIndex, type);
        }
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * index fixes which tab a reply belongs to, while the flags and views are chosen by
     * currentIndex; reloadCurrentTab and the over-scroll handler pass currentIndex, so the two
     * agree when the request starts.
     */
    public void fetchRecords(final int index, final String type) {
        // Because loadedTabs[i] equals i only once tab i has loaded, shown[currentIndex] ends up
        // true exactly when the current tab is loaded. For example, with currentIndex 2 and tab 2
        // loaded, entries 0 and 1 become false and the loop stops at 2.
        for (int i = 0; i < loadedTabs.length; i++) {
            if (this.currentIndex == this.loadedTabs[i] && loaded[i]) {
                this.shown[i] = true;
                break;
            } else {
                this.shown[i] = false;
            }
        }
        if (!shown[this.currentIndex]) {
            loading();
            // The flag is set before the post, so over-scrolling cannot start a second request for
            // this tab until a callback clears it.
            loading[this.currentIndex] = true;
            HashMap<String, String> params = CommonUtils.getCommonParams();
            // page is the shared counter, which the over-scroll handler has already advanced for a
            // later page.
            params.put("page", "" + page);
            params.put("type", type);
            // The cash tab posts to /user/totalcash and the others to /user/wallet_record; page
            // and type are sent either way. A reply for a tab that is no longer selected only
            // clears that tab's loading flag; the tab is asked for again when it is selected.
            ApiClient.post(ServerConfig.getApiUrl(CASH.equals(type) ? "/user/totalcash" : "/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    LoveRecordGirlActivity.this.dismissProgerssDialog();
                    loading[index] = false;
                    if (index != currentIndex) {
                        return;
                    }
                    // Any other result clears the loading flag but leaves loaded false, so the tab
                    // is fetched again next time, and gives a later page back for the next scroll.
                    if (response.getResult() == 1) {
                        RecordDetailsResponse detailsResponse = (RecordDetailsResponse) response;
                        // A non-empty page clears noMoreData and adds the rows. An empty one sets
                        // noMoreData and shows the no-data state on page 1, or the end-of-list
                        // footer on a later page.
                        if (detailsResponse.getData() != null && detailsResponse.getData().size() > 0) {
                            noMoreData[currentIndex] = false;
                            showEmptyState(0);
                            listViews[currentIndex].setVisibility(View.VISIBLE);
                            showRecords(detailsResponse.getData(), type, page);
                        } else {
                            if (page == 1) {
                                noMoreData[currentIndex] = true;
                                // Both the pager and this tab's list get a height of six rows, 6 ×
                                // itemHeight.
                                viewPagerParams.height = itemHeight * 6;
                                viewPager.setLayoutParams(viewPagerParams);
                                LinearLayout.LayoutParams lvParams = (LinearLayout.LayoutParams) listViews[currentIndex]
                                        .getLayoutParams();
                                lvParams.height = viewPagerParams.height;
                                listViews[currentIndex].setLayoutParams(lvParams);
                                showEmptyState(1);
                                footerViews[currentIndex].setVisibility(View.GONE);
                                listViews[currentIndex].setVisibility(View.GONE);
                                footerTexts[currentIndex].setVisibility(View.GONE);
                            } else {
                                noMoreData[currentIndex] = true;
                                footerViews[currentIndex].setVisibility(View.VISIBLE);
                                footerProgress[currentIndex].setVisibility(View.GONE);
                                footerTexts[currentIndex].setVisibility(View.VISIBLE);
                                footerTexts[currentIndex].setText("已经到底部了");
                            }
                        }
                        // loaded is set even after an empty reply, so returning to this tab does
                        // not request it again; adjustHeight then gives it the six-row height.
                        loaded[currentIndex] = true;
                        loadedTabs[currentIndex] = currentIndex;
                    } else if (page > 1) {
                        page -= 1;
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    LoveRecordGirlActivity.this.dismissProgerssDialog();
                    loading[index] = false;
                    if (index != currentIndex) {
                        return;
                    }
                    // Only a first-page failure shows the network-error state. A failed later page
                    // leaves the loaded rows on screen and is asked for again on the next scroll.
                    if (page == 1) {
                        showEmptyState(2);
                        listViews[currentIndex].setVisibility(View.GONE);
                    } else {
                        page -= 1;
                    }
                }
            });
        } else {
            adjustHeight(currentIndex);
        }
    }

    /**
     * Adds a reply's rows to the current tab, rebinds its list to a new RecordAdapter, sizes the
     * pager to the rows and sets the footer text.
     */
    private void showRecords(List<RecordDetailsResponse.RecordDetails> data, String type, int page) {
        if (data != null && data.size() > 0) {
            // Page 1 replaces what the tab held, so a reload does not duplicate rows; later pages
            // append.
            if (page == 1) {
                records[currentIndex].clear();
            }
            records[currentIndex].addAll(data);

            recordAdapter = new RecordAdapter(records[currentIndex],this, type);
            listViews[currentIndex].setAdapter(recordAdapter);

            // Pager height is the rows times itemHeight plus 50dp; for example, 25 rows give 25 ×
            // itemHeight plus dip2px(50) pixels.
            viewPagerParams.height = itemHeight * records[currentIndex].size() + ScreenUtil.dip2px(50);
        } else {
            viewPagerParams.height = itemHeight * 4;
        }

        // Saved so that adjustHeight can restore it when this tab is shown again without a new
        // request.
        heights[currentIndex] = viewPagerParams.height;

        viewPager.setLayoutParams(viewPagerParams);

        footerViews[currentIndex].setVisibility(View.VISIBLE);
        footerTexts[currentIndex].setVisibility(View.VISIBLE);
        if (CASH.equals(type)) {
            footerProgress[currentIndex].setVisibility(View.GONE);
            footerTexts[currentIndex].setText("已经到底部了");
        } else {
            // A first page under 10 rows shows the end text at once. For example, 7 rows end here,
            // while 10 rows show the spinner; the next over-scroll then fetches page 2, and an
            // empty reply to that sets noMoreData.
            if (page == 1 && (data == null || data.size()<10)) {
                footerProgress[currentIndex].setVisibility(View.GONE);
                footerTexts[currentIndex].setText("已经到底部了");
            } else {
                footerProgress[currentIndex].setVisibility(View.VISIBLE);
                footerTexts[currentIndex].setText("正在加载...");
            }
        }
    }

    // 0:不显示 1:暂无数据 2:网络失败
    private void showEmptyState(int emptyType) {
        // Any other value leaves the empty-state views as they are.
        if (emptyType == 0) {
            emptyScrollViews[currentIndex].setVisibility(View.GONE);
        } else if (emptyType == 1) {
            emptyScrollViews[currentIndex].setVisibility(View.VISIBLE);
            emptyImages[currentIndex].setImageResource(R.drawable.no_content_hall);
            emptyTexts[currentIndex].setText("暂无数据");

        } else if (emptyType == 2) {
            emptyScrollViews[currentIndex].setVisibility(View.VISIBLE);
            emptyImages[currentIndex].setImageResource(R.drawable.no_content_net);
            emptyTexts[currentIndex].setText("你的网络不好，请稍候重试");
        }

    }

    /**
     * Called when a loaded tab is shown again. A tab with no rows gets the six-row height on both
     * the pager and its list; any other tab gets the height saved by showRecords. Emptiness is
     * judged on currentIndex and the saved height is read at index; the only caller passes
     * currentIndex.
     */
    public void adjustHeight(int index) {
        if (records[currentIndex].size() == 0) {
            viewPagerParams.height = itemHeight * 6;
            viewPager.setLayoutParams(viewPagerParams);
            LinearLayout.LayoutParams lvParams = (LinearLayout.LayoutParams) listViews[currentIndex]
                    .getLayoutParams();
            lvParams.height = viewPagerParams.height;
            listViews[currentIndex].setLayoutParams(lvParams);
        } else {
            viewPagerParams.height = heights[index];
            viewPager.setLayoutParams(viewPagerParams);
        }
    }

    /**
     * Serves the prebuilt page views by position. instantiateItem adds the stored view and returns
     * it as the page key, isViewFromObject matches by identity, and destroyItem only detaches the
     * view, so a page keeps its list and footer when the pager adds it again.
     */
    class RecordPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;
        /**
         * A separate copy of the four tab captions, returned by getPageTitle; it must stay in step
         * with tabTitles.
         */
        private String[] titles = new String[]{"全部", "获得", "消耗", "收益"};

        public RecordPagerAdapter(ArrayList<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }
}
