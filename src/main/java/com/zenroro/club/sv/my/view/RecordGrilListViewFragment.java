/*
 * Shows a paged list of wallet records, of the kind given by the "type" argument, as one tab under
 * a shared parallax header. onCreateView builds the list and its footer and sets a scroll
 * listener. The listener passes every scroll to the host tab holder. When scrolling stops with the
 * last row on screen, it raises page and calls loadPage. loadPage posts page and type to the
 * wallet record endpoint: rows go through appendRecords, an empty or failed first page swaps the
 * list for the no-content view, and a failed later page steps page back. The first request comes
 * through the base class's lazyLoad and onLazyLoad, and loaded stops it after any server reply.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RecordDetailsResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.my.adapter.CoinRecordAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordGrilListViewFragment extends ScrollTabHolderFragment {

    public static final String TAG = "RecordGrilListViewFragment";
    private String type;
    /**
     * Page number sent to the server, starting at 1. The scroll listener raises it before each
     * load-more request, and loadPage lowers it again when that request cannot be made or fails,
     * so the same page is asked for next time.
     */
    private int page = 1;
    private boolean hasMore = true;

    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    private CoinRecordAdapter adapter;
    private int unused = 0;

    private Handler handler = new Handler();

    private ListView listView;

    private ScrollView noContentScrollView;

    private ImageView noContentImage;
    private TextView noContentText;

    /**
     * Added to the list as a footer, so it counts in the list's getCount and the last list
     * position is always this view.
     */
    private View footerView;

    /**
     * Set by either server callback; lazyLoad checks it so page 1 is only requested until a reply
     * arrives.
     */
    private boolean loaded;

    private LinearLayout footerRefreshHeader;

    private TextView footerRefreshText;

    private ProgressBar footerProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments holding "position". This index is passed back on every list scroll so
        // the holder knows which tab scrolled. "type" is the record kind that loadPage asks for.
        position = getArguments().getInt("position");
        type = getArguments().getString("type");
        View view = inflater.inflate(R.layout.fragment_gril_record, container, false);
        activityRef = new WeakReference<>(getActivity());
        listView = (ListView) view.findViewById(R.id.newrecord_lv);
        footerView = inflater.inflate(R.layout.footer_layout, null);
        footerRefreshHeader = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
        footerRefreshText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar1);

        noContentScrollView = (ScrollView) view.findViewById(R.id.no_content_scrollview);
        noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
        noContentText = (TextView) view.findViewById(R.id.no_content_text);
        showEmptyState(0);
        listView.addFooterView(footerView);
        adapter = new CoinRecordAdapter(records, activityRef);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more runs only when scrolling stops with the last position visible. With 20
                // records and the footer, getCount is 21 and position 20 is the footer, so the
                // footer must be on screen.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // 加载更多功能的代码
                        footerView.setVisibility(View.VISIBLE);
                        page++;
                        loadPage();
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (tabHolder != null) {
                    // Every scroll goes to the host with this tab's position so it can move the
                    // shared header.
                    tabHolder.onListScroll(view ,firstVisibleItem, visibleItemCount, totalItemCount, position);
                }
            }
        });
        return view;
    }

    @Override
    public void onTabScroll(int scrollY, int headerHeight) {
        if(listView==null){
            return;
        }

        // With scrollY 0 and the list already past its first row, returning leaves a list the user
        // scrolled where it is. Otherwise the row at position 1 is placed scrollY pixels below the
        // top so this tab lines up with the header offset.
        if (scrollY == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollY);
    }

    /**
     * Action 0 hides the no-content view, 1 shows the no-data image and text, 2 shows the
     * network-error image and text; any other value changes nothing.
     */
    private void showEmptyState(int action) {
        if (action == 0) {
            noContentScrollView.setVisibility(View.GONE);
        } else if (action == 1) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (action == 2) {
            noContentScrollView.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    public void loadPage() {
        // -1: no network connection
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            // On page 1 there are no rows to keep, so the list is replaced by the network-error
            // view. Example: page 1 is loaded, the bottom is reached and page becomes 2, there is
            // no network, so page returns to 1 and the next bottom scroll asks for 2 again.
            if (page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page--;
            }
        } else {
            HashMap<String, String> params = CommonUtils.getCommonParams();
            params.put("page", "" + page);
            params.put("type",type);
            // The request carries the shared common parameters plus page and type; the reply is
            // parsed as RecordDetailsResponse before either callback runs.
            ApiClient.post(ServerConfig.getApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    loaded = true;
                    // A result other than 1 leaves the list, footer and page unchanged.
                    if (response.getResult() == 1) {
                        final RecordDetailsResponse res = (RecordDetailsResponse) response;
                        if (res.getData() != null && res.getData().size() > 0) {
                            appendRecords(res.getData());
                        } else {
                            // An empty reply on page 1 means there are no records at all; on a
                            // later page it marks the end, and the footer swaps its spinner for
                            // end-of-list text.
                            if (page == 1) {
                                showEmptyState(1);
                                listView.setVisibility(View.GONE);
                            } else {
                                footerProgressBar.setVisibility(View.GONE);
                                footerRefreshText.setVisibility(View.VISIBLE);
                                footerRefreshText.setText("已经到底部了");
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Throwable e) {
                    loaded = true;
                    // As on the offline path, page 1 shows the error view and a later page steps
                    // page back so it can be requested again.
                    if (page == 1) {
                        showEmptyState(2);
                        listView.setVisibility(View.GONE);
                    } else {
                        page--;
                    }
                }
            });
        }

    }


    /**
     * Adds the rows to the same list the adapter was built on, then notifies the adapter so they
     * appear. The footer goes back to its spinner and loading text. Null or empty input changes
     * nothing.
     */
    private void appendRecords(List<RecordDetailsResponse.RecordDetails> records) {
        if (records != null && records.size() > 0) {
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
            footerProgressBar.setVisibility(View.VISIBLE);
            footerRefreshText.setVisibility(View.VISIBLE);
            footerRefreshText.setText("正在加载...");
        }
    }

    @Override
    public void lazyLoad() {
        // Once any server reply has arrived, later visibility changes do not fetch page 1 again.
        if (loaded) return;
        super.lazyLoad();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadPage();
    }
}
