/*
 * Lets the user send a red bag in the current room by choosing one of three price options and one
 * of three tasks. On construction it wires the fixed views and asks the server for the room's
 * config. The reply fills the price titles, tips, task labels and a footer tip, and reveals the
 * task group. Price taps restyle the choice through selectPrice, and the radio group tracks the
 * task index. Sending needs exactly three prices and three tasks and posts their ids. On success
 * it hands any rich text to the RoomView, shows a toast and closes; a -5 result opens the recharge
 * activity instead.
 */
package com.zenroro.club.sv.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.view.RechargeDialogActivity;
import com.zenroro.club.sv.bean.http.RedBagCfgResponse;
import com.zenroro.club.sv.bean.http.RedBagSendResponse;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.room.callback.RoomView;
import com.zenroro.club.sv.room.session.RoomManager;
import com.zenroro.club.sv.utils.CommonUtils;
import com.shenyu.club.R;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 发红包
 * <p>
 */
public class RedBagSendDialog extends Dialog implements View.OnClickListener {

    private Context context;

    /**
     * Blocks repeat sends while a request is pending; cleared on a network failure and on results
     * other than 1 and -5, both of which close the dialog.
     */
    private boolean sending;

    /**
     * Fixed three slots whose indexes match the prices list, just as taskButtons match the tasks
     * list.
     */
    private View[] priceViews = new View[3];
    private TextView[] priceTitles = new TextView[3];
    private TextView[] priceTips = new TextView[3];
    private RadioGroup taskGroup;
    private RadioButton[] taskButtons = new RadioButton[3];

    private View sendButton;
    private View closeButton;
    private TextView tipsView;

    /**
     * Receives the sent bag's rich text; dismiss clears it, so late replies do nothing.
     */
    private RoomView listener;

    /**
     * Starts at 1, so the second price option counts as selected; selectPrice assumes the view at
     * this index has the selected style and resets it.
     */
    private int selectedPrice = 1;
    /**
     * Index into tasks; 0 until the user checks a different radio button.
     */
    private int selectedTask = 0;
    private List<RedBagCfgResponse.RedBagPrice> prices;
    List<RedBagCfgResponse.RedBagTask> tasks;

    public RedBagSendDialog(@NonNull Context context, RoomView listener) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.listener = listener;
        initView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_red_bag_send_layout);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            priceViews[0] = findViewById(R.id.dialog_red_bag_price1);
            priceViews[1] = findViewById(R.id.dialog_red_bag_price2);
            priceViews[2] = findViewById(R.id.dialog_red_bag_price3);
            priceViews[0].setOnClickListener(this);
            priceViews[1].setOnClickListener(this);
            priceViews[2].setOnClickListener(this);

            priceTitles[0] = findViewById(R.id.dialog_red_bag_price1_title);
            priceTitles[1] = findViewById(R.id.dialog_red_bag_price2_title);
            priceTitles[2] = findViewById(R.id.dialog_red_bag_price3_title);
            priceTips[0] = findViewById(R.id.dialog_red_bag_price1_tips);
            priceTips[1] = findViewById(R.id.dialog_red_bag_price2_tips);
            priceTips[2] = findViewById(R.id.dialog_red_bag_price3_tips);
            taskGroup = findViewById(R.id.dialog_red_bag_task);
            // Task choices stay hidden until the config supplies exactly three tasks.
            taskGroup.setVisibility(View.GONE);
            taskButtons[0] = findViewById(R.id.dialog_red_bag_task1);
            taskButtons[1] = findViewById(R.id.dialog_red_bag_task2);
            taskButtons[2] = findViewById(R.id.dialog_red_bag_task3);
            // Maps the checked radio id to a task index; any other id leaves selectedTask
            // unchanged.
            taskGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.dialog_red_bag_task1) {
                        selectedTask = 0;
                    } else if (checkedId == R.id.dialog_red_bag_task2) {
                        selectedTask = 1;
                    } else if (checkedId == R.id.dialog_red_bag_task3) {
                        selectedTask = 2;
                    }
                }
            });
            sendButton = findViewById(R.id.dialog_red_bag_send);
            closeButton = findViewById(R.id.dialog_red_bag_close);
            sendButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            tipsView = findViewById(R.id.dialog_red_bag_tips);

            // Runs after every view lookup, because the reply writes into these views.
            loadConfig();
        }

        // Back presses and touches outside do not close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_send) {
            // Sending is refused until the config holds exactly three prices and three tasks,
            // which also keeps the index lookups in sendRedBag inside both lists.
            if (isConfigLoaded()) {
                sendRedBag();
            } else {
                CommonUtils.showToastMessage("获取配置失败");
            }
        } else if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        } else if (v.getId() == R.id.dialog_red_bag_price1) {
            selectPrice(0);
        } else if (v.getId() == R.id.dialog_red_bag_price2) {
            selectPrice(1);
        } else if (v.getId() == R.id.dialog_red_bag_price3) {
            selectPrice(2);
        }
    }

    /**
     * Moves the highlight: the old index gets the outlined background and white text, and the new
     * one the filled background and accent text. Tapping the option that is already selected
     * returns early. Example: from 1, tapping the third option restyles index 1, then index 2, and
     * sets selectedPrice to 2.
     */
    private void selectPrice(int index) {
        if (index == selectedPrice) {
            return;
        }
        priceViews[selectedPrice].setBackgroundResource(R.drawable.shape_rect_corners_5_transparent_stroke_1dp_white);
        priceTitles[selectedPrice].setTextColor(context.getResources().getColor(R.color.white));
        priceTips[selectedPrice].setTextColor(context.getResources().getColor(R.color.white));
        priceViews[index].setBackgroundResource(R.drawable.shape_rect_corners_5_ffec9e);
        priceTitles[index].setTextColor(context.getResources().getColor(R.color.color_ff156a));
        priceTips[index].setTextColor(context.getResources().getColor(R.color.color_ff156a));
        selectedPrice = index;
    }

    private boolean isConfigLoaded() {
        return prices != null && prices.size() == 3 && tasks != null && tasks.size() == 3;
    }

    /**
     * Posts the room id to the config endpoint, and only a result of 1 with data changes anything.
     * A list whose size is not three is still stored in its field but leaves its views untouched.
     * An empty footer tip hides tipsView.
     */
    private void loadConfig() {
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        ApiClient.post(ServerConfig.getApiUrl("/live/redbag/cfg"),
                new RequestParams(params), new JsonResponseHandler(RedBagCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RedBagCfgResponse configResponse = (RedBagCfgResponse) response;
                    if (configResponse.getData() != null) {
                        prices = configResponse.getData().getPrice();
                        if (prices != null && prices.size() == 3) {
                            for (int i = 0; i < prices.size(); i++) {
                                priceTitles[i].setText(prices.get(i).getTitle());
                                if (!TextUtils.isEmpty(prices.get(i).getTips())) {
                                    priceTips[i].setText(prices.get(i).getTips());
                                } else {
                                    // An empty tip hides only that option's tip line.
                                    priceTips[i].setVisibility(View.GONE);
                                }
                            }
                        }

                        tasks = configResponse.getData().getTask();
                        if (tasks != null && tasks.size() == 3) {
                            for (int i = 0; i < tasks.size(); i++) {
                                taskButtons[i].setText(tasks.get(i).getTitle());
                            }
                            taskGroup.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(configResponse.getData().getTips())) {
                            tipsView.setText(configResponse.getData().getTips());
                        } else {
                            tipsView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts the price id and task id found at the selected indexes, together with the room id.
     */
    private void sendRedBag() {
        if (sending) {
            return;
        }
        sending = true;
        HashMap<String, String> params = CommonUtils.getCommonParams();
        params.put("roomid", RoomManager.getInstance().getRoomId());
        params.put("priceid", prices.get(selectedPrice).getPriceid() + "");
        params.put("taskid", tasks.get(selectedTask).getTaskid() + "");
        ApiClient.post(ServerConfig.getApiUrl("/live/redbag/send"),
                new RequestParams(params), new JsonResponseHandler(RedBagSendResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    RedBagSendResponse sendResponse = (RedBagSendResponse) response;
                    // Rich text is forwarded only when the listener is still set and the list is
                    // non-empty.
                    if (listener != null && sendResponse.getData() != null &&
                            sendResponse.getData().getRichText() != null && sendResponse.getData().getRichText().size() > 0) {
                        listener.appendRichMessage(RoomManager.getInstance().getRoomId(), "999", sendResponse.getData().getRichText());
                    }
                    CommonUtils.showToastMessage(sendResponse.getMsg());
                    dismiss();
                } else if (response.getResult() == -5) {
                    dismiss();
                    Intent intent = new Intent(context, RechargeDialogActivity.class);
                    context.startActivity(intent);
                } else {
                    sending = false;
                    CommonUtils.showToastMessage(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                sending = false;
                CommonUtils.showToastMessage(context.getResources().getString(R.string.fail_to_net));
            }
        });
    }
}
