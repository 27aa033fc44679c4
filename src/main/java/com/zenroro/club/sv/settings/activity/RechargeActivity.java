/*
 * Shows a recharge screen where the user buys currency at a price from a server-supplied list,
 * paying through Alipay, WeChat or Huawei, or converts a bean balance into energy. onCreate finds
 * the views, wires one shared click listener and loads the exchange rate and real-name info, while
 * onResume reloads the wallet balances and the price list each time the screen shows. A price tap
 * goes to payByType, which routes on the payType field to a pay method: it sets isPaying, records
 * payAmount, asks the server for an order, then hands that order to the vendor SDK. Alipay results
 * return through payHandler and Huawei results through a callback; both end in a server check in
 * verifyAlipayResult, whose success runs onPaySuccess.
 */
package com.zenroro.club.sv.settings.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.huawei.android.hms.agent.pay.PayApi;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.base.ui.view.FirstRechargeDialog;
import com.zenroro.club.sv.base.ui.view.dialog.CommonDialog;
import com.zenroro.club.sv.bean.PayResult;
import com.zenroro.club.sv.bean.RechargeRebate;
import com.zenroro.club.sv.bean.http.CoinResponse;
import com.zenroro.club.sv.bean.http.PayProportionResponse;
import com.zenroro.club.sv.bean.http.RealNameResponse;
import com.zenroro.club.sv.bean.http.UserWalletResponse;
import com.zenroro.club.sv.bean.http.recharge.AlipayResponse;
import com.zenroro.club.sv.bean.http.recharge.HuaweiPayResponse;
import com.zenroro.club.sv.bean.http.recharge.WeChatResponse;
import com.zenroro.club.sv.common.config.AppConfig;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.common.session.UserSession;
import com.zenroro.club.sv.common.utils.SharedPrefs;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.login.auth.AppIdConfig;
import com.zenroro.club.sv.login.auth.LoginManager;
import com.zenroro.club.sv.my.activity.LoveRecordActivity;
import com.zenroro.club.sv.my.view.NoScrollGridView;
import com.zenroro.club.sv.my.view.NoScrollListView;
import com.zenroro.club.sv.room.session.MobileDataConsent;
import com.zenroro.club.sv.settings.adapter.RechargeMenuAdapter;
import com.zenroro.club.sv.utils.CommonUtils;
import com.zenroro.club.sv.utils.ScreenUtils;
import com.shenyu.club.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 充值中心
 * </pre>
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last first-recharge dialog created by onResume or onPaySuccess; each new dialog
     * replaces the reference, so an earlier one is no longer reachable from here.
     */
    private FirstRechargeDialog payHintDialog;
    private RelativeLayout     payBannerLayout;

    private RelativeLayout topBackLayout, topRightLayout;
    private TextView       goldNumText, energyNumText, loveNumText;

    private SharedPrefs sharedPrefs;
    /**
     * Read once in onCreate from the file_settings preferences, and 0 when no uid is stored.
     */
    private int customerUid;

    private LinearLayout           loveBeanMenu, lineLayout;
    /**
     * The underline's current position as a fraction of its parent's width; animateSlider starts
     * each animation from this value and then stores the new target here, so the next slide starts
     * where the last one ended.
     */
    private float                  sliderOffset = 0;         //滑动Tab下划线的左偏移
    private LinearLayout           tabMenuLayout;
    private NoScrollGridView       priceGridView;
    private RechargeMenuAdapter    priceAdapter;                           //充值面板选择的价格
    /**
     * This one list instance is shared with priceAdapter; loadPayConfig clears and refills it in
     * place, so it must not be reassigned or the adapter would keep drawing the old list.
     */
    private ArrayList<RechargeRebate> priceList;             //后台下发的后台面板价格集合
    private NoScrollListView       priceListView;
    private LinearLayout           huaweiLayout, alipayLayout,
                                   wechatLayout, beanLayout;
    /**
     * Its starting value is set in initViews from the Huawei login flag, and afterwards it changes
     * only through switchPayType.
     */
    private int payType;                                           //充值方式0 阿里支付 1 微信支付 2 豆 3 华为

    private IWXAPI wxApi;

    /**
     * Set by each pay entry point before an order is requested; cleared when the order request
     * fails, when an SDK returns, or in onResume. While it is true, further price taps are
     * ignored.
     */
    private boolean isPaying;
    /**
     * Filled from the Alipay order response, or from the Huawei order data, and reset to "" once
     * the server answers the verify request.
     */
    private String  alipaySign = "";    //支付验证签名

    /**
     * Energy per bean, from /wallet/exchange_rate; it stays 0 until that call succeeds, so the
     * bean preview shows 0 until then.
     */
    private float exchangeRate; //兑换比率
    private String    realName;
    /**
     * Stays -1 until loadRealNameInfo gets a successful answer.
     */
    private int realNameState = -1;         //1未填写，2填写部分信息，3填写全部信息
    private int roomId;    //房间号
    /**
     * Multiplies the chosen price into the Alipay order's coin parameter; it stays 0 until the pay
     * config has loaded.
     */
    private int coinRate; //服务器下发的币比率
    private TextView        agreementTitleText, agreementLinkText,
                            agreementTipText, serviceLinkText; //底部提示文案
    /**
     * Starts at -1 and goes up by one on each successful config load, so it equals 0 only on the
     * first load, the one that reveals the agreement texts.
     */
    private int loadCount   = -1;
    /**
     * The price that carries the first-recharge bonus, as sent by the server; -1 before the config
     * loads. A value above 0 drives the first-recharge dialogs, and 0 with a large amount drives
     * the day-3 dialog.
     */
    private int firstPay    = -1;   //是否首冲
    /**
     * The price of the most recently started order, narrowed to int; -1 before any order. The
     * dialog checks and the Huawei amount string read it.
     */
    private int payAmount   = -1;
    private Button          exchangeButton;
    private EditText beanInput;
    /**
     * The last text seen by the bean field's watcher.
     */
    private String inputText;
    private TextView exchangeLoveText;
    private float cashRate;

    /**
     * 提示未安装微信，可跳转下载
     */
    public void showWeChatNotInstalledDialog() {
        // Builds a two-button dialog: confirm closes it and opens the WeChat download page in
        // whatever app handles ACTION_VIEW for that web address, and cancel only closes it.
        CommonDialog dialog = new CommonDialog(RechargeActivity.this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("未安装微信,是否马上下载");

        dialog.setPositiveButton(getResources().getString(R.string.btn_ok),
                view -> {
                    dialog.dismiss();
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://weixin.qq.com"));
                    startActivity(i);
                });
        dialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
                view -> dialog.dismiss());

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initListeners and adjustLayoutWidth, because both use view
        // fields that are still null until initViews has found them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        sharedPrefs = SharedPrefs.of(this, "file_settings");
        // The stored value is read back as an Integer, and 0 is used when the key is missing.
        customerUid = (Integer) sharedPrefs.get("Customer_uid", Integer.valueOf(0));
        // The room number comes from the "roomid" extra, 0 when the caller sent none, and is sent
        // with every order request.
        roomId = this.getIntent().getIntExtra("roomid", 0);

        // The WeChat API is created with the application context and registered under the app id
        // before any request; payByType also uses it to check whether WeChat is installed.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
                AppIdConfig.getWechatAppId());
        wxApi.registerApp(AppIdConfig.getWechatAppId());

        initViews();

        adjustLayoutWidth();

        initListeners();

        // Loading the rate here lets the bean preview compute values even before the bean tab is
        // opened; the real-name info is also refreshed again in onActivityResult.
        loadExchangeRate();
        //加载用户实名信息
        loadRealNameInfo();
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        topBackLayout = (RelativeLayout) findViewById(R.id.top_back);
        topRightLayout = (RelativeLayout) findViewById(R.id.top_right_text);

        loveBeanMenu = (LinearLayout) findViewById(R.id.lovebeanmenu);

        goldNumText = (TextView) findViewById(R.id.recharge_my_gold_num);
        priceGridView = (NoScrollGridView) findViewById(R.id.recharge_grid);

        tabMenuLayout = (LinearLayout) findViewById(R.id.bottom_skingtitle_menu);
        agreementTitleText = (TextView) findViewById(R.id.bottom_skingtitle_text1);
        agreementLinkText = (TextView) findViewById(R.id.bottom_skingtitle_textright1);
        agreementLinkText.setOnClickListener(this);
        agreementTipText = (TextView) findViewById(R.id.bottom_skingtitle_text2);
        serviceLinkText = (TextView) findViewById(R.id.bottom_skingtitle_textright2);
        serviceLinkText.setOnClickListener(this);

        energyNumText = (TextView) findViewById(R.id.recharge_my_energy_num);
        loveNumText = (TextView) findViewById(R.id.recharge_my_love_num);
        payBannerLayout = (RelativeLayout) findViewById(R.id.pay_banner_menu);

        exchangeButton = (Button) findViewById(R.id.exchange_price_btn);
        exchangeLoveText = (TextView)findViewById(R.id.exchangeLoveNumber);

        lineLayout = (LinearLayout) findViewById(R.id.recharge_line_layout);

        beanInput = (EditText)findViewById(R.id.lovebean_price);
        priceListView = (NoScrollListView) findViewById(R.id.recharge_list);
        huaweiLayout = (LinearLayout) findViewById(R.id.recharge_huawei);
        alipayLayout = (LinearLayout) findViewById(R.id.recharge_alipay);
        wechatLayout = (LinearLayout) findViewById(R.id.recharge_wechat);
         beanLayout = (LinearLayout)findViewById(R.id.recharge_bean);
        // In Huawei login mode only the Huawei pay tab is shown and payType starts at 3; otherwise
        // the Alipay and WeChat tabs are shown and payType starts at 0. The bean tab keeps
        // whatever visibility the layout gives it.
        if (LoginManager.getInstance().isHuaweiLoginEnabled()){
            payType = 3;
            huaweiLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);

        }else{
            payType = 0;
            huaweiLayout.setVisibility(View.GONE);
            alipayLayout.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 调整Tab下边的线宽
     */
    private void adjustLayoutWidth() {
        // The underline is sized to one tab: half the screen when two tabs show (Huawei mode), a
        // third when three show. For example, a screenWidth of 1080 gives 540 or 360.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lineLayout.getLayoutParams();

        if (LoginManager.getInstance().isHuaweiLoginEnabled()) {
            linearParams.width = (int) (ScreenUtils.screenWidth / 2.0F);
        } else {
            linearParams.width = (int) (ScreenUtils.screenWidth / 3.0F);
        }

        lineLayout.setLayoutParams(linearParams);
    }


    /**
     * 设置各种监听器
     */
    private void initListeners() {
        // The activity is the one click listener for all these views, and onClick tells them apart
        // by view id.
        payBannerLayout.setOnClickListener(this);

        //tab切换
        huaweiLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        beanLayout.setOnClickListener(this);

        topBackLayout.setOnClickListener(this);
        topRightLayout.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        // The list starts empty here and is filled by loadPayConfig, which onResume calls after
        // onCreate has finished.
        priceList = new ArrayList<>();
        // The adapter starts with a count of 0; loadPayConfig later passes the server rate to
        // setCount.
        priceAdapter = new RechargeMenuAdapter(RechargeActivity.this, 0, priceList);
        priceGridView.setAdapter(priceAdapter);

        agreementTitleText.setText("1.充值即代表同意");
        agreementLinkText.setText(Html.fromHtml("<font color='#31afff'>《用户充值协议》</font>"));

        agreementTipText.setText("2.充值遇到问题或单笔充值更大金额,请 ");
        serviceLinkText.setText(Html.fromHtml("<font color='#31afff'>联系客服></font>"));

        // A tap on a grid cell pays the price of that entry using whichever pay method is
        // currently selected.
        priceGridView.setOnItemClickListener((parent, view, position, id) -> {
                //按当前支付方式支付选中的价格
                payByType(priceList.get(position).getPrice());
        });
        beanInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
               // Recomputes the preview on every edit. An empty field hides it and resets it to 0.
               // Otherwise the number is multiplied by exchangeRate as a float and only the digits
               // before the point are shown.
               inputText = s.toString();
               if(inputText.length()<=0){
                   exchangeLoveText.setVisibility(View.GONE);
                   exchangeLoveText.setText(Html.fromHtml("可兑换<font color='#ff5676' >0</font>"+getResources().getString(R.string.energy)));
               }else{
                   exchangeLoveText.setVisibility(View.VISIBLE);
                   float v = Integer.valueOf(inputText) * exchangeRate;
                   String str = String.valueOf(v);
                   // Cutting at the point truncates rather than rounds: input 3 at a rate of 0.95
                   // gives 2.85, shown as "2", and input 12 at 1.5 gives 18.0, shown as "18".
                   int index = str.indexOf(".");
                   String wholePart = str.substring(0, index);
                   exchangeLoveText.setText(Html.fromHtml("可兑换<font color='#ff5676' >" +wholePart + "</font>" + getResources().getString(R.string.energy)));
               }
            }
        });

    }

    /**
     * Type 1 checks that WeChat is installed first and offers the download dialog if not; type 2
     * only shows a toast with the bean currency name; any other value does nothing.
     */
    private void payByType(int price){
        if (payType == 0) {//支付宝
            payAlipay(price, payType);
        } else if (payType == 1) {//微信
            if (wxApi.isWXAppInstalled()) {
                payWeChat(price, payType);
            } else {
                showWeChatNotInstalledDialog();
            }
        }else if (payType == 2) {
            CommonUtils.showToast(this,CurrencyNames.getBeanName());
        } else if (payType == 3) {//华为
            payHuawei(price, payType);
        }
    }

    private void showRechargeSuccessDialog() {
        // A single confirm button that only closes the dialog.
        CommonDialog dialog = new CommonDialog(RechargeActivity.this);
        dialog.addText("充值成功");
        dialog.setNegativeButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                // The back button hands RESULT_OK with an empty intent to the caller before
                // closing.
                setResult(RESULT_OK, new Intent());
                finish();
                break;

            case R.id.top_right_text:
                startActivity(new Intent(this, LoveRecordActivity.class));
                break;
            case R.id.exchange_price_btn:
                if (validateBeanInput()) {
                    exchangeBean(beanInput.getText().toString());
                }
                break;
            case R.id.pay_banner_menu: {
                Intent intent = new Intent(this, BannerWebViewActivity.class);
                // The page path ends with the user's uid from UserSession.
                intent.putExtra("hall_master_data", ServerConfig.getHttpsBaseUrl() + "/event/pay/" + UserSession.getInstance().getUid());
                intent.putExtra("title", "充值有礼");
                startActivity(intent);
            }
            break;

            case R.id.bottom_skingtitle_textright1: {
                Intent it = new Intent(this, BannerWebViewActivity.class);
                it.putExtra("hall_master_data", ServerConfig.getNewsUrlRechargeTerms());
                it.putExtra("title", "充值协议");
                startActivity(it);
            }
            break;

            case R.id.bottom_skingtitle_textright2:

                // Opening the customer service chat is left to LoginManager.
                LoginManager.getInstance().openCustomService(this);
                break;

            // Each paid tab shows the tab row and the price grid and hides the bean panel; the
            // same price list is reused, and the adapter is refreshed for the new type.
            case R.id.recharge_alipay:
                tabMenuLayout.setVisibility(View.VISIBLE);
                switchPayType(0);
                priceGridView.setVisibility(View.VISIBLE);
                loveBeanMenu.setVisibility(View.GONE);
            break;
            case R.id.recharge_wechat:
                tabMenuLayout.setVisibility(View.VISIBLE);
                switchPayType(1);
                priceGridView.setVisibility(View.VISIBLE);
                loveBeanMenu.setVisibility(View.GONE);
            break;
            case R.id.recharge_huawei:
                tabMenuLayout.setVisibility(View.VISIBLE);
                switchPayType(3);
                priceGridView.setVisibility(View.VISIBLE);
                loveBeanMenu.setVisibility(View.GONE);
                break;
            // The bean tab hides the tab row and the grid and shows the exchange panel, and it
            // reloads the rate so the preview uses the current value.
            case R.id.recharge_bean:
                tabMenuLayout.setVisibility(View.GONE);
                switchPayType(2);
                loadExchangeRate();
                priceGridView.setVisibility(View.GONE);
                loveBeanMenu.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 both refresh the real-name state when the result is OK; any other
        // result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            //刷新状态
            loadRealNameInfo();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            loadRealNameInfo();
        }
    }

    public boolean validateBeanInput(){

        // Only checks that the field is not empty; when it is, a toast naming the bean currency is
        // shown and false stops the exchange.
        String beanStr = beanInput.getText()
                .toString();
        if (beanStr == null || "".equals(beanStr)) {
            CommonUtils.showToast(RechargeActivity.this, "请输入要兑换的"+ CurrencyNames.getBeanName()+"数量");
            return false;
        }
        return true;
    }
    /**
     * 切换支付方式
     */
    private void switchPayType(int payTypeNew) {
        // Picking the tab that is already selected does nothing, so the underline animation is not
        // replayed.
        if (payType == payTypeNew) {
            return;
        }
        // payType must be updated before animateSlider, because that method reads it to choose the
        // target position.
        payType = payTypeNew;
        animateSlider();  //切换标签时的移动动画
        priceAdapter.notifyDataSetChanged();
    }

    public void loadWallet() {
        // Posts only the common parameters. On result 1 the three balances are written and shown;
        // with any other result the texts are left as they were, and no failure handler is given
        // here.
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/user/wallet"), new RequestParams(maps), new JsonResponseHandler(CoinResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    if (response != null) {
                        CoinResponse paramResponse = (CoinResponse) response;
                        int numEnergy = paramResponse.getData().getCoin();
                        energyNumText.setText("" + numEnergy);//能量数
                        loveNumText.setText("" + paramResponse.getData().getBean());//爱心数
                        goldNumText.setText("" + paramResponse.getData().getGold());//金币数
                        goldNumText.setVisibility(View.VISIBLE);
                        energyNumText.setVisibility(View.VISIBLE);
                        loveNumText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 加载充值配置列表
     */
    private void loadPayConfig() {
        // The progress dialog is shown before the request and dismissed in both the success and
        // the failure callbacks.
        loading();
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        // The app channel is sent so the server can return the price list for it.
        maps.put("channel", "" + LoginManager.getInstance().getChannel());
        ApiClient.post(ServerConfig.getApiUrl("/pay/pay_cfg"), new RequestParams(maps), new JsonResponseHandler(PayProportionResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                dismissProgerssDialog();
                if (response.getResult() == 1) {
                    PayProportionResponse payProportionResponse = (PayProportionResponse) response;
                    if (payProportionResponse != null && payProportionResponse.getData() != null) {
                        firstPay = payProportionResponse.getData().getFirst_pay();
                        coinRate = payProportionResponse.getData().getRate();
                        priceList.clear();
                        for (RechargeRebate v : payProportionResponse.getData().getPrice_list()) {
                            // Every entry whose price equals first_pay is marked as the
                            // first-recharge option with a rebate of 50; with first_pay 6 and
                            // prices 6 and 30, only the 6 entry is marked.
                            if (payProportionResponse.getData().getFirst_pay() == v.getPrice()) {
                                v.setRebate(50);
                                v.setFirst_pay(true);
                            }
                        }
                        // Entries are marked before they are added, so the adapter draws the flags
                        // as soon as it is refreshed.
                        priceList.addAll(payProportionResponse.getData().getPrice_list());
                        loadCount++;
                        // The agreement and customer-service texts are revealed only on the first
                        // successful load; later reloads leave them as they are.
                        if (loadCount == 0) {
                            agreementTitleText.setVisibility(View.VISIBLE);
                            agreementLinkText.setVisibility(View.VISIBLE);
                            agreementTipText.setVisibility(View.VISIBLE);
                            serviceLinkText.setVisibility(View.VISIBLE);
                        }
                        // The server rate is passed to the adapter as its count before the
                        // refresh.
                        priceAdapter.setCount(payProportionResponse.getData().getRate());
                        priceAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
                CommonUtils.showToast(getApplicationContext(), getString(R.string.fail_to_net));
            }
        });

    }

    public void setTranslateAnimationWeiXin(View view) {
        // Slides the view from its own position to 0.3 of its parent's width over 300 ms, and
        // fillAfter keeps it at the end point.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                0.3f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }

    public void setTranslateAnimationAlipay(View view) {
        // The same slide as the WeChat variant: from 0 to 0.3 of the parent's width over 300 ms,
        // kept at the end point.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT,
                0.3f, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        view.startAnimation(animation);

    }

    /**
     * 切换支付方式的时候改变 动画线的移动位置。
     * 需要处理好支付方式与动画的对应关系
     */
    private void animateSlider() {
        // Targets match the tab widths set in adjustLayoutWidth. In Huawei mode, types 3 and 0 map
        // to 0 and type 2 maps to 0.5; otherwise 0 maps to 0, 1 to 1/3 and 2 to 2/3. Any other
        // value keeps the old offset. Switching from WeChat to bean slides from 0.333 to 0.667.
        float fromXPosition = sliderOffset;
        if (LoginManager.getInstance().isHuaweiLoginEnabled()) {
            if(payType == 3 || payType == 0) {
                sliderOffset = 0.0f;
            }else if(payType == 2) {
                sliderOffset = 0.5f;
            }
        } else {
            if (payType == 0) {
                sliderOffset = 0.0f;
            } else if (payType == 1) {
                sliderOffset = 1 / 3.0f;
            }else if(payType == 2) {
                sliderOffset = 2 / 3.0f;
            }
        }
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXPosition, Animation.RELATIVE_TO_PARENT, sliderOffset, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        translateAnimation.setDuration(300);
        // fillAfter keeps the line at the end position, since the animation does not move the
        // view's layout.
        translateAnimation.setFillAfter(true);
        lineLayout.startAnimation(translateAnimation);
    }

    @Override
    protected void onResume() {
        // AppConfig.enabled is a flag set elsewhere; when it is true, the dialogs are shown from
        // the stored firstPay and payAmount, and the flag is then cleared so this happens once.
        if (AppConfig.enabled) {
            // For a first recharge, the Weitian app gets the plain success dialog and other apps
            // get the non-cancelable first-charge dialog.
            if (firstPay > 0) {//首冲
                if(LoginManager.getInstance().isWeitianApp()){
                    showRechargeSuccessDialog();
                }else {
                    payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
                    payHintDialog.setCancelable(false);
                    payHintDialog.showFirstChargeStyle();
                    payHintDialog.show();
                }
            }
            // The day-3 dialog needs payAmount of 300 or more, with firstPay at 0 or above. With
            // firstPay 6 and payAmount 328, both dialogs are created and payHintDialog ends up
            // pointing to the day-3 one; with firstPay -1 (config not loaded), neither branch
            // runs.
            if (firstPay > 0 && payAmount >= 300) {
                payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
                payHintDialog.showDay3Style();
                payHintDialog.setCancelable(false);
                payHintDialog.show();
            } else if (firstPay == 0 && payAmount >= 300) {
                payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
                payHintDialog.showDay3Style();
                payHintDialog.setCancelable(false);
                payHintDialog.show();
            }
            loadWallet();
            AppConfig.enabled = false;
        }
        // Clearing the guard here lets the user pay again after coming back from an outside pay
        // app; the WeChat flow in this class does not clear it anywhere else.
        isPaying = false;
        super.onResume();
        // The wallet and the price list are reloaded on every resume, even when the block above
        // has already loaded the wallet.
        loadWallet();
        loadPayConfig();
    }

    private void onPaySuccess() {
        // Clears the shared mobile-data consent flag before showing the same dialogs as onResume.
        MobileDataConsent.consentGiven = false;
        CommonUtils.showToast(RechargeActivity.this, "支付成功");
        if (firstPay > 0) {//首冲
            if(LoginManager.getInstance().isWeitianApp()){
                showRechargeSuccessDialog();
            }else {
                payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
                payHintDialog.setCancelable(false);
                payHintDialog.showFirstChargeStyle();
                payHintDialog.show();
            }
        }
        // Same day-3 rule as in onResume, based on the amount of the order just paid.
        if (firstPay > 0 && payAmount >= 300) {
            payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
            payHintDialog.showDay3Style();
            payHintDialog.setCancelable(false);
            payHintDialog.show();
        } else if (firstPay == 0 && payAmount >= 300) {
            payHintDialog = new FirstRechargeDialog(RechargeActivity.this);
            payHintDialog.showDay3Style();
            payHintDialog.setCancelable(false);
            payHintDialog.show();
        }
        // Only the balances are reloaded here; the price list and firstPay keep their current
        // values until the next onResume.
        loadWallet();
    }

    /**
     * 阿里支付
     *
     * @param total_fee 支付费用
     * @param paytype   支付类型
     */
    public void payAlipay(final long total_fee, final int paytype) {
        // A second tap while an order is in progress is ignored.
        if (isPaying) {
            return;
        }
        isPaying = true;
        // The amount is narrowed to int for the dialog checks; the price is passed twice, as both
        // the paid amount and the fee.
        payAmount = (int) total_fee;
        requestAlipayOrder(total_fee, total_fee, paytype);
    }

    protected void requestAlipayOrder(final long pay_amount, final long total_fee, int paytype) {
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        maps.put("roomid", "" + roomId);
        // The coin amount is price times coinRate, so a price of 30 at a rate of 10 sends "300";
        // the paytype parameter is always sent as "0", whatever argument is given.
        maps.put("coin", String.valueOf(total_fee * coinRate));
        maps.put("total_fee", String.valueOf(pay_amount));
        maps.put("paytype", "0");

        ApiClient.post(ServerConfig.getApiUrl("/pay/alipay_trade"), new RequestParams(maps), new JsonResponseHandler(AlipayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // On result 1 with data, the SDK is started and the sign is kept for verification;
                // any other outcome clears isPaying and shows the server's message.
                if (response.getResult() == 1) {
                    AlipayResponse alipayResponse = (AlipayResponse) response;
                    if (alipayResponse != null && alipayResponse.getData() != null) {
                        AlipayResponse.AlipayData alipayData = alipayResponse.getData();
                        startAlipaySdk(alipayData.getSign_data());
                        // Kept so that verifyAlipayResult can send it with the SDK result.
                        alipaySign = alipayData.getSign();
                        return;
                    }
                }
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 启动支付宝支付
     */
    protected void startAlipaySdk(String orderInfo) {
        // PayTask.payV2 blocks until the user finishes in the Alipay flow, which is why it runs on
        // its own thread; true asks the SDK to show its loading view.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // The result map goes to payHandler as message 1, so the outcome is handled on the
            // handler's thread rather than on this worker thread.
            payHandler.sendMessage(msg);
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 向服务器验证支付结果
     */
    protected void verifyAlipayResult(String content) {
        // Sends the stored sign with the content the SDK returned. Any server answer clears the
        // sign, and result 1 runs onPaySuccess; a network failure only shows a toast and leaves
        // the sign set.
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        maps.put("sign", alipaySign);
        maps.put("content", content);

        ApiClient.post(ServerConfig.getApiUrl("/pay/isverify"), new RequestParams(maps), new JsonResponseHandler(AlipayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                int result = response.getResult();
                alipaySign = "";
                if (result == 1) {
                    onPaySuccess();
                } else {
                    CommonUtils.showToast(RechargeActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 微信支付
     *
     * @param total_fee 支付费用
     * @param paytype   支付类型
     */
    public void payWeChat(final long total_fee, final int paytype) {
        // Same guard and bookkeeping as payAlipay.
        if (isPaying) {
            return;
        }
        isPaying = true;
        payAmount = (int) total_fee;
        requestWeChatOrder(total_fee, total_fee, paytype);
    }

    protected void requestWeChatOrder(final long pay_amount, final long total_fee, int paytype) {
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        maps.put("roomid", "" + roomId);
        // WeChat orders use a fixed factor of 100 instead of coinRate, so a price of 30 sends
        // "3000".
        maps.put("coin", String.valueOf(total_fee * 100));
        maps.put("total_fee", String.valueOf(pay_amount));
        maps.put("deviceSystemName", "android");
        maps.put("paytype", "0");

        ApiClient.post(ServerConfig.getApiUrl("/pay/newWxPay"), new RequestParams(maps), new JsonResponseHandler(WeChatResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    WeChatResponse weChatResponse = (WeChatResponse) response;
                    if (weChatResponse != null && weChatResponse.getData() != null) {
                        WeChatResponse.WeChatData data = weChatResponse.getData();
                        // isPaying stays set after the request is sent to WeChat; onResume clears
                        // it when the user comes back.
                        launchWeChatPay(data);
                        return;
                    }
                }
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 启动微信支付
     */
    public void launchWeChatPay(WeChatResponse.WeChatData data) {
        // A request is sent only when return_msg is exactly "OK"; its fields are copied one to one
        // from the server response, and anything else shows a signature error toast.
        String result = data.getReturn_msg();
        if (result.equals("OK")) {
            PayReq req = new PayReq();
            req.appId = data.getAppid();
            req.partnerId = data.getMch_id();
            req.prepayId = data.getPrepay_id();
            // "Sign=WXPay" is the fixed package value the WeChat pay SDK expects for app payments.
            req.packageValue = "Sign=WXPay";
            req.nonceStr = data.getNonce_str();
            req.timeStamp = data.getTimestamp();
            req.sign = data.getSign();
            req.extData = "app data"; // optional

            wxApi.sendReq(req);
        } else {
            CommonUtils.showToast(RechargeActivity.this, getString(R.string.pay_result_signature));
        }
    }

    /*
     * 兑换比率
     */
    protected void loadExchangeRate() {
        // On result 1 with data, both rates are stored and the preview is reset to 0 energy; other
        // results change nothing, and a network failure shows a toast.
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/wallet/exchange_rate"), new RequestParams(maps), new JsonResponseHandler(UserWalletResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserWalletResponse walletResponse = (UserWalletResponse) response;
                    if (walletResponse.getData() != null) {
                        exchangeRate = walletResponse.getData().getRate();
                        cashRate = walletResponse.getData().getCash_rate();
                        String loveNumStr = loveNumText.getText().toString();
                        int loveNum = 0;
                        if (!TextUtils.isEmpty(loveNumStr)) {
                            loveNum = Integer.valueOf(loveNumStr);
                        }
                        exchangeLoveText.setText(Html.fromHtml("(可兑换<font color='#ff5676' >" + 0 + "</font>" + CurrencyNames.getEnergyName() + ")"));
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }


    /**
     * 兑换
     */
    protected void exchangeBean(String number) {
        // The bean count is sent as the user typed it; validateBeanInput has only checked that it
        // is not empty.
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        maps.put("bean", number);
        ApiClient.post(ServerConfig.getApiUrl("/wallet/exchange"), new RequestParams(maps), new JsonResponseHandler(UserWalletResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    UserWalletResponse walletResponse = (UserWalletResponse) response;
                    if (walletResponse.getData() != null) {
                        CommonUtils.showToast(RechargeActivity.this, "兑换成功");
                        // Clearing the field runs the watcher, which hides the preview; the text
                        // written below is set while the preview stays hidden until the next edit.
                        beanInput.setText("");
                        energyNumText.setText("" + walletResponse.getData().get_mycoin());

                        loveNumText.setText("" + walletResponse.getData().get_mybean());
                        int left_love_beans = walletResponse.getData().get_mybean();
                        // Unlike the watcher, this shows the full float product, so 7 remaining
                        // beans at a rate of 1.5 show as "10.5".
                        exchangeLoveText.setText(Html.fromHtml("(可兑换<font color='#ff5676' >" + left_love_beans * exchangeRate + "</font>" + CurrencyNames.getEnergyName() + ")"));
                    }
                } else {
                    CommonUtils.showToast(RechargeActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    /**
     * 加载用户实名信息
     */
    public void loadRealNameInfo() {
        // Sets realNameState to 3 when the bank name and number are both non-empty, to 2 (and
        // stores the real name) when data exists without them, and to 1 when there is no data.
        // Other results leave the state unchanged.
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        ApiClient.post(ServerConfig.getApiUrl("/account/verifyInfo_v2"), new RequestParams(maps), new JsonResponseHandler(RealNameResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1 && response != null) {
                    RealNameResponse realNameResponse = (RealNameResponse) response;
                    if (realNameResponse.getData() != null) {
                        if (realNameResponse.getData().getBankName() != null && !"".equals(realNameResponse.getData().getBankName())
                                && realNameResponse.getData().getBankNum() != null
                                && !"".equals(realNameResponse.getData().getBankNum())) {
                            realNameState = 3;
                        } else {
                            realName = realNameResponse.getData().getRealname();
                            realNameState = 2;
                        }
                    } else {
                        realNameState = 1;
                    }
                }
            }
        });
    }

    /**
     * 支付宝 sdk 支付回调处理
     */
    private Handler payHandler = new Handler() {
        // The Handler is created when the activity is constructed, so it is bound to that thread's
        // looper, the main thread, and the SDK result is handled on the UI thread.
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The guard is cleared as soon as the SDK returns, before the server check, so
                    // a new order can start while verification is still pending.
                    isPaying = false;
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {//9000代表支付成功
                        // The server check credits the coins; its success shows the dialogs and
                        // reloads the wallet. verifyAlipayResult only clears alipaySign when it answers.
                        verifyAlipayResult(payResult.getResult());

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            CommonUtils.showToast(RechargeActivity.this, "支付结果确认中");
                        } else {
                            if (TextUtils.equals(resultStatus, "4000")) {
                                CommonUtils.showToast(RechargeActivity.this, "订单支付失败");
                            } else {
                                if (TextUtils.equals(resultStatus, "6001")) {
                                    CommonUtils.showToast(RechargeActivity.this, "取消支付");
                                } else {
                                    if (TextUtils.equals(resultStatus, "6002")) {
                                        CommonUtils.showToast(RechargeActivity.this, "网络连接出错");
                                    } else {
                                        // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                        CommonUtils.showToast(RechargeActivity.this, "支付失败");
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    //华为支付
    private void payHuawei(final long total_fee, final int paytype) {
        // Same guard as the other pay methods; payAmount is set here because onHuaweiPayData
        // builds the price string from it.
        if (isPaying) {
            return;
        }
        isPaying = true;
        payAmount = (int) total_fee;
        requestHuaweiOrder(total_fee, total_fee, paytype);
    }


    private void requestHuaweiOrder(final long pay_amount, final long total_fee, int paytype) {
        HashMap<String, String> maps = CommonUtils.getCommonParams();
        maps.put("roomid", "" + roomId);
        // Like WeChat, Huawei orders use a fixed factor of 100 for the coin amount, and no paytype
        // parameter is sent.
        maps.put("coin", String.valueOf(total_fee * 100));
        maps.put("total_fee", String.valueOf(pay_amount));
        ApiClient.post(ServerConfig.getApiUrl("/pay/huaweipay_trade"), new RequestParams(maps), new JsonResponseHandler(HuaweiPayResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    HuaweiPayResponse huaweipayResponse = (HuaweiPayResponse) response;
                    if (huaweipayResponse.getData() != null) {
                        HuaweiPayResponse.HuaweiPayData data = huaweipayResponse.getData();
                        // Only a result of 1 with data reaches the SDK; every other path clears
                        // isPaying and shows the server's message.
                        onHuaweiPayData(data);
                        return;
                    }
                }
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, response.getMsg());
            }

            @Override
            public void onFailure(Throwable error) {
                isPaying = false;
                CommonUtils.showToast(RechargeActivity.this, getString(R.string.fail_to_net));
            }
        });
    }

    private void onHuaweiPayData(final HuaweiPayResponse.HuaweiPayData data){
        // The product name is the energy currency name and the amount is payAmount with ".00"
        // added, so a price of 30 is sent as "30.00"; the server sign authorizes the request.
        PayApi.pay(CurrencyNames.getEnergyName(), payAmount + ".00", data.getSign(), (retCode, orderId) -> {
            // The guard is cleared on every SDK outcome, whether it succeeded, was canceled or
            // failed.
            isPaying = false;
            if (retCode == PayApi.PAY_STATE_SUCCESS) {
                // Checked and credited by the server like an Alipay order, by its order number.
                alipaySign = data.getSign();
                verifyAlipayResult("out_trade_no=" + data.getSign());
            } else {
                // Cancel and every other failure code get different toasts, and nothing is sent to
                // the server.
                CommonUtils.showToast(RechargeActivity.this, retCode == PayApi.PAY_STATE_CANCEL ? "取消支付" : "支付失败");
            }
        });
    }
}
