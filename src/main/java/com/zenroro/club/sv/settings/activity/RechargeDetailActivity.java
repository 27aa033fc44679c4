/*
 * Lists the user's recharge payment records from /account/paydata_list, one page at a time.
 * RechargeDetailAdapter is given the same items list that the response handler fills, so new rows
 * appear after notifyDataSetChanged. Scrolling to rest on the last row raises the page number and
 * loads again, and a rejected or failed request lowers it back. An empty first page shows the
 * no-content view, and an empty later page sets noMore so no more pages are requested.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.recharge.RechargeDetailResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.settings.adapter.RechargeDetailAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private ListView listView;
    private LinearLayout noContentView;
    private LinearLayout titleLayout;
    private RechargeDetailAdapter adapter;
    private View titleLine;

    private RelativeLayout backButton;

    /**
     * Filled only by the response handler and read by the adapter it was handed to, so both see
     * the same rows.
     */
    private ArrayList<RechargeDetailResponse.RechargeDetail> items = new ArrayList<>();
    /**
     * One-based page number sent as "page"; page 1 resets the list, higher values append to it.
     */
    private int page = 1;
    /**
     * Becomes true once a later page returns no rows; nothing here resets it, so paging ends for
     * this screen.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail_layout);
        initViews();
        loadData();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(getString(R.string.recharge_detail_title));
        listView = (ListView) findViewById(R.id.recharge_detail_list);
        noContentView = (LinearLayout) findViewById(R.id.no_content);
        titleLayout = (LinearLayout) findViewById(R.id.recharge_detail_title);
        titleLine = findViewById(R.id.recharge_detail_title_line);

        backButton.setOnClickListener(this);
        adapter = new RechargeDetailAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Waits for the idle state so a fling triggers one load rather than one per scroll
                // event.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: 15 rows with the last visible position at 14 match getCount() - 1 =
                    // 14, so page moves to 2 and loadData runs.
                    if (!noMore && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                        page++;
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadData() {
        loading();
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("page", "" + page);
        ApiClient.post(ServerConfig.getApiUrl("/account/paydata_list"), new RequestParams(map), new JsonResponseHandler(RechargeDetailResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                dismissProgerssDialog();
                int result = rsp.getResult();
                if (result == 1) {
                    RechargeDetailResponse response = (RechargeDetailResponse) rsp;
                    // A success with missing data changes nothing on screen, apart from dismissing
                    // the progress dialog.
                    if (response != null && response.getData() != null) {
                        if (response.getData().getList().size() > 0) {
                            noContentView.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            titleLine.setVisibility(View.VISIBLE);
                            // Clearing only on page 1 lets a first load replace the list while
                            // later pages extend it.
                            if (page == 1) {
                                items.clear();
                            }
                            items.addAll(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page hides the header, divider and list and shows the
                            // no-content view; an empty later page keeps the rows already shown.
                            if (page == 1) {
                                noContentView.setVisibility(View.VISIBLE);
                                titleLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.GONE);
                                titleLine.setVisibility(View.GONE);
                            } else {
                                noMore = true;
                            }
                        }
                    }
                } else {
                    CommonUtils.showToast(getApplicationContext(), rsp.getMsg());
                    // Stepping page back means the next scroll to the bottom retries the same
                    // page; for example a failed page 2 returns page to 1, and the next scroll
                    // asks for 2 again.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // Only the title-bar back sends RESULT_OK; the system back key leaves the default
                // RESULT_CANCELED.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
    }
}
