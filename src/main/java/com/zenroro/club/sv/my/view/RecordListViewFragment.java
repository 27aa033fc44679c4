/*
 * Shows a paged list of all wallet records as one tab under a shared parallax header, with a
 * placeholder header row as tall as that header. newInstance stores the tab position in the
 * arguments and the header height in a static field, and onCreateView sizes the placeholder from
 * that field. The scroll listener reports every scroll to the tab holder and starts a load-more
 * only when the footer is visible, more pages remain and no request is running. loadPage and its
 * callbacks keep page, loading and hasMore in step. appendRecords also brings the list back from
 * the no-content view.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class RecordListViewFragment extends ScrollTabHolderFragment {

    public static final String TAG = "RecordListViewFragment";

    private int page = 1;
    private boolean hasMore = true;
    /**
     * True while a request is in flight. With hasMore, it keeps the scroll listener from starting
     * a second load or asking past the last page.
     */
    private boolean loading;

    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<>();

    private WeakReference<Activity> activityRef;

    private CoinRecordAdapter adapter;

    private int unused = 0;

    /**
     * Static, so every instance uses the height passed to the most recent newInstance call;
     * onCreateView sizes the header placeholder from it.
     */
    private static int headerHeight;

    private Handler handler = new Handler();

    private ListView listView;
    private View noContentLayout;
    private ImageView noContentImage;

    private TextView noContentText;

    private View footerView;

    private boolean loaded;

    private LinearLayout footerRefreshHeader;

    private TextView footerRefreshText;

    private ProgressBar footerProgressBar;

    private View headerPlaceholder;



    /**
     * The tab position goes into the arguments, while height goes into the static field, not the
     * arguments.
     */
    public static Fragment newInstance(int position,int height) {
        RecordListViewFragment f = new RecordListViewFragment();
        Bundle b = new Bundle();
        headerHeight = height;
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        activityRef = new WeakReference<>(getActivity());
        listView = (ListView) view.findViewById(R.id.newrecord_lv);
        footerView = inflater.inflate(R.layout.footer_layout, null);
        footerRefreshHeader = (LinearLayout) footerView.findViewById(R.id.footer_refresh_header);
        footerRefreshText = (TextView) footerView.findViewById(R.id.fotter_refresh_text);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.progressBar1);
        noContentLayout = view.findViewById(R.id.no_content_layout);
        noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
        noContentText = (TextView) view.findViewById(R.id.no_content_text);
        showEmptyState(0);
        // The placeholder header takes the shared header's height, so list position 0 is the
        // placeholder and position 1 is the first record.
        View header = inflater.inflate(R.layout.header_placeholder,listView,false);
        headerPlaceholder = header.findViewById(R.id.mFrameMenu);
        ViewGroup.LayoutParams lp = headerPlaceholder.getLayoutParams();
        lp.height = headerHeight;
        headerPlaceholder.setLayoutParams(lp);
        // The header and footer are added before setAdapter, which older Android versions require
        // for a ListView.
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        adapter = new CoinRecordAdapter(records, activityRef);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount counts the header and footer, so 20 records give 22 and position 21 is
                // the footer. A load also needs hasMore still true and loading false.
                if (scrollState == SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loading) {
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
        // Because of the placeholder header, position 1 is the first record, so
        // setSelectionFromTop puts it scrollY pixels from the top to match the header's offset.
        // When scrollY is 0, a list already past its first row is left alone.
        if (scrollY == 0 && listView.getFirstVisiblePosition() >= 1) {
            return;
        }
        listView.setSelectionFromTop(1, scrollY);
    }

    private void showEmptyState(int action) {
        if (action == 0) {
            noContentLayout.setVisibility(View.GONE);
        } else if (action == 1) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_hall);
            noContentText.setText("暂无数据");
        } else if (action == 2) {
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    public void loadPage() {
        // -1: no network connection
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
            // Offline on page 1 shows the error view; on a later page, page steps back so the next
            // bottom scroll asks for the same page. loading is not set on this path.
            if (page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page--;
            }
        } else {
            // Set before the request, so a scroll that ends while it runs does not start another.
            loading = true;
            HashMap<String, String> params = CommonUtils.getCommonParams();
            params.put("page", "" + page);
            // This list always asks for every record type.
            params.put("type", "all");
            ApiClient.post(ServerConfig.getApiUrl("/user/wallet_record"), new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {
                @Override
                public void onSuccess(HttpBaseResponse response) {
                    // Set on every reply, so lazyLoad will not start page 1 again.
                    loaded = true;
                    loading = false;
                    // Only a result of 1 changes the list, footer or hasMore.
                    if (response.getResult() == 1) {
                        final RecordDetailsResponse res = (RecordDetailsResponse) response;
                        if (res.getData() != null && res.getData().size() > 0) {
                            appendRecords(res.getData());
                        } else {
                            if (page == 1) {
                                showEmptyState(1);
                                listView.setVisibility(View.GONE);
                            } else {
                                // An empty later page ends paging: hasMore false blocks further
                                // load-more in the scroll listener, and the footer shows
                                // end-of-list text.
                                hasMore = false;
                                footerProgressBar.setVisibility(View.GONE);
                                footerRefreshText.setVisibility(View.VISIBLE);
                                footerRefreshText.setText("已经到底部了");
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Throwable e) {
                    // Failure leaves loaded false, so a later lazyLoad can fetch again. Page 1
                    // shows the error view, and a later page steps page back so it can be retried.
                    loading = false;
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
     * Adds the rows to the list the adapter holds and notifies it. The footer shows its spinner
     * and loading text. Null or empty input changes nothing.
     */
    private void appendRecords(List<RecordDetailsResponse.RecordDetails> records) {
        if (records != null && records.size() > 0) {
            // A reload after a failed first page brings the list back in place of the error.
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            this.records.addAll(records);
            adapter.notifyDataSetChanged();
            footerProgressBar.setVisibility(View.VISIBLE);
            footerRefreshText.setVisibility(View.VISIBLE);
            footerRefreshText.setText("正在加载...");
        }
    }

    @Override
    public void lazyLoad() {
        // Only a successful reply sets loaded, so after a failure, becoming visible again retries.
        if (loaded) return;
        super.lazyLoad();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadPage();
    }
}
