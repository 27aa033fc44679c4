/*
 * Shows the current room's red bags as swipeable pages and lets the user snatch one. On
 * construction the dialog inflates its layout, asks the server for the room's bag list, and fills
 * a ViewPager with one RedBagListItemLayout per bag, plus a row of dots that follows the selected
 * page. A snatch click travels from the item's listener to snatchRedBag. That method posts the bag
 * id and uses the snatching flag to ignore repeat taps. On success it opens a RedBagResultDialog
 * and forwards a chat message through the RoomListener. dismiss clears that listener, so network
 * replies that arrive later no longer reach the room.
 */
package com.zenroro.club.sv.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.http.RedBagListResponse;
import com.zenroro.club.sv.bean.http.RoomBoxResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.room.callback.RoomListener;
import com.zenroro.club.sv.room.session.MessageType;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 红包列表
 * <p>
 */
public class RedBagListDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for building item views, result dialogs and resource strings inside the network
     * callbacks.
     */
    private Context context;

    /**
     * Set when a snatch request goes out, and cleared only on a network failure or a result other
     * than 1 and 4. A second tap while a request is pending is therefore ignored, and results 1
     * and 4 leave it set because the dialog closes.
     */
    private boolean snatching; // 是否正在抢红包

    private RoomListener listener;

    private ViewPager pager;
    private LinearLayout pointContainer;
    /**
     * Number of bags from the last successful load; the page-change listener reuses it to redraw
     * the dots, and it stays 0 until data arrives.
     */
    private int pageCount;
    private View closeView;

    public RedBagListDialog(@NonNull Context context, RoomListener listener) {
        super(context, R.style.msDialogTheme);
        this.listener = listener;
        this.context = context;
        // initView starts the network load, so the listener and context must be assigned before it
        // runs.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        // View lookups and the list load happen only when a window exists; the cancel settings
        // below apply either way.
        if (window != null) {
            window.setContentView(R.layout.dialog_red_bag_list_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            pager = findViewById(R.id.dialog_red_bag_viewpager);
            // Each page change redraws the whole dot row with the new position instead of toggling
            // single dots.
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    updatePageIndicator(pointContainer, pageCount, position);
                }
            });
            pointContainer = findViewById(R.id.dialog_red_bag_point);
            closeView = findViewById(R.id.dialog_red_bag_close);
            closeView.setOnClickListener(this);

            loadRedBagList();
        }

        // Back presses and touches outside do not close this dialog; it closes through the close
        // button, a task click or a snatch result.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the listener after dismissal keeps late snatch replies and task clicks from
        // calling into the room.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        }
    }

    /**
     * Posts the room id to the list endpoint. A result of 1 with a non-empty list builds the
     * adapter and dots, an empty or null list leaves the pager blank, and any other result shows
     * the server message as a toast.
     */
    private void loadRedBagList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/redbag/get"),
                new RequestParams(params), new JsonResponseHandler(RedBagListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RedBagListResponse listResponse = (RedBagListResponse) response;
                    if (listResponse.getData() != null && listResponse.getData().size() > 0) {
                        pageCount = listResponse.getData().size();
                        RedBagPagerAdapter adapter = new RedBagPagerAdapter(listResponse.getData());
                        // Asks the pager to keep every page instantiated rather than only the
                        // neighbours of the current one.
                        pager.setOffscreenPageLimit(pageCount);
                        // Dots are drawn for page 0 before the adapter is set, matching the page
                        // the pager starts on.
                        updatePageIndicator(pointContainer, pageCount, 0);
                        pager.setAdapter(adapter);
                    }
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Rebuilds the dot row from scratch: one 5dp ImageView per page, a 12dp gap before every dot
     * but the first, view id equal to its index, and the selected drawable only on selectedIndex.
     * With pageCount 3 and selectedIndex 1, only the middle dot gets the selected look. One page
     * or fewer hides the row with INVISIBLE, so it still keeps its space.
     */
    private void updatePageIndicator(@NonNull ViewGroup container, int pageCount, int selectedIndex) {
        container.removeAllViews();
        if (pageCount <= 1) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            for (int i = 0; i < pageCount; i++) {
                ImageView imageView = new ImageView(container.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                if (i != 0) {
                    params.leftMargin = ScreenUtil.dip2px(12);
                }
                imageView.setLayoutParams(params);
                imageView.setId(i);
                if (i == selectedIndex) {
                    imageView.setBackgroundResource(R.drawable.shape_oval_white);
                } else {
                    imageView.setBackgroundResource(R.drawable.shape_oval_88ffffff);
                }
                container.addView(imageView);
            }
        }
    }

    /**
     * Turns the bag list into pages; each position gets a fresh RedBagListItemLayout bound with
     * its index, which the item uses to decide whether a countdown runs.
     */
    private class RedBagPagerAdapter extends PagerAdapter {
        private List<RedBagListResponse.RedBag> bags;

        public RedBagPagerAdapter(List<RedBagListResponse.RedBag> bags) {
            this.bags = bags;
        }

        @Override
        public int getCount() {
            return bags == null ? 0 : bags.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the views themselves, so instantiateItem returns the same view it adds to
            // the container.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = new RedBagListItemLayout(context);
            ((RedBagListItemLayout) view).bind(bags.get(position), position, new RedBagListItemLayout.OnBagActionListener() {
                @Override
                public void onSnatchClick(int id) {
                    snatchRedBag(id);
                }

                @Override
                public void onTaskClick() {
                    // A task tap asks the room to refresh its info and then closes the list.
                    if (listener != null) {
                        listener.onRequestRoomInfo();
                    }
                    dismiss();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    /**
     * Sends the chosen bag id with the room id. Result 1 shows the coin dialog, posts a chat line
     * and closes. Result 4 closes and shows a result dialog with coin 0 and the server message.
     * Any other result, or a network failure, clears the flag and shows a toast so the user can
     * try again.
     */
    private void snatchRedBag(int id) {
        if (snatching) {
            return;
        }
        snatching = true;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        params.put("id", id + "");
        ApiClient.post(ServerConfig.getApiUrl("/live/redbag/snatch"),
                new RequestParams(params), new JsonResponseHandler(RoomBoxResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RoomBoxResponse boxResponse = (RoomBoxResponse) response;
                    if (boxResponse.getData() != null) {
                        // The result dialog gets the coin count, which picks its icon, and a
                        // message built from that count and the currency name.
                        new RedBagResultDialog(context, boxResponse.getData().getCoin(), String.valueOf
                                ("恭喜抢到" + boxResponse.getData().getCoin() + CurrencyNames.getEnergyName
                                        ())).show();
                        if (listener != null) {
                            // The first text argument is the user's own uid from UserSession,
                            // not a value from the response.
                            listener.onChatMessage(MessageType.Normal, UserSession.getInstance().getUid()
                                            + "",
                                    boxResponse.getData().getNickname(),
                                    boxResponse.getData().getAppface(),
                                    boxResponse.getData().getLevel(),
                                    boxResponse.getData().getCostlevel(),
                                    boxResponse.getData().getRcostlevel(),
                                    boxResponse.getData().getSex(),
                                    boxResponse.getData().getMsg(),
                                    boxResponse.getData().getHonor(),
                                    boxResponse.getData().getMystery(), 0);
                        }
                    }
                    // Dismiss comes after the listener call because dismiss clears the listener.
                    dismiss();
                } else if (response.getResult() == 4) {
                    dismiss();
                    // Coin 0 makes the result dialog pick its empty icon while showing the
                    // server's message.
                    new RedBagResultDialog(context, 0, response.getMsg()).show();
                } else {
                    snatching = false;
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                snatching = false;
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }
}
