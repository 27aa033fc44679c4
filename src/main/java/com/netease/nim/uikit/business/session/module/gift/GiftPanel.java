/*
 * Drives a two-tab bottom panel: a gift tab built once from the list given to init, and a backpack
 * tab that is loaded from the server whenever it is opened, or refreshed while it is visible. Each
 * tab pairs a ViewPager using GiftPagerAdapter with a row of indicator dots rebuilt on every page
 * change. Clicks on either grid are forwarded to one OnItemClickListener through separate gift and
 * backpack callbacks. init must run first because it looks up every view the other methods use.
 * The backpack tab remembers its selected page so that a reload can restore it, and a red dot on
 * that tab is shown until the tab is first opened.
 */
package com.netease.nim.uikit.business.session.module.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.bean.http.BackpackGetResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物面板
 */

public class GiftPanel implements View.OnClickListener {

    private Context context;

    private View giftMenu;
    private ViewGroup giftIndicator;


    private ImageView giftMenuIcon;
    private TextView giftMenuText;
    private ViewPager giftViewPager;


    private View backpackMenu;
    private View backpackPointIcon;
    private ImageView backpackMenuIcon;
    private TextView backpackMenuText;
    private ViewPager backpackViewPager;
    private GiftPagerAdapter backpackAdapter;
    private ViewGroup backpackIndicator;
    /**
     * Filled only from backpack responses, so every element is a BackpackGet; the adapter holds a
     * shallow copy, so updating an item's count here also changes what its grid shows.
     */
    private List<GiftModel> backpackList =   new ArrayList<>();

    /**
     * Last page selected in the backpack pager, written by onPageSelected and read by
     * setBackpackShow after each reload.
     */
    private int backpackSelectPage;

    private OnItemClickListener onItemClickListener;

    public void init(Context context, View menu, List<GiftModel> giftList, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        giftMenu = menu.findViewById(R.id.im_gift_bottom_menu);
        giftMenu.setOnClickListener(this);
        giftMenuIcon = (ImageView) menu.findViewById(R.id.im_gift_bottom_menu_icon);
        giftMenuText = (TextView) menu.findViewById(R.id.im_gift_bottom_menu_text);
        giftViewPager = (ViewPager) menu.findViewById(R.id.im_gift_bottom_viewPager);
        giftIndicator = (ViewGroup) menu.findViewById(R.id.im_gift_bottom_indicator);

        backpackMenu = menu.findViewById(R.id.im_backpack_bottom_menu);
        backpackMenu.setOnClickListener(this);
        backpackMenuIcon = (ImageView) menu.findViewById(R.id.im_backpack_bottom_menu_icon);
        backpackMenuText = (TextView) menu.findViewById(R.id.im_backpack_bottom_menu_text);
        backpackPointIcon = menu.findViewById(R.id.im_backpack_bottom_menu_point);
        backpackViewPager = (ViewPager) menu.findViewById(R.id.im_backpack_bottom_viewPager);
        backpackIndicator = (ViewGroup) menu.findViewById(R.id.im_backpack_bottom_indicator);

        // The red dot shows for sex == 1 until the backpack tab is first opened, which stores
        // false under the same key.
        if (UserSession.getInstance().getSex() == 1) {
            // The stored flag defaults to true, so the dot appears until switchToBackpack writes
            // false under the same key.
            if ((Boolean) SharedPrefs.of(context, "file_settings").get("im_backpack_point", true)) {
                backpackPointIcon.setVisibility(View.VISIBLE);
            }
        }

        initGiftPage(giftList);

        // The panel opens on the gift tab; nothing is fetched for the backpack until that tab is
        // chosen.
        switchToGift();


    }

    /**
     * 初始化礼物页面
     */
    private void initGiftPage(List<GiftModel> giftList) {
        GiftPagerAdapter giftPagerAdapter = new GiftPagerAdapter(giftViewPager, giftList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check lets the panel work without a listener; the position passed on is
                // relative to the tapped page's grid.
                if (onItemClickListener != null) {
                    onItemClickListener.onGiftItemClick(parent, view, position);
                }
            }
        });
        giftViewPager.setAdapter(giftPagerAdapter);
        initPageListener(giftIndicator, giftPagerAdapter.getCount(), giftViewPager);
    }

    /**
     * 初始化背包页面
     */
    private void initBackpackPage(List<BackpackGetResponse.BackpackGet> backpacks, AdapterView.OnItemClickListener listener) {

        // The list is refilled in place for each response, and a new adapter is built over it
        // because GiftPagerAdapter fixes its pages when constructed.
        backpackList.clear();

        if (backpacks != null && backpacks.size() > 0) {
            backpackList.addAll(backpacks);
        }

        // A new adapter is created on every load, which also resets the offscreen page limit to
        // the new page count.
        backpackAdapter = new GiftPagerAdapter(backpackViewPager, backpackList, listener);
        backpackViewPager.setAdapter(backpackAdapter);
        initPageListener(backpackIndicator, backpackAdapter.getCount(), backpackViewPager);
        backpackAdapter.notifyDataSetChanged();
        // Moves to the remembered backpack page once the new pages exist.
        setBackpackShow();
    }

    @Override
    public void onClick(View v) {
        // Clicks from views other than the two tab menus are ignored.
        switch (v.getId()){
            case R.id.im_gift_bottom_menu:
                switchToGift();
                break;
            case R.id.im_backpack_bottom_menu:
                switchToBackpack();
                break;
        }
    }

    /**
     * 切换到礼物界面
     */
    private void switchToGift() {
        giftMenu.setBackgroundResource(R.color.color_gray_e5e5e5);
        giftMenuIcon.setImageResource(R.drawable.gift_menu_black);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.black));
        giftViewPager.setVisibility(View.VISIBLE);
        giftIndicator.setVisibility(View.VISIBLE);

        backpackMenu.setBackgroundResource(R.color.color_f5f5f5);
        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_gray);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        backpackViewPager.setVisibility(View.GONE);
        backpackIndicator.setVisibility(View.GONE);
    }

    private void switchToBackpack() {
        // The request runs asynchronously, so the tab switches right away and the pager shows its
        // previous content, or nothing on first open, until the response arrives; each tap on the
        // tab triggers a new request.
        getBackpackInfo();

        giftMenu.setBackgroundResource(R.color.color_f5f5f5);
        giftMenuIcon.setImageResource(R.drawable.gift_menu_gray);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        giftViewPager.setVisibility(View.GONE);
        giftIndicator.setVisibility(View.GONE);

        backpackMenu.setBackgroundResource(R.color.color_gray_e5e5e5);
        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_black);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.black));
        backpackViewPager.setVisibility(View.VISIBLE);
        backpackIndicator.setVisibility(View.VISIBLE);

        // The first visit to the tab persists false, so the dot does not return in later sessions.
        if (backpackPointIcon.getVisibility() == View.VISIBLE) {
            SharedPrefs.of(context, "file_settings").put("im_backpack_point", false);
            backpackPointIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更新背包
     */
    public void updateBackpack() {
        // A hidden backpack tab is not refreshed, because the next switch to it fetches the data
        // anyway.
        if (backpackViewPager.getVisibility() == View.VISIBLE) {
            getBackpackInfo();
        }
    }

    /**
     * Updates one item's count locally without a request, and returns early if the backpack has
     * never loaded. Only the first item with a matching id changes, and only the visible page's
     * grid is redrawn; for example, id 5 with num 2 makes that item read "×2".
     */
    public void updateBackpack(int id, int num) {
        if (backpackAdapter == null)
            return;
        for (GiftModel model : backpackList) {
            BackpackGetResponse.BackpackGet item = (BackpackGetResponse.BackpackGet) model;
            if (item.getId() == id) {
                item.setNum(num);
                ((BaseAdapter) ((GridView) backpackAdapter.getPrimaryItem()).getAdapter()).notifyDataSetChanged();
                setBackpackShow();
                break;
            }
        }
    }

    private void setBackpackShow() {
        // The remembered page is restored while the indicator holds no more dots than there are
        // pages, and otherwise the first page is shown; ViewPager clamps a remembered page that
        // lies past the new last page.
        if (backpackIndicator.getChildCount() <= backpackAdapter.getCount()) {
            backpackViewPager.setCurrentItem(backpackSelectPage);
        } else {
            backpackViewPager.setCurrentItem(0);
        }
    }

    /**
     * 获取背包内容
     */
    private void getBackpackInfo() {
        // The request carries only the shared common parameters from CommonUtils.
        HashMap<String, String> map = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/bag/get"), new RequestParams(map), new JsonResponseHandler(BackpackGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // A result of 1 rebuilds the backpack pages, and any other result shows the
                // server's message as a toast.
                if (baseResponse.getResult() == 1) {
                    BackpackGetResponse response = (BackpackGetResponse) baseResponse;
                    // Backpack taps are routed to onBackPackItemClick, unlike the gift pager's
                    // listener.
                    initBackpackPage(response.getData(), new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onBackPackItemClick(parent, view, position);
                            }
                        }
                    });
                } else {
                    CommonUtils.showToastMessage(baseResponse.getMsg());
                }
            }
        });

    }

    /**
     * 初始化指示点
     * 并设置页面监听器
     *
     * @param viewPager 指定viewPager上要添加监听器
     */
    private void initPageListener(final ViewGroup indicator, final int count, ViewPager viewPager) {
        // setOnPageChangeListener replaces the pager's single listener, so a reload swaps in a
        // listener that uses the new page count instead of adding a second one.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the backpack pager records its page, told apart by the indicator's view id.
                if (indicator.getId() == R.id.im_backpack_bottom_indicator) {
                    backpackSelectPage = position;
                }
                setIndicator(indicator, count, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The dots are first drawn with page 0 selected, and a later setCurrentItem redraws them
        // through onPageSelected.
        setIndicator(indicator, count, 0);
    }

    private void setIndicator(ViewGroup indicator, int count, int selected) {

        // A single page or an empty list needs no dots, so the indicator is emptied and hidden.
        if (count <= 1) {
            indicator.removeAllViews();
            indicator.setVisibility(View.GONE);
        } else {
            // All dots are rebuilt on every call rather than restyled, so each call leaves exactly
            // count children.
            indicator.removeAllViews();
            indicator.setVisibility(View.VISIBLE);
            for (int i = 0; i < count; i++) {
                ImageView point = new ImageView(indicator.getContext());
                // Each dot is 4dp square; the 15 spacing below is in raw pixels, not dp.
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(4), ScreenUtil.dip2px(4));
                if (i != 0) linearLayoutParams.leftMargin = 15;
                point.setLayoutParams(linearLayoutParams);
                // The id is the dot's index within the indicator.
                point.setId(i);
                if (i == selected)
                    point.setBackgroundResource(R.drawable.shape_oval_333333);
                else point.setBackgroundResource(R.drawable.shape_oval_dddddd);

                indicator.addView(point);
            }
        }
    }


    /**
     * Positions passed to these callbacks are relative to the tapped page's grid, and the parent's
     * tag carries that page index.
     */
    public interface OnItemClickListener {
        //礼物点击事件
        void onGiftItemClick(AdapterView<?> parent, View view, int position);

        //背包点击事件
        void onBackPackItemClick(AdapterView<?> parent, View view, int position);
    }
}
