/*
 * Loads the notification list once in onCreate from /feed/users/msglist with the common parameters
 * and fills a list shared with the RecyclerView adapter. Entries keep their server order. A
 * SweetCircleEmpty divider is inserted once, before the first read entry that follows an unread
 * one. The empty view shows whenever a reply leaves the list empty.
 */
package com.zenroro.club.sv.sweetcircle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.SweetCircleListResponse;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleDynamic;
import com.zenroro.club.sv.bean.sweetcircle.SweetCircleEmpty;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.sweetcircle.SweetCircleHelper;
import com.zenroro.club.sv.sweetcircle.adapter.SweetCircleMsgListAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Moment notifications: the moments of mine that others liked or commented on, unread ones
 * (noticeflg 1) first, then a divider and the read ones.
 */
public class SweetCircleMsgActivity extends BaseActivity {
    /**
     * Passed to the adapter by reference, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<SweetCircleHelper> items = new ArrayList<>();
    private SweetCircleMsgListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_msg);
        ((TextView) findViewById(R.id.top_title)).setText("动态消息");
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.no_content);
        RecyclerView list = (RecyclerView) findViewById(R.id.sweet_circle_msg_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SweetCircleMsgListAdapter(this, items);
        list.setAdapter(adapter);
        loadMessages();
    }

    private void loadMessages() {
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/feed/users/msglist"), new RequestParams(map), new JsonResponseHandler(SweetCircleListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                SweetCircleListResponse res = (SweetCircleListResponse) response;
                // Cleared before filling, so a failed result also empties the list.
                items.clear();
                if (res != null && res.getResult() == 1 && res.getData() != null && res.getData().getList() != null) {
                    // hadNew records that an unread entry was seen, and divided makes sure the
                    // divider goes in at most once. Example: flags 1,1,0,0 give d1, d2, divider,
                    // d3, d4; flags 0,0 give no divider; flags 1,0,1,0 give d1, divider, d2, d3,
                    // d4.
                    boolean hadNew = false, divided = false;
                    for (SweetCircleDynamic d : res.getData().getList()) {
                        if (d.getNoticeflg() == 1) {
                            hadNew = true;
                        } else if (hadNew && !divided) {
                            items.add(new SweetCircleEmpty());
                            divided = true;
                        }
                        items.add(d);
                    }
                } else if (res != null) {
                    CommonUtils.showToast(SweetCircleMsgActivity.this, res.getMsg());
                }
                // Runs for every reply, so a failed result shows the empty view.
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failures leave the list and the empty view as they were and only show a
                // toast.
                super.onFailure(error);
                CommonUtils.showToast(SweetCircleMsgActivity.this, getString(R.string.fail_to_net));
            }
        });
    }
}
