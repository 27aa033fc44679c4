/*
 * Shows a paged list of the user's chat contacts fetched from the server, and opens a one-to-one
 * chat when a row with a uid is tapped. onCreate wires the views, starts an asynchronous query of
 * the messaging SDK's recent conversations, then requests page 1. Pull-down resets to page 1, and
 * scrolling to the end asks for the next page only while hasMore is true. Each non-empty page goes
 * through appendFriends, which copies the last message text of any matching recent conversation
 * into the friend's sign field and adds the rows to matchedFriends, the list the adapter reads.
 * The page, hasMore and showState calls together decide whether the list, an empty-contacts panel
 * or a network panel is visible.
 */
package com.zenroro.club.sv.msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.zenroro.club.sv.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.zenroro.club.sv.bean.http.recharge.FriendMatchResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.msg.adapter.FriendMatchAdapter;
import com.zenroro.club.sv.msg.session.SessionHelper;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchFriendsListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView refreshListView;
    private List<FriendMatchResponse.myFriends> friends = new ArrayList<>();
    private ListView listView;
    /**
     * Backing list shared with FriendMatchAdapter. It is changed in place (cleared on page 1,
     * appended otherwise), so the adapter keeps the same reference and only needs
     * notifyDataSetChanged.
     */
    private List<FriendMatchResponse.myFriends> matchedFriends = new ArrayList<>();
    private FriendMatchAdapter adapter;
    private View backButton;
    private TextView titleView;
    /**
     * Recent conversations from the messaging SDK, replaced when the query returns a non-null
     * list. It stays empty until then, so pages appended before it arrives get no sign text.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();
    /**
     * One-based page number sent to the server; rolled back by one when a later page cannot be
     * fetched.
     */
    private int page = 1;
    /**
     * Set from the size of the last appended page; it gates scroll loading and is passed to the
     * list footer.
     */
    private boolean hasMore = true;

    /**
     * 无内容
     */
    private LinearLayout noContentLayout;
    private ImageView noContentImage;
    private TextView noContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_friends_list);
        initViews();
        // The query is asynchronous and loadFriends does not wait for it, so the two requests can
        // finish in either order.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recentContacts, Throwable throwable) {
                handleRecentContacts(code, recentContacts, throwable);
            }

            public void handleRecentContacts(int code, List<RecentContact> recentContacts, Throwable throwable) {
                if (recentContacts != null) {
                    MatchFriendsListActivity.this.recentContacts = recentContacts;
                }
            }
        });
        loadFriends();
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.match_friends_list_lv);
        // Pulling up is disabled; further pages load when the list scrolls to its end, which fires
        // onPullUpToRefresh.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        backButton = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.chatfridens));
        backButton.setOnClickListener(this);
        listView = refreshListView.getRefreshableView();
        /**
         * 无内容
         */
        noContentLayout = (LinearLayout) findViewById(R.id.no_content);
        noContentImage = (ImageView) findViewById(R.id.no_content_img);
        noContentText = (TextView) findViewById(R.id.no_content_text);
        // Must run after listView and the no-content views are looked up, since showState touches
        // all of them; state 0 shows the list.
        showState(0);

        adapter = new FriendMatchAdapter(matchedFriends, MatchFriendsListActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows whose uid is empty are ignored, because the chat is opened by contact id.
                if (TextUtils.isEmpty(((FriendMatchResponse.myFriends) adapterView.getAdapter().getItem(i)).getUid())) {
                    return;
                }
                SessionHelper.startP2PChat(MatchFriendsListActivity.this, ((FriendMatchResponse.myFriends) adapterView.getAdapter().getItem(i)).getUid(), null, ((FriendMatchResponse.myFriends) adapterView.getAdapter().getItem(i)).getNickname());
            }
        });
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting hasMore lets scroll loading resume after an earlier short page ended
                // it; appendFriends clears the old rows once page 1 arrives.
                page = 1;
                hasMore = true;
                loadFriends();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When hasMore is false, the page is not advanced and no request goes out.
                if (hasMore) {
                    page++;
                    loadFriends();
                }
            }
        });
    }

    /**
     * 显示没有内容状态或者空网络状态
     */
    private void showState(int state) {
        // 0 shows the list, 1 the contact-empty image and text, 2 the network image and text; any
        // other value leaves visibility unchanged.
        if (state == 0) {
            listView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
        } else if (state == 1) {
            listView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_contact);
            noContentText.setText("还没有聊天好友");
        } else if (state == 2) {
            listView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    private void loadFriends() {
        // A network type of -1 is treated as no connection: no request is made, any progress
        // dialog is dismissed, and the page counter is handled as in onFailure.
        if (NetworkUtils.getNetworkType(MatchFriendsListActivity.this) == -1) {
            CommonUtils.showToast(MatchFriendsListActivity.this, "没有网络连接,请检查你的网络环境");
            dismissProgerssDialog();
            if (page == 1) {
                showState(2);
            } else {
                // Undoes the increment from onPullUpToRefresh, so the next scroll asks for the
                // same page again.
                page--;
            }
            return;
        }
        Map<String, String> params = CommonUtils.getCommonParams();
        params.put("page", page + "");
        ApiClient.post(ServerConfig.getApiUrl("/v1-1/im/contacts"), new RequestParams(params),
                new JsonResponseHandler(FriendMatchResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Both refresh indicators are stopped, whichever gesture started the load.
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        if (response != null && response.getResult() == 1) {
                            FriendMatchResponse jsonResponse = (FriendMatchResponse) response;
                            if (jsonResponse != null && jsonResponse.getData() != null && jsonResponse.getData().getContacts() != null
                                    && jsonResponse.getData().getContacts().size() > 0) {
                                appendFriends(jsonResponse.getData().getContacts());
                            } else {
                                if (page == 1) {
                                    showState(1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        if (page == 1) {
                            showState(2);
                        } else {
                            // Example: page 3 fails, page goes back to 2, and the next scroll
                            // requests 3 again.
                            page--;
                        }
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                    }
                });
    }

    private void appendFriends(List<FriendMatchResponse.myFriends> list) {
        // Page 1 replaces the current rows rather than adding to them, and brings the list back
        // from an empty or error panel.
        if (page == 1) {
            matchedFriends.clear();
            showState(0);
        }
        // Every recent conversation is compared with every friend, matching contact id against
        // uid. A match copies that conversation's content into the friend's sign field before the
        // rows are added.
        for (int j = 0; j < recentContacts.size(); j++) {
            for (int i = 0; i < list.size(); i++) {
                if (recentContacts.get(j).getContactId().equals(list.get(i).getUid())) {
                    list.get(i).setSign(recentContacts.get(j).getContent());
                }
            }
        }
        if (list != null && list.size() > 0) {
            matchedFriends.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Fewer than 10 rows marks the last page. Example: 10 rows keeps hasMore true and
            // allows another scroll load; 7 rows sets it false.
            if (list.size() < 10) {
                hasMore = false;
            } else {
                hasMore = true;
            }
        } else {
            hasMore = false;
        }
        refreshListView.setHasMoreData(hasMore);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        }
    }
}
