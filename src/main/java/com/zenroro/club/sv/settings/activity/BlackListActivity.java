/*
 * Lists blocked users from /user/list_black and lets the user remove one. A long press opens a
 * popup, any popup item opens a confirm dialog, and confirming posts /user/remove_black. blackList
 * is the data given to FollowFansAdapter. Loading appends to it, removal deletes by position, and
 * each change is followed by notifyDataSetChanged. emptyView and listView are always switched in
 * opposite directions. The title-bar back button finishes with RESULT_OK.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.bean.http.BlackListResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.settings.adapter.FollowFansAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private LinearLayout emptyView;
    private ListView listView;
    /**
     * Passed to the adapter in initListeners. Every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<Friends> blackList = new ArrayList<Friends>();
    private FollowFansAdapter adapter;
    /**
     * Created on the first long press and reused afterwards.
     */
    private RecentConstactsItemLongClickPopuWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_layout);
        initViews();
        // initListeners creates the adapter that the response callback of loadBlackList notifies,
        // so it must run first.
        initListeners();
        loadBlackList();
    }

    public void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.settings_blacklist));
        listView = (ListView) findViewById(R.id.my_black_list);
        emptyView = (LinearLayout) findViewById(R.id.no_content);
    }

    private void initListeners() {
        backLayout.setOnClickListener(this);
        adapter = new FollowFansAdapter(blackList, BlackListActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (popupWindow == null) {
                    popupWindow = new RecentConstactsItemLongClickPopuWindow(BlackListActivity.this, RecentConstactsItemLongClickPopuWindow.FROM_PULL_BACK, -1);
                }
                // The listener is replaced on every long press so that it captures the current
                // position. Whichever item is clicked, the remove dialog opens.
                popupWindow.setOnPopuItemclickListener(new RecentConstactsItemLongClickPopuWindow.OnPopuItemclickListener() {
                    @Override
                    public void click(int which) {
                        showRemoveDialog(position);
                    }
                });
                // The popup is centred over the root layout rather than next to the pressed row.
                popupWindow.showAtLocation((View) findViewById(R.id.my_black_list_layout), Gravity.CENTER, 0, 0);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // Only this title-bar back path sets RESULT_OK, with an empty intent, before
                // finishing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    //加载黑名单列表
    private void loadBlackList() {
        // loading() shows a progress dialog, and both callbacks dismiss it.
        loading();
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/list_black"), new RequestParams(params), new JsonResponseHandler(BlackListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                BlackListResponse blackListResponse = (BlackListResponse) response;
                if (blackListResponse != null && blackListResponse.getResult() == 1) {
                    if (blackListResponse.getData() != null && blackListResponse.getData().getBlacklist() != null && blackListResponse.getData().getBlacklist().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // addAll appends to existing entries. This is called once from onCreate,
                        // so the list starts from empty.
                        blackList.addAll(blackListResponse.getData().getBlacklist());
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                } else {
                    // A response whose result is not 1 shows the server's message as a toast.
                    CommonUtils.showToast(BlackListActivity.this, blackListResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(BlackListActivity.this, getString(R.string.fail_to_net));
            }
        });

    }

    //移除黑名单对话框
    private void showRemoveDialog(final int position) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.addText("确定移除吗？");
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFromBlackList(position);
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(v -> dialog.dismiss());
        dialog.show();
    }

    //移出黑名单
    private void removeFromBlackList(final int position) {
        Map<String, String> params = CommonUtils.getCommonParams();
        // position is the index captured at the long press, and it is looked up in blackList when
        // the request is built.
        params.put("touid", blackList.get(position).getUid() + "");
        ApiClient.post(ServerConfig.getApiUrl("/user/remove_black"), new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response != null && response.getResult() == 1) {
                    // remove(int) deletes that index and shifts later entries down by one. For
                    // example, removing index 1 from three entries leaves the old index 2 at index
                    // 1.
                    blackList.remove(position);
                    adapter.notifyDataSetChanged();
                    // When the last entry is removed, the empty view replaces the list.
                    if (blackList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    CommonUtils.showToast(BlackListActivity.this, "操作成功");
                } else {
                    CommonUtils.showToast(BlackListActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(BlackListActivity.this, getString(R.string.fail_to_net));
            }
        });

    }
}
