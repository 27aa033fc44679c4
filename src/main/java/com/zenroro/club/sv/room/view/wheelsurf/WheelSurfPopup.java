/*
 * Bottom popup for a room's prize wheel: the user picks a draw size of 1, 10 or 100, sees balance,
 * unit price and a guarantee progress bar, and taps the panel button to draw. loadData fetches the
 * wheel state each time the popup is shown or reset, and fills the texts, the seek bar and, when
 * twelve gifts arrive, the panel. spin posts a run request with the chosen count, then starts the
 * panel spinning and hands it the won gifts through scheduleResult. A confirmation dialog comes
 * before the draw until the user ticks its checkbox. The spinning flag and panelView.isSpinning()
 * together keep a second draw from starting, and dismiss stops the panel.
 */
package com.zenroro.club.sv.room.view.wheelsurf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.ClickImageView;
import com.zenroro.club.sv.base.ui.view.NumberSeekBar;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialog;
import com.zenroro.club.sv.base.ui.view.loading.LoadingDialogHelper;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.http.WheelSurfGetResponse;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.room.view.gift.GiftBalanceChecker;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.shenyu.club.R;

import java.util.HashMap;

public class WheelSurfPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    private View rootView;

    /**
     * One-based index of the chosen draw option, 0 until the first selectType call; typeViews is
     * indexed with selectedType minus 1.
     */
    private int selectedType;
    private TextView priceText;
    private TextView[] typeViews = new TextView[3];
    private TextView coinNumText;
    private TextView rechargeText;
    /**
     * Number of draws per spin, set by selectType to 1, 10 or 100; sent to the server as num and
     * shown in the confirmation dialog.
     */
    private int cost;

    /**
     * True from the moment a run request is sent until its success or failure callback, so
     * repeated taps do not send overlapping requests.
     */
    private boolean spinning;
    private NumberSeekBar seekBar;
    private WheelSurfPanelView panelView;
    private ClickImageView panelButton;

    private View ruleView;
    private View helpView;
    private ImageView typeTipsImage;
    private TextView tipsText;
    private TextView maxText;
    /**
     * Unit price from the last successful loadData, 0 before that; the confirmation dialog
     * multiplies it by cost.
     */
    private int price;

    /**
     * Hides the option hint; selectType schedules it 2000 ms after each call.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            typeTipsImage.setVisibility(View.GONE);
        }
    };

    public WheelSurfPopup(Context context) {
        super(context);
        this.context = context;
        // Views are looked up and wired before setContentView, so every field is set once the
        // constructor returns.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wheel_surf, null);
        initViews(context, rootView);
        setContentView(rootView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable with a non-null background drawable, so the popup takes key events and can be
        // dismissed by back or an outside touch.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.FlowerAnimBottom);
    }

    private void initViews(Context context, View v) {
        tipsText = (TextView) v.findViewById(R.id.dialog_wheel_surf_tips);
        helpView = v.findViewById(R.id.dialog_wheel_surf_bao_help);
        helpView.setOnClickListener(this);
        maxText = (TextView) v.findViewById(R.id.dialog_wheel_surf_bao_max);
        seekBar = (NumberSeekBar) v.findViewById(R.id.dialog_wheel_surf_bao_seekbar);
        seekBar.setTextSize(ScreenUtil.dip2px(10));
        seekBar.setTextColor(Color.WHITE);
        seekBar.setMyPadding(0, ScreenUtil.dip2px(3), 0, ScreenUtil.dip2px(1));
        seekBar.setImagePadding(-ScreenUtil.dip2px(3), 0);
        // The bar is for display only: its max and progress come from the server values applied in
        // loadData and spin.
        seekBar.setCanTouch(false);
        priceText = (TextView) v.findViewById(R.id.dialog_wheel_surf_price);
        typeViews[0] = (TextView) v.findViewById(R.id.dialog_wheel_surf_type1);
        typeViews[1] = (TextView) v.findViewById(R.id.dialog_wheel_surf_type2);
        typeViews[2] = (TextView) v.findViewById(R.id.dialog_wheel_surf_type3);
        typeTipsImage = (ImageView) v.findViewById(R.id.dialog_wheel_surf_type_tips);

        coinNumText = (TextView) v.findViewById(R.id.dialog_wheel_surf_coin_num);
        rechargeText = (TextView) v.findViewById(R.id.dialog_wheel_surf_recharge);
        rechargeText.setOnClickListener(this);
        ruleView = v.findViewById(R.id.dialog_wheel_surf_rule);
        ruleView.setOnClickListener(this);
        panelView = (WheelSurfPanelView) v.findViewById(R.id.dialog_wheel_surf_panel);
        panelButton = (ClickImageView) v.findViewById(R.id.dialog_wheel_surf_panel_btn);
        panelButton.setClickListener(new ClickImageView.ClickListener() {
            @Override
            public void onClick() {
                // 如果用户没点过几率提示，则让用户点击确认
                if (!GiftBalanceChecker.isWheelTipsShown(AppContext.getContext())) {
                    new WheelSurfTipsDialog(context, cost, price, new WheelSurfTipsDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(boolean selected) {
                            if (selected) {
                                GiftBalanceChecker.markWheelTipsShown(AppContext.getContext());
                            }
                            spin();
                        }
                    }).show();

                } else {
                    spin();
                }
            }
        });
        typeViews[0].setOnClickListener(this);
        typeViews[1].setOnClickListener(this);
        typeViews[2].setOnClickListener(this);
        // Selecting option 1 during construction sets cost to 1 and the highlighted button before
        // any tap.
        selectType(1);//默认选中第一个功能
    }

    /**
     * Each showing triggers a fresh load, so balance, progress and price are current even when the
     * same popup is reused.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_wheel_surf_bao_help://保底说明
                Intent helpIntent = new Intent(context, BannerWebViewActivity.class);
                helpIntent.putExtra("title", "");
                helpIntent.putExtra("hall_master_data", ServerConfig.getNewsUrlPrivacy());
                context.startActivity(helpIntent);
                break;
            case R.id.dialog_wheel_surf_rule:
                Intent intent = new Intent(context, BannerWebViewActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("hall_master_data", ServerConfig.getNewsUrlTerms());
                context.startActivity(intent);
                break;
            case R.id.dialog_wheel_surf_type1:
                selectType(1);
                break;
            case R.id.dialog_wheel_surf_type2:
                selectType(2);
                break;
            case R.id.dialog_wheel_surf_type3:
                selectType(3);
                break;
            case R.id.dialog_wheel_surf_recharge:
                Intent intent2 = new Intent(context, RechargeActivity.class);
                // Passes the displayed balance as an int extra, then closes the popup after
                // launching the recharge screen.
                intent2.putExtra("coin", Integer.parseInt(coinNumText.getText().toString()));
                context.startActivity(intent2);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismiss() {
        // Stopping the panel after hiding keeps its animation from running while the popup is
        // gone.
        super.dismiss();
        if (panelView != null) {
            panelView.stopSpin();
        }
    }

    private void selectType(int type) {
        // The hint is shown on every call, even for the option already selected; removing the
        // pending runnable first stops an older timer from hiding the new hint early.
        typeTipsImage.removeCallbacks(hideTipsRunnable);
        typeTipsImage.setVisibility(View.VISIBLE);
        typeTipsImage.postDelayed(hideTipsRunnable, 2000);
        if (this.selectedType == type) return;

        // The previous button is reset only when one was selected, which is not the case on the
        // first call. Example: going from 1 to 2 resets typeViews[0], highlights typeViews[1] and
        // sets cost to 10.
        if (this.selectedType > 0) {
            typeViews[this.selectedType - 1].setBackgroundResource(R.drawable.shape_rect_corners_50_560cb7);
            typeViews[this.selectedType - 1].setTextColor(context.getResources().getColor(R.color.gray_cc));
        }
        this.selectedType = type;
        typeViews[this.selectedType - 1].setBackgroundResource(R.drawable.wheel_surf_btn_select);
        typeViews[this.selectedType - 1].setTextColor(context.getResources().getColor(R.color.white));
        // The three scale types align the hint image with the start, centre or end, following the
        // order of the three option buttons.
        if (selectedType == 1) {
            cost = 1;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type1_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_START);
        } else if (selectedType == 2) {
            cost = 10;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type2_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (selectedType == 3) {
            cost = 100;
            typeTipsImage.setImageResource(R.drawable.dialog_wheel_surf_type3_tips);
            typeTipsImage.setScaleType(ImageView.ScaleType.FIT_END);
        }
    }

    /**
     * Fills the bar to its max, then reloads; a successful load overwrites the progress with the
     * server's value.
     */
    public void resetProgress() {
        if (seekBar != null) {
            seekBar.setProgress(seekBar.getMax());
        }
        loadData();
    }

    /**
     * Only result 1 with non-null data changes the views; other results and failures leave the
     * current values as they are. The panel's gifts are replaced only when exactly 12 arrive, so
     * any other count keeps the gifts already bound.
     */
    public void loadData() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/wheelsurf/get"), new RequestParams(params), new JsonResponseHandler(WheelSurfGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    WheelSurfGetResponse res = (WheelSurfGetResponse) response;
                    if (res.getData() != null) {
                        // The max is set before the progress so the new progress is measured
                        // against the new full value.
                        seekBar.setMax(res.getData().getFull_bao_val());
                        maxText.setText(String.valueOf(res.getData().getFull_bao_val()));
                        seekBar.setProgress(res.getData().getBao_val());
                        if (!TextUtils.isEmpty(res.getData().getTips())) {
                            // Tips are parsed as HTML; an empty value clears the text so tips from
                            // an earlier load do not remain.
                            tipsText.setText(Html.fromHtml(res.getData().getTips()));
                        } else {
                            tipsText.setText("");
                        }
                        price = res.getData().getPrice();
                        priceText.setText(res.getData().getPrice()+ CurrencyNames.getEnergyName() +"可购买一个幸运豆");
                        coinNumText.setText(String.valueOf(res.getData().getCoin()));
                        if (res.getData().getList() != null) {
                            if (res.getData().getList().size() == 12) {
                                panelView.bindGifts(res.getData().getList());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns at once while a request is pending or the panel is still turning, so one tap
     * produces at most one request.
     */
    private void spin() {
        if (spinning || panelView.isSpinning()) {
            return;
        }
        spinning = true;
        LoadingDialog loadingDialog = LoadingDialogHelper.show(context, "", false);
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        // The server receives the draw count, 1, 10 or 100, not the coin amount; the cost shown to
        // the user is this count times price.
        params.put("num", String.valueOf(cost));
        ApiClient.postWithDialog(loadingDialog, ServerConfig.getApiUrl("/live/wheelsurf/run"), new RequestParams(params), new JsonResponseHandler(WheelSurfGetResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The flag is cleared first, whatever the result; from then on only the panel's
                // own spinning state blocks another draw.
                spinning = false;
                if (loadingDialog != null) {
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                if (response.getResult() == 1) {
                    WheelSurfGetResponse res = (WheelSurfGetResponse) response;
                    if (res.getData() != null) {
                        seekBar.setProgress(res.getData().getBao_val());

                    }
                    // The panel starts turning only after a successful result, and the won gifts
                    // are handed to it afterwards, while it spins.
                    if (!panelView.isSpinning()) {
                        panelView.startSpin();
                    }
                    if (res.getData() != null) {
                        coinNumText.setText(String.valueOf(res.getData().getCoin()));
                        // A missing or empty gift list is passed as null with a total of 0, the
                        // same form used when data itself is missing.
                        if (res.getData().getList() != null && res.getData().getList().size() > 0) {
                            panelView.scheduleResult(res.getData().getList(), res.getData().getTotal());
                        } else {
                            panelView.scheduleResult(null, 0);
                        }
                    } else {
                        panelView.scheduleResult(null, 0);
                    }
                } else if (response.getResult() == -5) {
                    final CommonDialog commonDialog = new CommonDialog(context);
                    commonDialog.addText("你当前幸运豆不足，无法抽奖，请先去充值。");
                    commonDialog.setNegativeButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                        }
                    });
                    commonDialog.setPositiveButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commonDialog.dismiss();
                            Intent intent = new Intent(context, RechargeActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    commonDialog.show();
                } else {
                    // Any other result shows the server's own message, and the panel does not
                    // move.
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                spinning = false;
                if (loadingDialog != null) {
                    LoadingDialogHelper.dismiss(loadingDialog);
                }
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }
}
