/*
 * Shows a paged list of follow messages with pull-down refresh and scroll-to-load-more, posting a
 * page number to the server and appending each result. The page counter, the hasMore flag and the
 * shared messages list are the state tying refresh callbacks, the network reply and addMessages
 * together. A load that fails after a page was bumped rolls the counter back, so the next scroll
 * retries the same page. An overlay shows an empty-data or network-error state when the first page
 * yields nothing.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.MsgSystemOfficiResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.msg.adapter.ImFansListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMFansMessageListActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TextView titleView;

    private PullToRefreshListView refreshView;
    private ListView listView;

    /**
     * The 1-based page number of the next request; it is bumped before a load and rolled back when
     * that load fails.
     */
    private int page = 1;

    private ImFansListAdapter adapter;
    private List<MsgSystemOfficiResponse.MsgSystem> messages = new ArrayList<>();

    private boolean loaded;
    /**
     * Cleared once a page returns fewer than 20 items, which stops scroll-to-load from asking for
     * more.
     */
    private boolean hasMore = true;

    private ScrollView mNoContentView;
    private ImageView mNoContentImg;
    private TextView mNoContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imfans_message_list);

        initViews();
        loadMessages();
    }

    private void initViews() {
        refreshView = (PullToRefreshListView) findViewById(R.id.im_fans_message_list_lv);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        listView = refreshView.getRefreshableView();
        listView.setDividerHeight(0);
        // The adapter holds the same messages list that addMessages fills, so notifyDataSetChanged
        // is enough to refresh rows.
        adapter = new ImFansListAdapter(this, messages);
        listView.setAdapter(adapter);

        //为空的处理
        mNoContentView = (ScrollView) findViewById(R.id.no_content_scrollview);
        mNoContentImg = (ImageView) findViewById(R.id.no_content_img);
        mNoContentText = (TextView) findViewById(R.id.no_content_text);
        // The overlay starts hidden until a load reports empty data or a network error.
        showEmptyState(0);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from page 1 and re-enables paging; addMessages then
                // clears the old rows.
                page = 1;
                hasMore = true;
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without more data the pull-up does nothing, and page is left unchanged.
                if (hasMore) {
                    page++;
                    loadMessages();
                }
            }
        });

        backView = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("我的粉丝");
        backView.setOnClickListener(this);
    }

    /**
     * State 0 hides the overlay, 1 shows the no-data image and text, and 2 shows the network-error
     * image and text. Any other value leaves the overlay as it is.
     */
    private void showEmptyState(int state) {
        //根据state对应位置来显示不同的状态
        if (state == 0) {
            mNoContentView.setVisibility(View.GONE);
        } else if (state == 1) { //数据为空
            mNoContentView.setVisibility(View.VISIBLE);
            mNoContentImg.setImageResource(R.drawable.no_content_hall);
            mNoContentText.setText("暂无数据");
        } else if (state == 2) {//网络异常
            mNoContentView.setVisibility(View.VISIBLE);
            mNoContentImg.setImageResource(R.drawable.no_content_net);
            mNoContentText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    public void loadMessages() {
        final int network = NetworkUtils.getNetworkType(this);
        // A type of -1 is treated as no connection. The first page then shows the network-error
        // overlay, while a later page undoes the increment from onPullUpToRefresh. For example,
        // page 3 goes back to 2.
        if (network == -1) {
            CommonUtils.showToast(this, "没有网络连接,请检查你的网络环境");
            if (page == 1) {
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            }
            if (page > 1) page--;
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("page", "" + page);
        ApiClient.post(ServerConfig.getApiUrl("/message/follow"),
                new RequestParams(params), new JsonResponseHandler(MsgSystemOfficiResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse res) {
                        // Both indicators are completed whichever kind of pull started the
                        // request.
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        loaded = true;
                        if (res.getResult() == 1) {
                            MsgSystemOfficiResponse response = (MsgSystemOfficiResponse) res;
                            if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() > 0) {
                                addMessages(response.getData().getList());
                            } else {
                                // An empty first page shows the no-data overlay and hides the
                                // whole refresh view, not just the inner list.
                                if (page == 1) {
                                    showEmptyState(1);
                                    refreshView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            CommonUtils.showToast(IMFansMessageListActivity.this, res.getMsg());
                            // A rejected later page is rolled back so the next pull asks for it
                            // again.
                            if (page > 1) page--;
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (page == 1) {
                            showEmptyState(2);
                            listView.setVisibility(View.GONE);
                        } else {
                            page--;
                        }
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        loaded = true;
                    }
                });
    }

    private void addMessages(List<MsgSystemOfficiResponse.MsgSystem> list) {
        // Page 1 replaces the list and brings back the list view that an earlier error may have
        // hidden.
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            messages.clear();
        }
        if (list != null && list.size() > 0) {
            messages.addAll(list);
            adapter.notifyDataSetChanged();
            // Fewer than 20 items marks the last page. For example, 15 items sets hasMore false,
            // while exactly 20 keeps it true and the next pull asks for the following page.
            if (list.size() < 20) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        // The refresh view is told the result so it can stop offering load-more.
        refreshView.setHasMoreData(hasMore);
    }
}
