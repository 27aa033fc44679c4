/*
 * Asks the user to confirm a truth-or-dare request to targetUid and shows the supplied content
 * text. Confirming dismisses the dialog and posts an apply request. The response handler then
 * updates the coin balance and either shows a coin or bean tip, opens recharge, or toasts the
 * server message, using container.proxy and context. The other link only dismisses.
 */
package com.zenroro.club.sv.msg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.TruthApplyResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.business.session.module.Container;
import com.shenyu.club.R;

import java.util.Map;

/**
 * 真心话大冒险提示接受弹框
 */
public class TruthTipsDialog extends Dialog implements View.OnClickListener {
    /**
     * Replaces the layout text only when it is non-empty; null or "" keeps the layout's own text.
     */
    private String content;
    private TextView contentText;
    private View confirmBtn;
    private View lookView;
    private Window window;
    private Context context;
    private Container container;
    /**
     * Sent to the server as the "tuid" parameter.
     */
    private String targetUid;

    public TruthTipsDialog(Container container, Context context, String targetUid,String content) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.targetUid = targetUid;
        this.content = content;
        this.container = container;
        setupViews();
    }

    private void setupViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_truth_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width =ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height =ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        confirmBtn = findViewById(R.id.dialog_truth_tips_btn);
        lookView = findViewById(R.id.dialog_truth_tips_look_text);
        contentText = findViewById(R.id.dialog_truth_tips_text);

        if(!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        confirmBtn.setOnClickListener(this);
        lookView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dialog_truth_tips_btn:
                // Dismissing comes first. The request callback uses only context and container,
                // never the dialog's views.
                dismiss();
                applyForTruth();
                break;
            case R.id.dialog_truth_tips_look_text:
                dismiss();
                break;
        }
    }

    /**
     * 发起真心话大冒险申请
     */
    private void applyForTruth() {
        // Adds "tuid" to the shared common parameter map before posting.
        Map<String, String> commonParams = CommonUtils.getCommonParams();
        commonParams.put("tuid", targetUid);
        ApiClient.post(ServerConfig.getApiUrl("/social/trueordare/apply"), new RequestParams(commonParams), new JsonResponseHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                TruthApplyResponse truthCreateResponse=(TruthApplyResponse) httpBaseResponse;
                // The balance update runs before the result check, so it also applies on failed
                // results. Negative values are skipped, while 0 is applied.
                if(truthCreateResponse.getData() != null){
                    int coin = truthCreateResponse.getData().get_mycoin();
                    if(coin > -1){
                        container.proxy.updateEnergyQMDBeanCoin(coin);
                    }
                }
                // A result of 1 shows the price tip when a price is present. A result of -5 opens
                // recharge. Any other result toasts the server message.
                if(httpBaseResponse.getResult() == 1){
                    if(truthCreateResponse.getData() != null && truthCreateResponse.getData().get_price() != null){
                        container.proxy.coinOrBeanTips(truthCreateResponse.getData().get_price().getCoin(),truthCreateResponse.getData().get_price().getBean());
                    }
                }else if(httpBaseResponse.getResult()==-5){
                    openRecharge();
                }else{
                    CommonUtils.showToast(context, httpBaseResponse.getMsg());
                }
            }

            // Network failures do nothing: no toast is shown, and the dialog is already gone.
            @Override
            public void onFailure(Throwable error) {
            }
        });
    }
    /**
     * 打开充值
     */
    private void openRecharge() {
        Intent intent = new Intent(context, RechargeDialogActivity.class);
        context.startActivity(intent);
    }
}
