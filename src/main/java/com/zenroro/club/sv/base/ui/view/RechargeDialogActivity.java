/*
 * Shows a low-balance recharge prompt with two price buttons and a choice of payment channel:
 * Alipay and WeChat, or Huawei pay alone when Huawei login is enabled. On creation and on each new
 * intent, loadPayConfig fetches the exchange rate, first-pay flag and price list, then chains into
 * loadPriceOptions, which picks two entries of that list for the left and right buttons. Tapping a
 * price calls startPay, which dispatches on payType to a request method that asks the server for
 * an order and then hands the order to the payment SDK. The shared payInProgress flag blocks
 * overlapping orders, and orderSign carries the server's order signature into verifyPayResult
 * after a payment reports success.
 */
package com.zenroro.club.sv.base.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.huawei.android.hms.agent.pay.PayApi;
import com.zenroro.club.sv.common.config.AppConfig;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.PayResult;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.recharge.AlipayResponse;
import com.zenroro.club.sv.bean.http.recharge.HuaweiPayResponse;
import com.zenroro.club.sv.bean.http.recharge.WeChatResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.jump.JumpRouter;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.settings.activity.RechargeActivity;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于余额不足的时候提示充值
 */
public class RechargeDialogActivity extends BaseActivity implements View.OnClickListener {
    private final int initialPayType = 1;
    /**
     * Selected channel: 0 is Alipay, 1 is WeChat and 3 is Huawei. initView picks the starting
     * value, and the Alipay and WeChat buttons switch between 0 and 1.
     */
    private int payType = 0;
    /**
     * Set when an order request starts. It is cleared on every failure path, when the Alipay
     * result reaches payHandler, right after the WeChat request is sent, and in the Huawei
     * callback. While it is set, further taps on a price are ignored.
     */
    private boolean payInProgress;
    /**
     * Signature of the current order. It is stored when the server answers an Alipay or Huawei
     * order, sent to /pay/isverify, and reset to empty once that request succeeds.
     */
    private String orderSign = "";

    private ImageView closeIcon;
    private TextView topTitle;
    private TextView leftBtnNumber;
    private TextView leftBtnMoney;
    private TextView rightBtnNumber;
    private TextView rightBtnMoney;
    private TextView wechatButton;
    private TextView alipayButton;
    private TextView huaweiButton;
    private RelativeLayout leftBtnMenu;
    private RelativeLayout rightBtnMenu;
    private RelativeLayout moneyMenu;
    /**
     * Two positions into priceList chosen by /cfg/initCfg: index 0 fills the left button and index
     * 1 the right.
     */
    private int[] priceIndexes = new int[2];
    private int rate;                //兑換比
    /**
     * Both stay 0 until loadPriceOptions succeeds, so a tap before then passes 0 to startPay.
     */
    private int leftPrice, rightPrice;                //金额选项
    private List<RechargeRebate> priceList = new ArrayList<>();        //金额选项

    private IWXAPI wxApi;
    private FirstRechargeDialog firstPayDialog;
    /**
     * Server first-pay flag from /pay/pay_cfg. A value above 0 styles the left button and shows
     * the first-recharge dialog after a payment. It is -1 until the config arrives, which counts
     * as not first pay.
     */
    private int firstPay = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recharge_layout);
        // The WeChat API is built on the application context and registered with the app id before
        // any PayReq is sent through it.
        wxApi = WXAPIFactory.createWXAPI(this.getApplicationContext(), AppIdConfig.getWechatAppId());
        wxApi.registerApp(AppIdConfig.getWechatAppId());
        // initView must run before loadPayConfig because the config callbacks write into the views
        // it looks up.
        initView();
        loadPayConfig();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance refetches rate, prices and first-pay state so the buttons show the
        // current offers.
        loadPayConfig();
    }

    /**
     * Binds views and listeners and picks the starting channel. With Huawei login, only the Huawei
     * button is shown and payType becomes 3; otherwise Alipay and WeChat are shown with Alipay (0)
     * preselected.
     */
    private void initView() {
        findViewById(R.id.dialog_to_task).setOnClickListener(this);

        topTitle = findViewById(R.id.dialog_top_title);
        // With phone login enabled, the title drops the request to recharge.
        if (LoginManager.getInstance().isPhoneLoginEnabled()) {
            topTitle.setText(getResources().getString(R.string.energy) + "不足");
        } else {
            topTitle.setText(getResources().getString(R.string.energy) + "不足，请充值！");
        }
        leftBtnNumber = (TextView) findViewById(R.id.left_btn_number);
        leftBtnMoney = (TextView) findViewById(R.id.left_btn_money);
        rightBtnNumber = (TextView) findViewById(R.id.right_btn_number);
        rightBtnMoney = (TextView) findViewById(R.id.right_btn_money);
        closeIcon = (ImageView) findViewById(R.id.close_ico);
        wechatButton = (TextView) findViewById(R.id.wechat_recharge);
        alipayButton = (TextView) findViewById(R.id.zfb_recharge);
        huaweiButton = (TextView) findViewById(R.id.huawei_recharge);
        leftBtnMenu = (RelativeLayout) findViewById(R.id.left_btn_menu);
        rightBtnMenu = (RelativeLayout) findViewById(R.id.right_btn_menu);
        moneyMenu = (RelativeLayout) findViewById(R.id.rechargemoney_menu);
        closeIcon.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        leftBtnMenu.setOnClickListener(this);
        rightBtnMenu.setOnClickListener(this);
        moneyMenu.setOnClickListener(this);
        if (LoginManager.getInstance().isHuaweiLoginEnabled()) {
            payType = 3;
            huaweiButton.setVisibility(View.VISIBLE);
            alipayButton.setVisibility(View.GONE);
            wechatButton.setVisibility(View.GONE);
        } else {
            payType = 0;
            huaweiButton.setVisibility(View.GONE);
            alipayButton.setVisibility(View.VISIBLE);
            wechatButton.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ico:
                closeDialog();
                break;
            case R.id.dialog_to_task:
                // A sex value of exactly 1 routes to the task page. Every other value opens the
                // income web page, using the stored make_url or falling back to /event/make. The
                // activity finishes in both cases.
                if (UserSession.getInstance().getSex() == 1) {
                    JumpRouter.jumpByType(new WeakReference<Context>(RechargeDialogActivity.this), "task", null);
                } else {
                    Intent intent = new Intent(RechargeDialogActivity.this, BannerWebViewActivity.class);
                    String make_url = (String) SharedPrefs.of(this, "file_settings").get("make_url", "");
                    if (!TextUtils.isEmpty(make_url)) {
                        intent.putExtra("hall_master_data", make_url);
                    } else {
                        intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/event/make"));
                    }
                    intent.putExtra("title", getString(R.string.my_income));
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.zfb_recharge:
                // Choosing a channel only changes payType and swaps the highlighted background;
                // payment starts from a price button.
                payType = 0;
                alipayButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corners_2_ffeb45));
                wechatButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corners_2_transparent_stroke_1dp_e3e3e3));
                break;
            case R.id.wechat_recharge:
                payType = 1;
                wechatButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corners_2_ffeb45));
                alipayButton.setBackground(getResources().getDrawable(R.drawable.shape_rect_corners_2_transparent_stroke_1dp_e3e3e3));
                break;
            case R.id.left_btn_menu:
                // Each price button pays the amount its slot received from loadPriceOptions.
                startPay(leftPrice);
                break;
            case R.id.right_btn_menu:
                startPay(rightPrice);
                break;
            case R.id.rechargemoney_menu:
                // Opens the full recharge screen without finishing this one.
                Intent intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;

        }
    }


    /**
     * Dispatches on payType, passing the same amount to every channel. WeChat first checks that
     * the app is installed; otherwise it offers a download dialog and starts no order. Any other
     * payType value does nothing.
     */
    private void startPay(int money) {
        if (payType == 0) {//支付宝
            payByAlipay(money, payType);
        } else if (payType == 1) {//微信
            if (wxApi.isWXAppInstalled()) {
                payByWechat(money, payType);
            } else {
                showWechatInstallDialog();
            }

        } else if (payType == 3) {
            //华为支付
            payByHuawei(money, payType);
        }
    }

    /**
     * Created while the activity's fields are initialised on the main thread, so the Alipay result
     * posted from the worker thread is handled where views and toasts may be touched.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message sent, and startAlipay sends it.
            if (msg.what == 1) {//阿里支付
                // The order round trip is over whatever the status, so the guard is released
                // first.
                payInProgress = false;
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                // Status 9000 takes the success path. 8000, 4000, 6001 and 6002 each get their own
                // toast, and any other code gets a generic failure toast. Every non-success code
                // closes the activity.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                    MobileDataConsent.needsRecharge = false;
                    CommonUtils.showToast(RechargeDialogActivity.this, "支付成功");
                    // After a first payment, the dialog's confirm button closes the activity.
                    // Without first pay, the activity stays open after success.
                    if (firstPay > 0) {
                        firstPayDialog = new FirstRechargeDialog(RechargeDialogActivity.this);
                        firstPayDialog.showFirstChargeStyle();
                        firstPayDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                firstPayDialog.dismiss();
                                closeDialog();
                            }
                        });
                        firstPayDialog.show();
                    }
                    // Reloads the config so the rate, first-pay flag and prices reflect the
                    // completed payment, then sends the SDK result string with orderSign for
                    // server verification.
                    loadPayConfig();
                    verifyPayResult(payResult.getResult());
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                    if (TextUtils.equals(resultStatus, "8000")) {
                        CommonUtils.showToast(RechargeDialogActivity.this, "支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        CommonUtils.showToast(RechargeDialogActivity.this, "订单支付失败");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        CommonUtils.showToast(RechargeDialogActivity.this, "取消支付");
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        CommonUtils.showToast(RechargeDialogActivity.this, "网络连接出错");
                    } else {
                        CommonUtils.showToast(RechargeDialogActivity.this, "支付失败");
                    }
                    closeDialog();
                }
            }

        }

    };


    /**
     * Ignores the tap while another order is in flight; the amount is passed as both price and
     * coin count.
     */
    public void payByAlipay(long amount, int type) {
        if (payInProgress) {
            return;
        }
        payInProgress = true;
        requestAlipayOrder(amount, amount, type);
    }

    /**
     * 阿里请求
     *
     * @param product  人民币
     * @param coin     金币
     * @param PayType
     */
    protected void requestAlipayOrder(long product, long coin, int PayType) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        // Coin count is the price times the rate from /pay/pay_cfg: price 6 with rate 10 sends
        // coin 60 and total_fee 6. The rate is 0 until the config arrives.
        params.put("roomid", UserSession.getInstance().getUid() + "");
        params.put("coin", String.valueOf(coin * rate));               //充值的是金币
        params.put("total_fee", String.valueOf(product));               //价格是人民币
        params.put("paytype", "" + PayType);                     //支付宝支付
        ApiClient.post(ServerConfig.getApiUrl("/pay/alipay_trade"), new RequestParams(params), new JsonResponseHandler(AlipayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // Only result 1 with data launches the SDK. Any other answer releases the guard
                // and shows the server message.
                if (baseResponse.getResult() == 1) {
                    AlipayResponse response = (AlipayResponse) baseResponse;
                    if (response != null && response.getData() != null) {
                        AlipayResponse.AlipayData data = response.getData();
                        // orderSign is kept for verifyPayResult, which runs once the SDK result
                        // reaches payHandler.
                        startAlipay(data.getSign_data());
                        orderSign = data.getSign();
                        return;
                    }
                }
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, baseResponse.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure also releases the guard so the user can try again.
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    //阿里支付
    protected void startAlipay(final String orderInfo) {
        // payV2 blocks until the user finishes in the Alipay UI, so it runs on a new thread. The
        // result map returns to the main thread as message 1 on payHandler.
        Runnable payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(RechargeDialogActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            payHandler.sendMessage(msg);
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }

    /**
     * 支付状态验证
     *
     * @param content
     */
    protected void verifyPayResult(String content) {
        // Posts the stored order signature and the payment content to /pay/isverify. The server
        // result is not inspected: a successful response only clears orderSign, while a network
        // failure shows a toast and keeps it.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("sign", orderSign);
        params.put("content", content);
        ApiClient.post(ServerConfig.getApiUrl("/pay/isverify"), new RequestParams(params), new JsonResponseHandler(AlipayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                response.getResult();
                orderSign = "";

            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Offers to open the WeChat website in a browser through an ACTION_VIEW intent; cancel or a
     * touch outside just dismisses the dialog.
     */
    public void showWechatInstallDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("未安装微信,是否马上下载");
        dialog.setPositiveButton(getResources().getString(R.string.btn_ok), view -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");

            Uri content_url = Uri.parse("http://weixin.qq.com");
            intent.setData(content_url);
            startActivity(intent);
        });
        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel), view -> dialog.dismiss());
        dialog.show();

    }

    /**
     * Applies the same in-flight guard as payByAlipay before requesting a WeChat order.
     */
    public void payByWechat(long amount, int type) {
        if (payInProgress) {
            return;
        }
        payInProgress = true;
        requestWechatOrder(amount, amount, type);
    }


    /**
     * Unlike the Alipay request, coin is the amount times 100 and paytype is always sent as 0
     * whatever PayType holds: amount 6 sends coin 600 and total_fee 6.
     */
    protected void requestWechatOrder(long product, long coin, int PayType) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", UserSession.getInstance().getUid() + "");
        params.put("coin", String.valueOf(coin * 100));
        params.put("total_fee", String.valueOf(product));               //价格是人民币
        params.put("deviceSystemName", "android");
        params.put("paytype", "0");                       //微信支付
        ApiClient.post(ServerConfig.getApiUrl("/pay/newWxPay"), new RequestParams(params), new JsonResponseHandler(WeChatResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    WeChatResponse response = (WeChatResponse) baseResponse;
                    if (response != null && response.getData() != null) {
                        WeChatResponse.WeChatData data = response.getData();
                        startWechatPay(data);
                        return;
                    }
                }
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, baseResponse.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * Fills a PayReq from the server's prepay data only when return_msg is OK, then hands it to
     * the WeChat app. Nothing in this class waits for the WeChat result, so the guard is released
     * right after sending.
     */
    public void startWechatPay(WeChatResponse.WeChatData data) {
        if (data.getReturn_msg().equals("OK")) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getMch_id();                    //商户号
            req.prepayId = data.getPrepay_id();                //预支付交易会话ID
            req.packageValue = "Sign=WXPay";              //扩展字段
            req.nonceStr = data.getNonce_str();             //随机字符串
            req.timeStamp = data.getTimestamp();             //时间戳
            req.sign = data.getSign();  //签名
            req.extData = "app data"; // optional
            wxApi.sendReq(req);
            payInProgress = false;
        } else {
            payInProgress = false;
            CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.pay_result_signature));

        }
    }


    /**
     * 华为支付请求
     *
     * @param product
     * @param PayType
     */
    private void payByHuawei(long product, int PayType) {
        if (payInProgress) {
            return;
        }
        payInProgress = true;
        requestHuaweiOrder(product, product, PayType);
    }

    /**
     * Sends only coin (amount times 100) and total_fee to /pay/huaweipay_trade, with no roomid or
     * paytype.
     */
    private void requestHuaweiOrder(long product, long coin, int PayType) {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("coin", String.valueOf(coin * 100));               //充值的是金币
        params.put("total_fee", String.valueOf(product));               //价格是人民币
        ApiClient.post(ServerConfig.getApiUrl("/pay/huaweipay_trade"), new RequestParams(params), new JsonResponseHandler(HuaweiPayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                if (baseResponse.getResult() == 1) {
                    HuaweiPayResponse response = (HuaweiPayResponse) baseResponse;
                    if (response.getData() != null) {
                        HuaweiPayResponse.HuaweiPayData data = response.getData();
                        // product is passed on because the Huawei SDK call needs the price itself,
                        // formatted in startHuaweiPay.
                        startHuaweiPay(data, product);

                        return;
                    }
                }
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, baseResponse.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                payInProgress = false;
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });

    }

    /**
     * Passes the energy name, the price in whole yuan with a .00 suffix (6 becomes 6.00) and the
     * server sign to PayApi.pay. On success the sign becomes orderSign and is verified as
     * out_trade_no=<sign>, and the activity stays open. Cancel or any other code shows its toast
     * and closes the activity.
     */
    private void startHuaweiPay(final HuaweiPayResponse.HuaweiPayData data, long product) {
        PayApi.pay(CurrencyNames.getEnergyName(), product + ".00", data.getSign(), (retCode, orderId) -> {
            payInProgress = false;
            if (retCode == PayApi.PAY_STATE_SUCCESS) {
                CommonUtils.showToast(RechargeDialogActivity.this, "支付成功");
                orderSign = data.getSign();
                verifyPayResult("out_trade_no=" + data.getSign());
            } else {
                CommonUtils.showToast(RechargeDialogActivity.this, retCode == PayApi.PAY_STATE_CANCEL ? "取消支付" : "支付失败");
                closeDialog();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back goes through closeDialog so it gets the same exit animation as the close icon.
        closeDialog();
    }

    private void closeDialog() {
        // Calling overridePendingTransition right after finish sets the exit animation for this
        // close.
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.slide_out_to_bottom);
    }


    /**
     * 获取充值比例
     */
    private void loadPayConfig() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("channel", LoginManager.getInstance().getChannel() + "");
        ApiClient.post(ServerConfig.getApiUrl("/pay/pay_cfg"), new RequestParams(params), new JsonResponseHandler(PayProportionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    PayProportionResponse res = (PayProportionResponse) response;
                    if (res.getData() != null) {
                        // rate, firstPay and priceList are all replaced before loadPriceOptions
                        // runs, because it indexes priceList and multiplies by rate. A result
                        // other than 1, or null data, keeps the old values and skips the price
                        // refresh.
                        rate = res.getData().getRate();
                        firstPay = res.getData().getFirst_pay();
                        priceList = res.getData().getPrice_list();
                        loadPriceOptions();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 获取左右两个金额选项并显示
     */
    private void loadPriceOptions() {
        // Second request in the config chain: /cfg/initCfg supplies the two priceList positions
        // for the buttons. Each index must be a valid position in the priceList loaded just
        // before.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/cfg/initCfg"), new RequestParams(params), new JsonResponseHandler(PayProportionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                PayProportionResponse res = (PayProportionResponse) response;
                if (response.getResult() == 1 && res.getData() != null) {
                    if (res.getData().getPay() != null) {
                        if (res.getData().getPay().getAndorid() != null) {
                            priceIndexes = res.getData().getPay().getAndorid();
                            if (firstPay > 0) {
                                leftBtnMenu.setBackground(getResources().getDrawable(R.drawable.frist_rec_btn));
                            }
                            // The rebate is a percentage added on top of price times rate, using
                            // integer division: price 6, rate 10 and rebate 20 give 6*10*20/100 +
                            // 60 = 72 energy, while rebate 0 shows 60. A negative rebate matches
                            // neither branch and leaves the left button and leftPrice unchanged.
                            if (priceList.get(priceIndexes[0]).getRebate() > 0) {
                                leftBtnMenu.setBackground(getResources().getDrawable(R.drawable.recharge_money_discount_btn));
                                leftPrice = priceList.get(priceIndexes[0]).getPrice();
                                leftBtnNumber.setText(leftPrice * rate * priceList.get(priceIndexes[0]).getRebate() / 100 + (leftPrice * rate) + getResources().getString(R.string.energy));
                                leftBtnMoney.setText(leftPrice + "元");
                            } else if (priceList.get(priceIndexes[0]).getRebate() == 0) {
                                leftBtnMenu.setBackground(getResources().getDrawable(R.drawable.recharge_money_btn));
                                leftPrice = priceList.get(priceIndexes[0]).getPrice();
                                leftBtnNumber.setText(leftPrice * rate + getResources().getString(R.string.energy));
                                leftBtnMoney.setText(leftPrice + "元");
                            }
                            // The right button treats any rebate not above 0 as no rebate.
                            if (priceList.get(priceIndexes[1]).getRebate() > 0) {
                                rightBtnMenu.setBackground(getResources().getDrawable(R.drawable.recharge_money_discount_btn));
                                rightPrice = priceList.get(priceIndexes[1]).getPrice();
                                rightBtnNumber.setText(rightPrice * rate * priceList.get(priceIndexes[1]).getRebate() / 100 + (rightPrice * rate) + getResources().getString(R.string.energy));
                                rightBtnMoney.setText(rightPrice + "元");
                            } else {
                                rightBtnMenu.setBackground(getResources().getDrawable(R.drawable.recharge_money_btn));
                                rightPrice = priceList.get(priceIndexes[1]).getPrice();
                                rightBtnNumber.setText(rightPrice * rate + getResources().getString(R.string.energy));
                                rightBtnMoney.setText(rightPrice + "元");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RechargeDialogActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    @Override
    protected void onResume() {
        // AppConfig.enabled is a shared static flag that this class only clears. When it is set,
        // the activity shows the first-recharge dialog (firstPay above 0) or closes, reloads the
        // config, and clears the flag so this runs once per setting.
        if (AppConfig.enabled == true) {
            if (firstPay > 0) {
                firstPayDialog = new FirstRechargeDialog(this);
                firstPayDialog.showFirstChargeStyle();
                firstPayDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        firstPayDialog.dismiss();
                        closeDialog();
                    }
                });
                firstPayDialog.show();
            } else {
                closeDialog();
            }
            loadPayConfig();
            AppConfig.enabled = false;
        }
        super.onResume();
    }


}
