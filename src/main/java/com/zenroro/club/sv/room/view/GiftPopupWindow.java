/*
 * Shows a bottom popup that lets a room user pick a gift from the server gift list or from their
 * backpack and send it through the RoomView callback. The constructor inflates the layout, wires
 * listeners and starts the gift-list request. Each showAtLocation refreshes the coin and score
 * labels, and the backpack too when that tab is active. A tap on a grid item reaches
 * giftClickListener, which filters the tap and sends the gift through sendGift. sendGift checks
 * the labels' balances, may ask for confirmation, calls roomCallback.sendGift and remembers the
 * gift so resendLastGift can repeat it.
 */
package com.zenroro.club.sv.room.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.bean.GiftModel;
import com.zenroro.club.sv.bean.http.BackpackGetResponse;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.GetGiftListResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.live.adapter.GiftPagerAdapter;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.gift.GiftBalanceChecker;
import com.zenroro.club.sv.room.view.gift.GiftConfirmDialog;
import com.zenroro.club.sv.room.view.gift.GiftNumDialog;
import com.zenroro.club.sv.room.view.gift.GiftSelectNumItemLayout;
import com.zenroro.club.sv.room.view.redbag.RedBagSendDialog;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.shenyu.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private View anchorView;
    private TextView topTipsView;
    private ImageView topIcon;
    private View giftMenu;
    private ImageView giftMenuIcon;
    private TextView giftMenuText;
    private ViewPager giftPager;
    private LinearLayout giftPoint;
    /**
     * True while the backpack tab is showing; showAtLocation uses it to decide whether to reload
     * the backpack.
     */
    private boolean backpackMode;
    private View backpackMenu;
    private ImageView backpackMenuIcon;
    private TextView backpackMenuText;
    private ViewPager backpackPager;
    private LinearLayout backpackPoint;
    private View emptyBackpackView;
    private View emptyBackpackButton;
    /**
     * Last page selected in the backpack pager; refreshBackpackPager restores it after the list is
     * reloaded or changed.
     */
    private int backpackCurrentPage;
    private TextView goldText;
    private TextView scoreText;
    private TextView rechargeButton;
    private TextView giftNumText;
    private LinearLayout giftNumLayout;

    /**
     * Quantity multiplied into every send; starts at 1 and changes only through the number dialog.
     */
    private int giftNum = 1;

    private GiftNumDialog giftNumDialog;

    /**
     * Chooses the top banner image and where a tap on the top tips leads (recharge screen or web
     * page).
     */
    private boolean isFirstRecharge;

    /**
     * Last normal gift whose send reached roomCallback; backpack sends store null here, so
     * resendLastGift then does nothing.
     */
    private GetGiftListResponse.Gift lastGift;

    /**
     * Time of the last accepted grid tap, used to drop taps that come less than 200 ms later.
     */
    private long lastGiftTime;

    private Context context;

    private int giftPageCount;
    private GiftPagerAdapter giftAdapter;

    /**
     * One list instance kept for the backpack; setBackpackList clears and refills it, and only
     * BackpackGet items are ever added.
     */
    private List<GiftModel> backpackList = new ArrayList<>();
    private GiftPagerAdapter backpackAdapter;
    private int backpackPageCount;

    private RoomView roomCallback;

    /**
     * initViews runs before setContentView, so every view field is bound and the gift-list request
     * has started before the popup can be shown. The popup fills the width, wraps its height,
     * takes focus and slides in with the bottom animation style.
     */
    public GiftPopupWindow(Context context, View anchor, boolean isFirstRecharge) {
        super(context);
        this.isFirstRecharge = isFirstRecharge;
        this.context = context;
        anchorView = anchor;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        initViews(context, contentView);
        setContentView(contentView);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setAnimationStyle(R.style.FlowerAnimBottom);
    }

    // 初始化Views
    private void initViews(Context context, View view) {
        topTipsView = (TextView) view.findViewById(R.id.dialog_gift_top_tips);
        topIcon = (ImageView) view.findViewById(R.id.dialog_gift_top_icon);
        topTipsView.setOnClickListener(this);
        // Both branches clear the tips text; only the icon differs, and onClick reads the same
        // flag to pick the tap target.
        if (isFirstRecharge) {
            topTipsView.setText("");
            topIcon.setImageResource(R.drawable.room_gift_pw_first);
        } else {
            topTipsView.setText("");
            topIcon.setImageResource(R.drawable.room_gift_pw_noble);
        }

        giftMenu = view.findViewById(R.id.live_gift_menu);
        giftMenu.setOnClickListener(this);
        giftMenuIcon = (ImageView) view.findViewById(R.id.live_gift_menu_icon);
        giftMenuText = (TextView) view.findViewById(R.id.live_gift_menu_text);
        giftPager = (ViewPager) view.findViewById(R.id.live_gift_pager);
        giftPoint = (LinearLayout) view.findViewById(R.id.live_gift_point);
        // Only page selection matters here: it redraws the dots so the current gift page is
        // highlighted.
        giftPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                drawPoints(giftPoint, giftPageCount, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        backpackMenu = view.findViewById(R.id.live_backpack_menu);
        backpackMenu.setOnClickListener(this);
        backpackMenuIcon = (ImageView) view.findViewById(R.id.live_backpack_menu_icon);
        backpackMenuText = (TextView) view.findViewById(R.id.live_backpack_menu_text);
        backpackPager = (ViewPager) view.findViewById(R.id.live_backpack_pager);
        backpackPoint = (LinearLayout) view.findViewById(R.id.live_backpack_point);
        backpackPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page is stored before the dots are redrawn so that a later
                // refreshBackpackPager can return to it.
                backpackCurrentPage = position;
                drawPoints(backpackPoint, backpackPageCount, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        emptyBackpackView = view.findViewById(R.id.live_backpack_pager_empty);
        emptyBackpackButton = view.findViewById(R.id.live_backpack_pager_empty_btn);
        emptyBackpackButton.setOnClickListener(this);

        goldText = (TextView) view.findViewById(R.id.live_gold_num);
        scoreText = (TextView) view.findViewById(R.id.live_score_num);
        rechargeButton = (TextView) view.findViewById(R.id.live_flower_recharge);
        giftNumLayout = (LinearLayout) view.findViewById(R.id.live_flower_bottom_num_layout);
        giftNumText = (TextView) view.findViewById(R.id.live_flower_bottom_num);
        rechargeButton.setOnClickListener(this);
        giftNumText.setOnClickListener(this);
        // The request is asynchronous; setGiftList fills the pager whenever the reply arrives,
        // even after the popup is shown.
        loadGiftList();
    }

    /**
     * Rebuilds the page dots from scratch on every call. With zero or one page the group is
     * emptied and made invisible, so getChildCount later returns 0. Otherwise it adds pointNum 6dp
     * dots spaced 11dp apart, each with its index as id, and only the one at position is white.
     * Example: pointNum 3, position 1 gives grey, white, grey.
     */
    private void drawPoints(ViewGroup group, int pointNum, int position) {
        if (pointNum <= 1) {
            group.removeAllViews();
            group.setVisibility(View.INVISIBLE);
        } else {
            group.removeAllViews();
            group.setVisibility(View.VISIBLE);
            for (int i = 0; i < pointNum; i++) {
                ImageView point = new ImageView(group.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(6), ScreenUtil.dip2px(6));
                if (i != 0) {
                    params.leftMargin = ScreenUtil.dip2px(11);
                }
                point.setLayoutParams(params);
                point.setId(i);
                if (i == position) {
                    point.setBackgroundResource(R.drawable.shape_oval_white);
                } else {
                    point.setBackgroundResource(R.drawable.shape_oval_666666);
                }
                group.addView(point);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // A first-recharge user goes to the recharge screen, others to a web page whose URL
            // goes in the "hall_master_data" extra; either way the popup closes.
            case R.id.dialog_gift_top_tips:
                if (isFirstRecharge) {
                    intent = new Intent(context, RechargeActivity.class);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, BannerWebViewActivity.class);
                    intent.putExtra("title", "");
                    intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/royal"));
                    context.startActivity(intent);
                }
                dismiss();
                break;
            case R.id.live_gift_menu:
                showGiftPanel();
                break;
            case R.id.live_backpack_menu:
                showBackpackPanel();
                break;
            // The empty-backpack button closes the popup and, when a room callback is set, asks
            // the room to show its menu.
            case R.id.live_backpack_pager_empty_btn:
                dismiss();
                if (roomCallback != null) {
                    roomCallback.showRoomMenu();
                }
                break;
            case R.id.live_flower_recharge:
                intent = new Intent(context, RechargeActivity.class);
                // The current coin label is parsed and passed to the recharge screen as the "coin"
                // extra.
                intent.putExtra("coin", Integer.parseInt(goldText.getText().toString()));
                context.startActivity(intent);
                dismiss();
                break;
            case R.id.live_flower_bottom_num:
                // The number dialog is made once, starting from the current giftNum, and reused. A
                // choice updates its highlighted index, stores the new quantity and closes it.
                if (giftNumDialog == null) {
                    giftNumDialog = new GiftNumDialog(context, new GiftNumDialog.OnGiftNumSelectListener() {
                        @Override
                        public void onItemClick(int position, GiftSelectNumItemLayout layout) {
                            giftNumDialog.updateSelectIndex(layout.getGiftNum());
                            setGiftNum(layout.getGiftNum());
                            giftNumDialog.dismiss();
                        }
                    }, giftNum);
                }
                giftNumDialog.showAtBottomOffset(anchorView);
                break;
            default:
                break;
        }
    }

    // 显示礼物面板
    private void showGiftPanel() {
        // Highlights the gift tab and hides everything of the backpack tab, including the
        // empty-backpack view.
        backpackMode = false;
        giftMenuIcon.setImageResource(R.drawable.gift_menu_white);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.white));
        giftPager.setVisibility(View.VISIBLE);
        giftPoint.setVisibility(View.VISIBLE);

        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_gray);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        backpackPager.setVisibility(View.GONE);
        backpackPoint.setVisibility(View.GONE);
        emptyBackpackView.setVisibility(View.GONE);
    }

    // 显示背包面板
    private void showBackpackPanel() {
        // The backpack request is started before the tabs switch; its reply later calls
        // setBackpackList, which fixes the pager and the empty view.
        backpackMode = true;
        loadBackpack();
        giftMenuIcon.setImageResource(R.drawable.gift_menu_gray);
        giftMenuText.setTextColor(context.getResources().getColor(R.color.gray_99));
        giftPager.setVisibility(View.GONE);
        giftPoint.setVisibility(View.GONE);

        backpackMenuIcon.setImageResource(R.drawable.backpack_menu_white);
        backpackMenuText.setTextColor(context.getResources().getColor(R.color.white));
        backpackPager.setVisibility(View.VISIBLE);
        backpackPoint.setVisibility(View.VISIBLE);
        // The empty view is shown at once only when a previous load already returned an empty
        // list; on the first open it waits for the reply.
        if (backpackAdapter != null && backpackList.size() == 0) {
            emptyBackpackView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Balances are fetched again on every show so the checks in sendGift use current numbers.
        super.showAtLocation(parent, gravity, x, y);
        loadCoin();
        if (backpackMode) {
            loadBackpack();
        }
    }

    // 更新背包物品数量
    public void updateBackpackNum(int id, int num) {
        if (backpackAdapter == null) {
            return;
        }
        for (GiftModel gift : backpackList) {
            // The cast holds because setBackpackList is the only code that fills backpackList, and
            // it adds only BackpackGet items.
            BackpackGetResponse.BackpackGet model = (BackpackGetResponse.BackpackGet) gift;
            if (model.getId() == id) {
                model.setNum(num);
                GridView gridView = (GridView) backpackAdapter.getCurrentView();
                BaseAdapter adapter = (BaseAdapter) gridView.getAdapter();
                adapter.notifyDataSetChanged();
                refreshBackpackPager();
                break;
            }
        }
    }

    /**
     * An empty list shows the empty view and hides the pager. Otherwise the pager returns to
     * backpackCurrentPage when the dot count does not exceed the adapter count, and to page 0 when
     * it does.
     */
    private void refreshBackpackPager() {
        if (backpackList.size() == 0) {
            emptyBackpackView.setVisibility(View.VISIBLE);
            backpackPager.setVisibility(View.GONE);
        } else {
            emptyBackpackView.setVisibility(View.GONE);
            if (backpackPoint.getChildCount() <= backpackAdapter.getCount()) {
                backpackPager.setCurrentItem(backpackCurrentPage);
            } else {
                backpackPager.setCurrentItem(0);
            }
        }
    }

    // 加载背包列表
    private void loadBackpack() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/u/bag/get"), new RequestParams(params), new JsonResponseHandler(BackpackGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    BackpackGetResponse resp = (BackpackGetResponse) response;
                    setBackpackList(resp.getData());
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }
        });
    }

    private void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
        this.giftNumText.setText(giftNum + "");
    }

    /**
     * Despite the name, this label holds the wallet coin value that sendGift checks for effect 0
     * and the recharge button forwards.
     */
    public void setGoldNum(int goldNum) {
        this.goldText.setText(goldNum + "");
    }

    /**
     * This label holds the wallet gold value that sendGift checks for effect 1.
     */
    public void setScoreNum(int goldNum) {
        this.scoreText.setText(goldNum + "");
    }

    public void setRoomCallback(RoomView roomCallback) {
        this.roomCallback = roomCallback;
        // With no callback, or room type 2, the quantity selector is hidden, so sends keep the
        // current giftNum, which starts at 1.
        if (roomCallback == null || roomCallback.getRoomType() == 2) {
            giftNumLayout.setVisibility(View.GONE);
        }
    }

    // 重新发送上一个礼物
    public void resendLastGift() {
        // Sends the remembered gift again with its own effect, id, price and name, using the
        // current giftNum rather than the one first used.
        if (lastGift != null) {
            sendGift(lastGift, lastGift.getEffect(), lastGift.getGiftid(), lastGift.getCoin(), lastGift.getName(), false);
        }
    }

    private GiftPagerAdapter.GiftSelectListener giftClickListener = new GiftPagerAdapter.GiftSelectListener() {
        @Override
        public void onGiftSelected(GiftModel gift) {
            // Handles every grid tap, for both the gift pager and the backpack pager.
            if (gift == null)
                return;

            long curTime = System.currentTimeMillis();
            // Simple debounce: lastGiftTime moves only on accepted taps. Taps at 1000 and 1150 ms
            // give a 150 ms gap and the second is dropped; a tap at 1250 ms gives 250 ms and is
            // accepted.
            if (curTime - lastGiftTime < 200) {
                return;
            }
            lastGiftTime = curTime;

            // 普通礼物
            if (gift instanceof GetGiftListResponse.Gift) {
                GetGiftListResponse.Gift g = (GetGiftListResponse.Gift) gift;
                // Gift id 999 is not sent; it opens RedBagSendDialog and closes this popup.
                if (g.getGiftid() == 999) {
                    new RedBagSendDialog(context, roomCallback).show();
                    dismiss();
                    return;
                }

                // In room type 2 normal gifts are refused with a toast saying a gift cannot be
                // sent to oneself.
                if (roomCallback.getRoomType() == 2) {
                    CommonUtils.showToast(context, "不能给自己送礼物");
                    return;
                }

                sendGift(g, g.getEffect(), g.getGiftid(), g.getCoin(), g.getName(), false);
            } else if (gift instanceof BackpackGetResponse.BackpackGet) {
                // In room type 2 backpack items are refused with a toast saying they cannot be
                // used during a live broadcast.
                if (roomCallback.getRoomType() == 2) {
                    CommonUtils.showToast(context, "直播时，不支持使用背包物品");
                    return;
                }

                // 背包物品
                BackpackGetResponse.BackpackGet g = (BackpackGetResponse.BackpackGet) gift;
                // Items with isim equal to 1 are not sent as gifts; they start a video-call check
                // against the room's anchor account, showing a loading dialog. The listener only
                // reports failure: a null reply shows the network-failure string, and a result
                // other than 1 shows the server message.
                if (g.getIsim() == 1) {
                    // 发起视频通话检查
                    final RechargeHelper helper = new RechargeHelper();
                    helper.setRechargeResultListener(new RechargeHelper.RechargeResultListener() {
                        @Override
                        public void result(HttpBaseResponse res) {
                            if (res == null) {
                                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
                                return;
                            }
                            if (res.getResult() != 1) {
                                CommonUtils.showToastMessage(res.getMsg());
                            }
                        }
                    });
                    LoadingDialog dialog = LoadingDialogHelper.createLoadingDialog(context, "", false);
                    helper.aVChatCheck(context, dialog, RoomManager.getInstance().getAnchorAccount(), AVChatType.VIDEO, 0);
                    return;
                } else {
                    // Other backpack items are always charged as effect 0 and pass isBackpack
                    // true, so sendGift skips the coin-label check.
                    sendGift(null, 0, g.getId(), g.getCoin(), g.getName(), true);
                }
            }
        }
    };

    /**
     * Returning true consumes long presses on grid items, so they do nothing beyond being
     * swallowed.
     */
    private AdapterView.OnItemLongClickListener giftLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            return true;
        }
    };

    // effect 0 扣金币，1 扣积分
    private void sendGift(final GetGiftListResponse.Gift gift, int effect, final int giftId, final int coin, final String name, final boolean isBackpack) {
        // Effect 0 charges coins and effect 1 charges the score balance; any other value sends
        // nothing. The cost is giftNum times the unit price. Example: giftNum 10, coin 5 gives a
        // cost of 50, and with 30 on the coin label the recharge screen opens instead.
        if (effect == 0) {
            final long cost = giftNum * coin;
            if (!isBackpack) {
                // An empty label counts as a zero balance.
                int coinNum = !TextUtils.isEmpty(goldText.getText().toString()) ? Integer.valueOf(goldText.getText().toString()) : 0;
                if (coinNum < cost) {
                    showRecharge();
                    return;
                }
            }

            // Asks the balance checker whether this cost needs confirmation. If it does, the
            // dialog's OK sends the gift, and a set flag marks the tip as shown. Otherwise the
            // gift goes at once. lastGift changes only where roomCallback.sendGift is reached.
            GiftBalanceChecker.BalanceResult result = GiftBalanceChecker.getState(context, false, giftNum * coin);
            if (result.getNeedConfirm()) {
                GiftConfirmDialog dialog = new GiftConfirmDialog(context, result.getShowTips(), name, giftNum, new GiftConfirmDialog.GiftOkListener() {
                    @Override
                    public void GiftOkClick(boolean flag) {
                        if (flag) {
                            // 记录不再提示
                            GiftBalanceChecker.markTipsShown(context, false);
                        }
                        roomCallback.sendGift(giftId, cost, giftNum, name, isBackpack);
                        lastGift = gift;
                    }
                });
                dialog.show();
            } else {
                roomCallback.sendGift(giftId, cost, giftNum, name, isBackpack);
                lastGift = gift;
            }
        } else if (effect == 1) {
            // The score label is compared with the cost. If it is too low the room callback
            // handles it and nothing is sent.
            int scoreNum = !TextUtils.isEmpty(scoreText.getText().toString()) ? Integer.valueOf(scoreText.getText().toString()) : 0;
            final long cost = giftNum * coin;
            if (scoreNum < cost) {
                roomCallback.onScoreNotEnough();
                return;
            }
            roomCallback.sendGift(giftId, cost, giftNum, name, isBackpack);
            lastGift = gift;
        }
    }

    // 显示充值弹窗
    private void showRecharge() {
        // Clears the room's loading state before opening the recharge dialog activity.
        roomCallback.setLoading(false);
        Intent intent = new Intent(context, RechargeDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fetches the wallet, shows coin and gold on the two labels and copies both into the
     * RoomManager singleton. A failed result or missing data leaves the labels as they were, with
     * no toast.
     */
    public void loadCoin() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet"), new RequestParams(params), new JsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    CoinResponse coinResponse = (CoinResponse) response;
                    if (coinResponse.getData() != null) {
                        setGoldNum(coinResponse.getData().getCoin());
                        setScoreNum(coinResponse.getData().getGold());
                        RoomManager.getInstance().setCoin(coinResponse.getData().getCoin());
                        RoomManager.getInstance().setGold(coinResponse.getData().getGold());
                    }
                }
            }
        });
    }

    /**
     * Only the real_gift list of the reply is used. A failure or missing data leaves the gift
     * pager without an adapter.
     */
    private void loadGiftList() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/live/gift/gift_list"), new RequestParams(params), new JsonResponseHandler(GetGiftListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    GetGiftListResponse resp = (GetGiftListResponse) response;
                    if (resp.getData() != null && resp.getData().getReal_gift() != null) {
                        setGiftList(resp.getData().getReal_gift());
                    }
                }
            }
        });
    }

    /**
     * Eight gifts fit on a page, so the page count is a ceiling division: 17 gifts give (17 + 7) /
     * 8 = 3 pages. The offscreen limit of count minus one keeps every page alive, and the dots
     * start on page 0.
     */
    private void setGiftList(ArrayList<GetGiftListResponse.Gift> dataList) {
        ArrayList<GiftModel> result = new ArrayList<>();
        result.addAll(dataList);

        giftAdapter = new GiftPagerAdapter(context, result, giftClickListener, giftLongClickListener);
        giftPageCount = (result.size() + 8 - 1) / 8;
        giftPager.setOffscreenPageLimit(giftPageCount - 1);
        drawPoints(giftPoint, giftPageCount, 0);
        giftPager.setAdapter(giftAdapter);
    }

    /**
     * Null or empty data leaves an empty list, zero pages and no dots, and refreshBackpackPager
     * then shows the empty view. A new adapter is built on every reload. backpackCurrentPage is
     * kept, so the refresh can return to the page the user was on.
     */
    private void setBackpackList(List<BackpackGetResponse.BackpackGet> dataList) {
        backpackList.clear();
        if (dataList != null && dataList.size() > 0) {
            backpackList.addAll(dataList);
        }

        backpackAdapter = new GiftPagerAdapter(context, backpackList, giftClickListener, giftLongClickListener);
        backpackPageCount = (backpackList.size() + 8 - 1) / 8;
        backpackPager.setOffscreenPageLimit(backpackPageCount - 1);
        drawPoints(backpackPoint, backpackPageCount, 0);
        backpackPager.setAdapter(backpackAdapter);
        backpackAdapter.notifyDataSetChanged();
        refreshBackpackPager();
    }

    public GetGiftListResponse.Gift getLastGift() {
        return lastGift;
    }

    /**
     * Lets the owner restore the gift that resendLastGift will repeat.
     */
    public void setLastGift(GetGiftListResponse.Gift lastGift) {
        this.lastGift = lastGift;
    }

    /**
     * Current quantity that sendGift multiplies into the cost.
     */
    public int getGiftNum() {
        return giftNum;
    }
}
