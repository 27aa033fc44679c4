/*
 * Shows a paged list fetched from "/v1-1/match/my_list". Pull-to-refresh sets page to 1 and
 * load-more adds one to page, and both then call loadData, which posts the current page. On
 * success addItems fills the list, clearing it first on page 1. When there is no network or the
 * request fails, loadData either moves page back by one or, on page 1, hides the list and shows
 * the no-content view. An item click stores its position in lastVoicePosition, which makes
 * onResume redraw the rows, and the shared voice player is released whenever the screen stops.
 */
package com.zenroro.club.sv.newlike.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.http.NewLikeResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.recommend.RecommendItem;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.common.utils.NetworkUtils;
import com.zenroro.club.sv.newlike.voice.VoicePlayer;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewLikeMyActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout backLayout;
    private TextView seeButton;
    private TextView titleView;

    private LRecyclerView recyclerView;
    private RecyclerViewMainAdapter mainAdapter = null;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Backing list shared with mainAdapter: addItems changes it in place and then notifies the
     * adapter, so it must not be replaced with a new list.
     */
    private List<Visitable> visitables = new ArrayList<>();
    private String url;
    /**
     * 1-based page number sent with each request; refresh, load-more and the failure paths all
     * change it.
     */
    private int page = 1;
    private View noContentView;
    /**
     * -1 means no item has been clicked since the last resume; clickItem sets it to the clicked
     * position.
     */
    private int lastVoicePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_nearby_like_layout);
        initViews();
        url = "/v1-1/match/my_list";
        loadData();
    }

    @Override
    protected void onResume()
    {

        super.onResume();
        //update last voiceInfo data ,and refresh list
        if (mainAdapter != null && lastVoicePosition >= 0)
        {
            // Redraws every row only when an item was clicked before the screen left, so rows show
            // up-to-date voice state on return.
            mainAdapter.notifyDataSetChanged();
        }
        lastVoicePosition = -1;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and frees any clip still playing so that no audio continues after the screen is
        // left.
        VoicePlayer.getInstance().release();
    }

    public void initViews()
    {
        titleView = (TextView) this.findViewById(R.id.new_nearby_title);
        titleView.setText("和我相关");
        backLayout = (RelativeLayout) this.findViewById(R.id.topaddchat_back);
        backLayout.setOnClickListener(this);

        seeButton = (TextView) this.findViewById(R.id.iv_nearby_to_hall_see);
        seeButton.setOnClickListener(this);

        recyclerView = (LRecyclerView) this.findViewById(R.id.newlikenearby_lv);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // clickItem redraws all rows and records the position; an exception from the redraw is
        // logged and the position is left unchanged.
        ListTypeFactory typeFactory = new ListTypeFactory(){
            @Override
            public void clickItem(int position)
            {
                if (mainAdapter != null)
                {
                    try
                    {
                        AppLogger.getInstance().debug("mVoiceInfoLastPosition:" + lastVoicePosition);
                        mainAdapter.notifyDataSetChanged();
                        lastVoicePosition = position;
                    } catch (Exception e)
                    {
                        AppLogger.getInstance().logError(e);
                    }
                }
            }
        };
        mainAdapter = new RecyclerViewMainAdapter(typeFactory, visitables);
        wrapperAdapter = new LRecyclerViewAdapter(mainAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Page 1 makes addItems clear the old rows before adding the new ones.
                page = 1;
                loadData();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                // Incremented before the request; a failure moves it back, e.g. page 3 becomes 4
                // and returns to 3, so the next load-more asks for 4 again.
                page++;
                loadData();
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        // Must be assigned before setEmptyState below, which reads noContentView.
        noContentView = (ScrollView) findViewById(R.id.no_content_scrollview);

        // Starts with the no-content view hidden.
        setEmptyState(0);
    }

    public interface StateListener
    {
        void onStateChange(int state);
    }

    private StateListener listener;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.topaddchat_back:
                this.finish();
                break;
            case R.id.iv_nearby_to_hall_see:
                if (listener != null)
                {
                    listener.onStateChange(1);
                }
                break;
            default:
                break;
        }
    }

    private void setEmptyState(int state)
    {
        // State 0 hides the view, while 1 (no data) and 2 (no network or failure) both show the
        // same view; any other value changes nothing.
        if (state == 0)
        {
            noContentView.setVisibility(View.GONE);
        } else if (state == 1)
        {
            noContentView.setVisibility(View.VISIBLE);
        } else if (state == 2)
        {
            noContentView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData()
    {
        int network = NetworkUtils.getNetworkType(this);
        if (network == -1)
        {
            CommonUtils.showToastMessage("没有网络连接,请检查你的网络环境");
            // Called on every outcome so that the list does not stay in its refreshing or loading
            // state.
            recyclerView.refreshComplete(0);
            if (page == 1)
            {
                // With nothing loaded yet, the list is swapped for the no-content view; on later
                // pages only the page counter is moved back.
                setEmptyState(2);
                recyclerView.setVisibility(View.GONE);
            } else
            {
                page--;
            }
            return;
        }

        HashMap<String, String> params = CommonUtils.getCommonParams();
        // The page travels as a decimal string alongside the common parameters.
        params.put("page", page + "");

        ApiClient.post(ServerConfig.getApiUrl(url), new RequestParams(params), new JsonResponseHandler(NewLikeResponse.class)
        {
            @Override
            public void onSuccess(HttpBaseResponse response)
            {
                recyclerView.refreshComplete(0);
                // A result of 1 is the only case treated as success; any other result shows the
                // server message.
                if (response.getResult() == 1)
                {
                    NewLikeResponse newLikeResponse = (NewLikeResponse) response;
                    if (newLikeResponse.getData() != null)
                    {
                        addItems(newLikeResponse.getData().getList());
                    } else if (page == 1)
                    {
                        setEmptyState(1);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else
                {
                    if (page > 1)
                    {
                        page--;
                    }
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error)
            {
                recyclerView.refreshComplete(0);
                if (page == 1)
                {
                    setEmptyState(2);
                    recyclerView.setVisibility(View.GONE);
                } else
                {
                    page--;
                }
                CommonUtils.showToastMessage(getString(R.string.fail_to_net));
            }
        });

    }

    /**
     * On page 1 the rows are replaced and the list is made visible again, since a failure may have
     * hidden it. Later pages append, and a null or empty list adds nothing, but the adapter is
     * still notified, so after a clear it shows an empty list.
     */
    private void addItems(List<RecommendItem> items)
    {
        if (page == 1)
        {
            recyclerView.setVisibility(View.VISIBLE);
            setEmptyState(0);
            visitables.clear();
        }
        if (items != null && items.size() > 0)
        {
            visitables.addAll(items);
        }
        mainAdapter.notifyDataSetChanged();
    }

}
