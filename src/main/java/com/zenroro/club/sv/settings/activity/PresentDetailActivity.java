/*
 * Lists the user's present conversion records from /account/convert_list as a paged list. The
 * items list is shared with PresentDetailAdapter, so the response handler appends to it and calls
 * notifyDataSetChanged instead of building a new adapter. The page counter starts at 1, rises when
 * scrolling stops on the last row, and drops back after a failed request so the same page is asked
 * for again. An empty first page switches the screen to the no-content view, while an empty later
 * page sets noMore and stops further loads.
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
import com.zenroro.club.sv.bean.http.PresentDetailResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.settings.adapter.PresentDetailAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PresentDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleText;
    private ListView listView;
    private LinearLayout noContentView;
    private LinearLayout titleLayout;
    private PresentDetailAdapter adapter;
    private View titleLine;

    private RelativeLayout backButton;

    /**
     * Handed to the adapter in initViews, so clearing or appending here changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private ArrayList<PresentDetailResponse.PresentDetail> items = new ArrayList<>();
    private int page = 1;
    /**
     * Set when a later page comes back empty and never cleared in this activity, so paging stops
     * for the rest of its life.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_detail_layout);
        initViews();
        loadData();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        titleText = (TextView) findViewById(R.id.top_title);
        titleText.setText(getString(R.string.present_detail_title));
        listView = (ListView) findViewById(R.id.present_detail_list);
        noContentView = (LinearLayout) findViewById(R.id.no_content);
        titleLayout = (LinearLayout) findViewById(R.id.present_detail_title);
        titleLine = findViewById(R.id.present_detail_title_line);

        backButton.setOnClickListener(this);
        adapter = new PresentDetailAdapter(this, items);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows loaded, a last visible position of 19 equals
                    // getCount() - 1, so page goes from 1 to 2 and the next page is requested.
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
        // Shows progress; each callback dismisses it before doing anything else.
        loading();
        HashMap<String, String> map = CommonUtils.getCommonParams();
        map.put("page", "" + page);
        ApiClient.post(ServerConfig.getApiUrl("/account/convert_list"), new RequestParams(map), new JsonResponseHandler(PresentDetailResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse rsp) {
                dismissProgerssDialog();
                int result = rsp.getResult();
                if (result == 1) {
                    PresentDetailResponse response = (PresentDetailResponse) rsp;
                    if (response != null && response.getData() != null) {
                        if (response.getData().getList().size() > 0) {
                            noContentView.setVisibility(View.GONE);
                            titleLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            titleLine.setVisibility(View.VISIBLE);
                            // Page 1 clears the list before appending, so a first load starts
                            // empty; later pages add to what is already shown.
                            if (page == 1) {
                                items.clear();
                            }
                            items.addAll(response.getData().getList());
                            adapter.notifyDataSetChanged();
                        } else {
                            // With no rows on page 1, the header, divider and list are hidden and
                            // the no-content view is shown instead.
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
                    // A failed page 3 request leaves page at 2, so the next scroll to the bottom
                    // asks for page 3 again; page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    CommonUtils.showToast(getApplicationContext(), rsp.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                if (page > 1) {
                    page--;
                }
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // The title-bar back returns RESULT_OK to the caller, while the system back key
                // finishes with the default RESULT_CANCELED.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
    }
}
