/*
 * Shows the live hall page: a two-column grid of hall entries under a header that holds a rolling
 * banner and an empty-state panel. Loading starts from lazyLoadData once the view exists and the
 * page is visible, or from pull-to-refresh, and sends two independent requests, one for banners
 * and one for the room list. A successful room list replaces items in place and, when it is long
 * enough, triggers a third request whose first three new_room entries are spliced into the list as
 * a full-width block. The liveListSeq counter ties that third response to the list it was
 * requested for, and the host activity's progress dialog is dismissed from the room-list handlers.
 */
package com.zenroro.club.sv.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.RollHeaderBannerView;
import com.zenroro.club.sv.bean.Banner;
import com.zenroro.club.sv.bean.BannerHttpResponse;
import com.zenroro.club.sv.bean.HallMasterData;
import com.zenroro.club.sv.bean.http.hall.FoundResponse;
import com.zenroro.club.sv.bean.http.hall.HallResponse;
import com.zenroro.club.sv.bean.recyclerview.ListTypeFactory;
import com.zenroro.club.sv.bean.recyclerview.RecyclerViewMainAdapter;
import com.zenroro.club.sv.bean.recyclerview.Visitable;
import com.zenroro.club.sv.bean.recyclerview.diver.Diver;
import com.zenroro.club.sv.bean.recyclerview.live.NewLiveList;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveHallFragment extends LiveBaseFragment {

    private ItemClickListener itemClickListener;
    private LRecyclerView recyclerView = null;
    private RecyclerViewMainAdapter mainAdapter = null;
    /**
     * The adapters were handed this exact list instance, so every update clears or adds to it and
     * then notifies wrapperAdapter instead of assigning a new list.
     */
    private List<Visitable> items = new ArrayList<>();
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Holds the activity weakly so the async handlers below can check that it still exists before
     * casting it to BaseActivity.
     */
    private WeakReference<Activity> activityRef;
    private RollHeaderBannerView bannerView;
    private LinearLayout noContentLayout;
    private TextView noContentText;
    private ImageView noContentImg;
    /**
     * Counts successful room-list responses; loadNearestRooms compares it with the value captured
     * when its request was sent and discards results that arrive after a newer list.
     */
    private int liveListSeq;

    public static LiveHallFragment newInstance() {
        Bundle args = new Bundle();
        LiveHallFragment fragment = new LiveHallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_hall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before isViewCreated is set. loadLiveList checks that flag and then
        // uses recyclerView, wrapperAdapter and the header views.
        initViews(view);
        isViewCreated = true;
        lazyLoadData();
    }

    private void initViews(View view) {
        // Replaces any reference given earlier through setActivityRef with the activity this view
        // is attached to.
        activityRef = new WeakReference<>(getActivity());
        recyclerView = (LRecyclerView) view.findViewById(R.id.live_hall_list);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        GridLayoutManager layoutManager = new GridLayoutManager(activityRef.get(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Item clicks are only forwarded when a listener has been set; otherwise they are ignored.
        mainAdapter = new RecyclerViewMainAdapter(new ListTypeFactory() {
            @Override
            public void clickItem(int pos) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(pos);
                }
            }
        }, items);
        // The wrapper adds header and refresh/load-more rows around mainAdapter; initHeader
        // registers its header on it, so this must be created first.
        wrapperAdapter = new LRecyclerViewAdapter(mainAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        // Adds 5dp spacing between cells of the two-column grid.
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(
                ScreenUtil.dip2px(5), ScreenUtil.dip2px(5), 2,0));
        wrapperAdapter.setSpanSizeLookup(new LRecyclerViewAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int pos) {
                // pos indexes items directly. A NewLiveList or Diver row takes all spans of the
                // grid, a full row; any other entry takes 1 of 2 spans, so two entries sit side by
                // side.
                Object object = items.get(pos);
                boolean space;
                if (object instanceof NewLiveList || object instanceof Diver) {
                    space = true;
                } else {
                    space = false;
                }
                return space ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // Pull-to-refresh reloads both the room list and the banner; the list handlers end the
        // refresh animation.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadLiveList();
                loadBanners();
            }
        });
        // There is no paging: a load-more request ends immediately and marks the list as having no
        // more data.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                recyclerView.refreshComplete(0);
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        initHeader();
    }

    private void initHeader() {
        final LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        // Inflated without a parent because the view is handed to wrapperAdapter as a header
        // instead of being attached here.
        View view = inflater.inflate(R.layout.live_hall_top_layout_new, null);
        bannerView = (RollHeaderBannerView) view.findViewById(R.id.live_hall_top_banner_view);
        int height = ScreenUtil.dip2px(114);
        bannerView.setHeight(height);
        bannerView.setRound(true);
        bannerView.setOnHeaderViewClickListener(new RollHeaderBannerView.OnHeaderViewClickListener() {
            @Override
            public void onHeaderClick(Banner banner, int bannerType) {
                JumpRouter.jumpByBanner(new WeakReference<Context>(activityRef.get()), banner, bannerType);
            }
        });
        noContentLayout = (LinearLayout) view.findViewById(R.id.no_content);
        noContentImg = view.findViewById(R.id.no_content_img);
        noContentText = view.findViewById(R.id.no_content_text);
        // The cast requires the empty-state panel's parent in the header layout to be a
        // LinearLayout; its height is then fixed at 400dp.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) noContentLayout.getLayoutParams();
        layoutParams.height = ScreenUtil.dip2px(400);
        // Starts hidden until a room-list response decides whether it is needed.
        showEmptyState(0);
        wrapperAdapter.addHeaderView(view);
    }


    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /**
     * State 0 hides the panel, 1 shows the no-live image and message, 2 shows the network image
     * and retry message; any other value changes nothing. Only state 2 checks the panel for null.
     */
    private void showEmptyState(int state) {
        if (state == 0) {
            this.noContentLayout.setVisibility(View.GONE);
        } else if (state == 1) {
            this.noContentLayout.setVisibility(View.VISIBLE);
            noContentImg.setImageResource(R.drawable.no_content_live);
            noContentText.setText("暂时没有正在进行的直播");
        } else if (state == 2) {
            if (this.noContentLayout != null) {
                this.noContentLayout.setVisibility(View.VISIBLE);
                noContentImg.setImageResource(R.drawable.no_content_net);
                noContentText.setText("你的网络不好，请稍候重试");
            }
        }
    }


    public void pauseBanner() {
        bannerView.stopAutoScroll();
    }

    public void resumeBanner() {
        // Auto-scroll resumes only while the banner is shown; loadBanners hides it when the server
        // returns no banners.
        if (bannerView.getVisibility() == View.VISIBLE) {
            bannerView.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void lazyLoadData() {
        // The hall loads once its view exists and it is the page shown.
        if (isViewCreated && isVisibleToUser && items.isEmpty()) {
            // Loading happens only while items is empty, so returning to the page after a list has
            // loaded does not refetch.
            loadBanners();
            loadLiveList();
        }
    }

    public void loadLiveList() {
        // The handlers below touch recyclerView, wrapperAdapter and the header views, so nothing
        // is requested before initViews has run.
        if (!isViewCreated) {
            return;
        }
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/home/livelist"), new RequestParams(params),
                new JsonResponseHandler(HallResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Incremented on every success, before anything else, so a nearest-rooms
                        // response still pending for an earlier list no longer matches and is
                        // dropped.
                        liveListSeq++;
                        if (activityRef != null && activityRef.get() != null) {
                            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
                        }
                        if (recyclerView != null) {
                            recyclerView.refreshComplete(0);
                        }
                        // A result of 1 with a non-empty list fills the grid; any other result, a
                        // null body or an empty list falls through to clear items and show the
                        // no-live state.
                        if (response.getResult() == 1) {
                            HallResponse hallResponse = (HallResponse) response;
                            if (hallResponse.getData() != null && hallResponse.getData().getList() != null
                                    && hallResponse.getData().getList().size() > 0) {
                                List<HallMasterData> list = hallResponse.getData().getList();
                                showEmptyState(0);
                                items.clear();
                                items.addAll(list);
                                wrapperAdapter.notifyDataSetChanged();
                                // Nearest rooms are fetched only for lists of 18 or more entries;
                                // a list of 17 shows as is.
                                if (list.size() >= 18) {
                                    loadNearestRooms();
                                }
                                // Returning here skips the empty-state branch below.
                                return;
                            }
                        }
                        showEmptyState(1);
                        items.clear();
                        wrapperAdapter.notifyDataSetChanged();
                        if (activityRef != null && activityRef.get() != null) {
                            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        // The network message appears only when nothing is shown; on failure the
                        // entries already in items stay in place.
                        if (items == null || items.size() <= 0) {
                            showEmptyState(2);
                        }
                        if (recyclerView != null) {
                            recyclerView.refreshComplete(0);
                        }
                        if (activityRef != null && activityRef.get() != null) {
                            ((BaseActivity) activityRef.get()).dismissProgerssDialog();
                        }
                    }
                });
    }


    private void setHasNearest(boolean hasNearest) {

    }


    private void loadNearestRooms() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("from", "index");
        // Captured before the request so the response can tell whether the room list was replaced
        // meanwhile.
        final int seq = liveListSeq;
        ApiClient.post(ServerConfig.getApiUrl("/live/home/nearest"), new RequestParams(params),
                new JsonResponseHandler(FoundResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response.getResult() == 1) {
                            FoundResponse foundResponse = (FoundResponse) response;
                            if (foundResponse.getData() != null) {
                                List nearests = new ArrayList<>();
                                // Fewer than three new_room entries leaves nearests empty, and
                                // nothing is inserted.
                                if (foundResponse.getData().getNew_room() != null && foundResponse.getData().getNew_room().size() >= 3) {
                                    for (int i = 0; i < 3; i++) {
                                        nearests.add(foundResponse.getData().getNew_room().get(i));
                                    }
                                }
                                // Both checks must pass: exactly three rooms, and no newer room
                                // list has succeeded since this request was sent.
                                if (nearests.size() == 3 && seq == liveListSeq) {
                                    setHasNearest(true);
                                    NewLiveList newLiveList = new NewLiveList();
                                    newLiveList.setList(nearests);
                                    // With an 18-entry list, six hall entries fill three rows, the
                                    // NewLiveList goes to index 6 as one full row, the Diver to
                                    // index 7 as another, and items grows to 20.
                                    items.add(6, newLiveList);
                                    Diver diver = new Diver();
                                    items.add(7, diver);
                                    wrapperAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Any result other than 1 shows the server's message as a toast.
                            CommonUtils.showToast(activityRef.get(), response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        setHasNearest(false);
                    }
                });
    }

    /**
     * Shows the activity's progress dialog; the success and failure handlers of loadLiveList
     * dismiss it.
     */
    public void showLoading() {
        if (activityRef != null && activityRef.get() != null) {
            ((BaseActivity) activityRef.get()).loading();
        }
    }


    public void loadBanners() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Unlike loadLiveList, this request is sent without checking isViewCreated; the handler
        // checks bannerView for null instead.
        ApiClient.post(ServerConfig.getApiUrl("/live/home/banner"), new RequestParams(params),
                new JsonResponseHandler(BannerHttpResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        BannerHttpResponse bannerHttpResponse = (BannerHttpResponse) response;
                        // The banner is shown only when the response has result 1 and a non-empty
                        // live list; otherwise it is hidden and its scrolling stopped.
                        if (bannerHttpResponse.getResult() == 1 && bannerHttpResponse.getData() != null
                                && bannerHttpResponse.getData().getLive() != null && bannerHttpResponse.getData().getLive().size() > 0) {
                            if (bannerView != null) {
                                bannerView.setVisibility(View.VISIBLE);
                                bannerView.setDisPlay(true);
                                bannerView.setSource(bannerHttpResponse.getData().getLive());
                            }
                        } else {
                            if (bannerView != null) {
                                bannerView.setVisibility(View.GONE);
                                pauseBanner();
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ties banner auto-scroll to the fragment lifecycle: it restarts on resume and stops on
        // pause below.
        resumeBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseBanner();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding updates the inherited visibility flag, calls onInvisible and stops the banner;
        // showing does the reverse with onVisible and restarts it.
        if (hidden) {
            isVisibleToUser = false;
            onInvisible();
            if (bannerView != null) {
                bannerView.stopAutoScroll();
            }
        } else {
            isVisibleToUser = true;
            onVisible();
            if (bannerView != null) {
                bannerView.startAutoScroll();
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void scrollToTop() {
        // recyclerView is null until the view has been created, in which case this does nothing.
        if(recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

}
