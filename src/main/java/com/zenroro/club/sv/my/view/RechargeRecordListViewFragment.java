/*
 * Pager tab that lists pay-type wallet records, loaded page by page from /user/wallet_record. The
 * list's header placeholder is sized to the shared header height so the first row starts below the
 * header, and a footer shows either loading text or end-of-list text. List scrolls go to tabHolder
 * so the host can move the header, and onTabScroll aligns this list with a given header offset.
 * Loading starts on the first lazy load. Each time the list comes to rest on its last row, the
 * next page is requested, and a failed later page rolls pageIndex back.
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

/**
 * 充值记录
 */

public class RechargeRecordListViewFragment extends ScrollTabHolderFragment{

  /**
   * Static, so it is shared by every instance, and the latest newInstance call sets it for all of
   * them.
   */
  private static int headerHeight = 0;
  public static final String TAG = "RechargeRecordListViewFragment";
  private ListView listView;
  private CoinRecordAdapter recordAdapter;
  private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<>();
  private WeakReference<Activity> activityRef;
  private View footerView;
  private LinearLayout footerRefreshHeader;
  private TextView footerTextView;
  private ProgressBar footerProgress;
  /**
   * One-based; it is raised before a request and lowered again when a later page fails.
   */
  private int pageIndex = 1;
  /**
   * Becomes false after a later page comes back empty, which stops further page requests.
   */
  private boolean hasMore = true;
  /**
   * True while a request is in flight, so reaching the end again does not start a second request.
   */
  private boolean loading;
  private Handler uiHandler = new Handler();
  private boolean loadFinished; //数据已经加载完成
  private View headerFrame;

  private int emptyState = 0;
  private View noContentLayout;
  private ImageView noContentImage;
  private TextView noContentText;
  /**
   * State 0 hides the empty view; these two states show it with a different image and message.
   */
  private final static int EMPTY_STATE_NO_DATA = 0X1;
  private final static int EMPTY_STATE_LOAD_FAILED = 0X2;

  public static Fragment newInstance(int position, int height) {
    Fragment f = new RechargeRecordListViewFragment();
    Bundle bundle = new Bundle();
    // The height goes into the static field rather than the arguments bundle.
    headerHeight = height;
    bundle.putInt("position", position);
    f.setArguments(bundle);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    position = getArguments().getInt("position");
    View view = inflater.inflate(R.layout.fragment_record, container, false);
    activityRef = new WeakReference<Activity>(getActivity());
    listView = (ListView) view.findViewById(R.id.newrecord_lv);
    footerView = inflater.inflate(R.layout.footer_layout, null, false);
    footerRefreshHeader = (LinearLayout)footerView.findViewById(R.id.footer_refresh_header);
    footerTextView = (TextView)footerView.findViewById(R.id.fotter_refresh_text);
    footerProgress = (ProgressBar)footerView.findViewById(R.id.progressBar1);

    noContentLayout = view.findViewById(R.id.no_content_layout);
    noContentImage = (ImageView) view.findViewById(R.id.no_content_img);
    noContentText = (TextView) view.findViewById(R.id.no_content_text);

    setEmptyState(0);
    View headerPlaceHolderView = inflater.inflate(R.layout.header_placeholder, listView, false);
    headerFrame = headerPlaceHolderView.findViewById(R.id.mFrameMenu);
    ViewGroup.LayoutParams lp = headerFrame.getLayoutParams();
    // Gives the placeholder row the header's height, so the first record starts just below the
    // header.
    lp.height = headerHeight;
    headerFrame.setLayoutParams(lp);
    // The header and footer are added before setAdapter, which older platform ListViews require.
    listView.addHeaderView(headerPlaceHolderView);
    listView.addFooterView(footerView);
    recordAdapter = new CoinRecordAdapter(records, activityRef);
    listView.setAdapter(recordAdapter);
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == 0) {
          // Scroll state 0 is idle. getCount includes the header and footer, so the last position
          // is the footer: with 10 records the count is 12 and the check is for position 11.
          if (view.getLastVisiblePosition() == view.getCount() - 1 && hasMore && !loading) {
            footerView.setVisibility(View.VISIBLE);
            // Raised before loading; every failed path in loadRecords lowers it again for pages
            // after the first.
            pageIndex++;
            loadRecords();
          }
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (tabHolder != null) {
          tabHolder.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
              position);
        }
      }
    });
    return view;
  }

  @Override public void onTabScroll(int scrollY, int headerHeight) {
    if (listView == null) {
      return;
    }
    // Position 1 is the first record, after the placeholder, and it is placed scrollY pixels from
    // the top. When scrollY is 0 and the list is already past the placeholder, the list keeps its
    // own position.
    if (scrollY != 0 || listView.getFirstVisiblePosition() < 1) {
      listView.setSelectionFromTop(1, scrollY); // the amount the header is pulled either up or down
    }

  }

  private void setEmptyState(int state) {
    if (state == 0) {
      noContentLayout.setVisibility(View.GONE);
    } else if (state == EMPTY_STATE_NO_DATA) {
      noContentLayout.setVisibility(View.VISIBLE);
      noContentImage.setImageResource(R.drawable.no_content_hall);
      noContentText.setText("暂无数据");
    } else if (state == EMPTY_STATE_LOAD_FAILED) {
      noContentLayout.setVisibility(View.VISIBLE);
      noContentImage.setImageResource(R.drawable.no_content_net);
      noContentText.setText("你的网络不好，请稍候重试");
    }
  }

  public void loadRecords() {
    // A network type of -1 is treated as having no connection. On the first page this shows the
    // load-failed state; on a later page it undoes the page increase.
    if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
      CommonUtils.showToast(activityRef.get(), "没有网络连接,请检查你的网络环境");
      if (pageIndex == 1) {
        setEmptyState(EMPTY_STATE_LOAD_FAILED);
        listView.setVisibility(View.GONE);
      } else {
        pageIndex--;
      }
      return;
    }
    loading = true;
    HashMap<String, String> params = CommonUtils.getCommonParams();
    params.put("page", "" + pageIndex);
    params.put("type", "pay");
    ApiClient.post(ServerConfig.getApiUrl("/user/wallet_record"),
        new RequestParams(params), new JsonResponseHandler(RecordDetailsResponse.class) {
          @Override public void onSuccess(HttpBaseResponse response) {
            loadFinished = true;
            loading = false;
            // Results other than 1 leave the list as it is and give a later page back, so the
            // next scroll to the end asks for it again.
            if (response.getResult() == 1) {
              RecordDetailsResponse rows = (RecordDetailsResponse) response;
              // Rows are appended when present. An empty first page shows the no-data state, and
              // an empty later page ends paging and shows the end-of-list footer text.
              if (rows.getData() != null && rows.getData().size() > 0) {
                appendRecords(rows.getData());
              } else if (pageIndex == 1) {
                setEmptyState(EMPTY_STATE_NO_DATA);
                listView.setVisibility(View.GONE);
              } else {
                hasMore = false;
                footerProgress.setVisibility(View.GONE);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText("已经到底部了");
              }
            } else if (pageIndex > 1) {
              pageIndex--;
            }
          }

          // Same handling as having no network: the error state on the first page, a rollback of
          // pageIndex on later pages.
          @Override public void onFailure(Throwable statusCode) {
            loading = false;
            if (pageIndex == 1) {
              setEmptyState(EMPTY_STATE_LOAD_FAILED);
              listView.setVisibility(View.GONE);
            } else {
              pageIndex--;
            }
          }
        });
  }

  private void appendRecords(List<RecordDetailsResponse.RecordDetails> list) {
    if (list != null && list.size() > 0) {
      // A reload after a failed first page brings the list back in place of the error.
      listView.setVisibility(View.VISIBLE);
      setEmptyState(0);
      records.addAll(list);
      recordAdapter.notifyDataSetChanged();
      // After each append the footer goes back to loading text; it stays that way until an empty
      // later page marks the end.
      footerProgress.setVisibility(View.VISIBLE);
      footerTextView.setVisibility(View.VISIBLE);
      footerTextView.setText("正在加载...");
    }
  }

  @Override public void lazyLoad() {
    // Once a response has arrived, later lazy loads skip the base step and make no new request.
    if (loadFinished) {
      return;
    }
    super.lazyLoad();
  }

  @Override protected void onLazyLoad() {
    super.onLazyLoad();
    // Requests the current pageIndex, which is 1 on the first load.
    loadRecords();
  }
}
