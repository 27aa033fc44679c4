/*
 * Shows a non-cancelable prompt dialog, sized to its content, whose single action sends one gift
 * with id 50014 to targetUid. The title string comes from tipType. The gift image is found by
 * scanning the cached gift list when the views are built. The confirm button is disabled while the
 * post is pending and re-enabled when the reply or failure arrives, and the dialog then dismisses
 * in every case. A result of 1 fires the callback, -5 opens RechargeDialogActivity over the
 * activity, and any other result shows the server message as a toast. A second link opens the
 * intimacy help page in BannerWebViewActivity.
 */
package com.zenroro.club.sv.my.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.live.activity.BannerWebViewActivity;
import com.zenroro.club.sv.msg.AppContext;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nim.uikit.bean.IMSendGiftNewResponse;
import com.netease.nim.uikit.impl.cache.GiftCache;
import com.shenyu.club.R;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 甜蜜值提示弹窗，可赠送礼物
 */
public class CallRequestDialog extends Dialog implements View.OnClickListener {

    /**
     * Stays null when the cache holds no gift with id 50014, and then no image is loaded.
     */
    private IMGiftBean.IMGift gift;
    private ImageView leftGiftImage;
    private TextView titleText;
    private TextView confirmButton;
    private TextView toSweetPageText;
    private WeakReference<Activity> activityRef;
    private SendSuccessListener callback;
    private String targetUid;
    private ImageView closeButton;
    /**
     * A value of 1 or 2 picks one of two title strings; any other value keeps the layout's own
     * title.
     */
    private int tipType=0;

    /**
     * The activity is held weakly, but activityRef.get() is called at once, so the activity must
     * still be alive when the dialog is built.
     */
    public CallRequestDialog(WeakReference<Activity> activityRef, String targetUid, int tipType, SendSuccessListener callback) {
        super(activityRef.get(), R.style.msDialogTheme);
        this.tipType=tipType;
        this.activityRef = activityRef;
        this.targetUid=targetUid;
        this.callback = callback;
        // Views and listeners are set up during construction, so the dialog is ready before the
        // caller shows it.
        initViews();
    }

    private void initViews() {
        // All view lookups and listener wiring sit inside the window null check, so without a
        // window nothing is attached.
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_sweet_tips);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // WRAP_CONTENT on both axes makes the dialog take the layout's own size.
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;//dialog的宽度
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;//dialog的高度
            window.setAttributes(attributes);

            leftGiftImage = findViewById(R.id.left_giftimg);
            titleText = findViewById(R.id.top_title);
            confirmButton = findViewById(R.id.btn_text);
            toSweetPageText = findViewById(R.id.to_sweet_page);
            closeButton=findViewById(R.id.dialog_close_btn);

            confirmButton.setOnClickListener(this);
            toSweetPageText.setOnClickListener(this);
            closeButton.setOnClickListener(this);

            // Scans the cached list in order and stops at the first entry whose id equals "50014".
            // A null or empty list leaves gift null.
            if (GiftCache.getInstance().getGiftList() != null && GiftCache.getInstance().getGiftList().size() > 0) {
                for (int i = 0; i < GiftCache.getInstance().getGiftList().size(); i++) {
                    if ("50014".equals(GiftCache.getInstance().getGiftList().get(i).getGiftid())) {
                        gift = GiftCache.getInstance().getGiftList().get(i);
                        break;
                    }
                }
            }
            if (gift != null) {
                // Loads through the application context, so the request is not bound to the
                // hosting activity's lifecycle.
                Glide.with(AppContext.getContext())
                        .load(gift.getGiftUrl())
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(leftGiftImage);
            }

            if (tipType==1){
                titleText.setText(getContext().getResources().getString(R.string.text30));
            }else if (tipType==2){
                titleText.setText(getContext().getResources().getString(R.string.text31));
            }

            // Back presses and outside touches cannot close the dialog. Only the close button or a
            // finished send dismisses it.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_text:
                // Disabling the button before the post stops repeated taps from sending more gifts
                // while a request is pending.
                confirmButton.setEnabled(false);
                sendGift();
                break;
            case R.id.to_sweet_page:
                // The help page URL goes in the "hall_master_data" extra. The dialog stays open
                // behind the new screen.
                Intent intent = new Intent(activityRef.get(), BannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ServerConfig.getApiUrl("/h5/help/level_intimacy"));
                activityRef.get().startActivity(intent);
                break;
            case R.id.dialog_close_btn:
                dismiss();
                break;
            default:
                break;

        }
    }

    private void sendGift(){
        // Starts from the shared common parameters and adds the recipient, the fixed gift id and a
        // count of one.
        Map<String,String> map = CommonUtils.getCommonParams();
        map.put("touid",targetUid);
        map.put("giftId", "50014");
        map.put("giftNum", "1");

        String url= ServerConfig.getApiUrl("/social/gift/send");
        RequestParams params=new RequestParams(map);
        ApiClient.post(url,params,new JsonResponseHandler(IMSendGiftNewResponse.class){
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Only a result of 1 reaches the callback. A result of -5 opens the recharge
                // screen with a slide-in animation, and any other result shows the server's
                // message.
                if(response.getResult()==1){
                    if (callback!=null){
                        callback.sendSuccess();
                    }
                }else if(response.getResult()==-5){
                    Intent intent=new Intent(activityRef.get(), RechargeDialogActivity.class);
                    activityRef.get().startActivity(intent);
                    activityRef.get().overridePendingTransition(R.anim.slide_in_from_bottom,
                            R.anim.alpha_out);
                } else {
                    CommonUtils.showToastMessage(response.getMsg());
                }
                // Re-enabled before dismissing, so the button works again if the same instance is
                // shown later.
                confirmButton.setEnabled(true);
                dismiss();
            }

            @Override
            public void onFailure(Throwable error) {
                // Network failure dismisses the dialog without calling the callback and shows the
                // activity's fail_to_net string.
                confirmButton.setEnabled(true);
                dismiss();
                CommonUtils.showToastMessage(activityRef.get().getString(R.string.fail_to_net));
            }
        });
    }


    /**
     * Implemented by the caller and called only after the server answers with result 1.
     */
    public interface SendSuccessListener {
        void sendSuccess();
    }

}
