/*
 * Lets the user write one message and deliver a copy of it to each contact in a list passed in by
 * start(). initViews reads that list and a SessionCustomization from the intent, shows how many
 * recipients there are and their nicknames, and builds an InputPanel on a P2P Container whose
 * proxy is this activity. When the panel hands a composed message to sendMessage, a forwarded copy
 * goes to each eligible contact, the result is set to RESULT_OK, the server is notified and the
 * screen closes. getAllowedActions limits the panel to picture actions, and most other ModuleProxy
 * callbacks are empty.
 */
package com.zenroro.club.sv.msg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zenroro.club.sv.base.ui.acitivity.BaseActivity;
import com.zenroro.club.sv.bean.Friends;
import com.zenroro.club.sv.common.config.CurrencyNames;
import com.zenroro.club.sv.common.config.ServerConfig;
import com.zenroro.club.sv.common.net.ApiClient;
import com.zenroro.club.sv.common.net.HttpBaseResponse;
import com.zenroro.club.sv.common.net.JsonResponseHandler;
import com.zenroro.club.sv.msg.session.actions.TakePictureAction;
import com.zenroro.club.sv.utils.CommonUtils;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.ImageAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.InputPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shenyu.club.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendManyActivity extends BaseActivity implements View.OnClickListener, ModuleProxy {
    private View backView;
    private TextView topTitleView;
    private Container container;
    private List<Friends> friends;
    protected InputPanel inputPanel;

    private View titleParentView;
    private TextView sendTitleText;
    private TextView sendContentText;
    private SessionCustomization customization;

    /**
     * Opens the screen for a result with request code 100, so the caller learns through RESULT_OK
     * that the messages went out. The list is passed as a Serializable extra, so it must be a
     * serializable List implementation such as ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Activity activity, SessionCustomization customization, List<Friends> list) {
        Intent intent = new Intent();
        intent.putExtra("customization", customization);
        intent.putExtra("list", (Serializable) list);
        intent.setClass(activity, SendManyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent,100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_many_layout);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inputPanel.onPause();
    }

    @Override
    protected void onDestroy() {
        // inputPanel stays null when initViews returns early because the list is missing, which is
        // why it is checked here.
        if (inputPanel != null) {
            inputPanel.releaseBQMM();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first tries to collapse the panel, and falls through to the default handling only
        // when collapse returns false.
        if (!inputPanel.collapse(true)) {
            super.onBackPressed();
        }

    }

    private void initViews() {
        topTitleView = (TextView) findViewById(R.id.top_title);
        topTitleView.setText("群发");

        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);

        titleParentView=findViewById(R.id.activity_send_many_title_parent);
        titleParentView.setOnClickListener(this);
        sendTitleText = (TextView) findViewById(R.id.activity_send_many_title);
        sendContentText = (TextView) findViewById(R.id.activity_send_many_content);
        List<Friends> list = (List<Friends>) getIntent().getSerializableExtra("list");
        // With no recipient list there is nobody to send to, so the screen closes before the panel
        // is built.
        if (list == null) {
            finish();
            return;
        }
        friends = list;
        // For example, three friends give a count of 3, followed by the friend term configured in
        // CurrencyNames.
        sendTitleText.setText(String.valueOf("你将发送消息给"+list.size()+"位"+ CurrencyNames.getFriendCallName()+":"));
        StringBuilder stringBuilder=new StringBuilder();
        for(Friends friends : list){
            stringBuilder.append(friends.getNickname()).append("、");
        }
        // Each nickname is followed by a "、" separator and the last character is then cut off, so
        // nicknames A and B become A、B.
        sendContentText.setText(stringBuilder.toString().substring(0, stringBuilder.toString().length() -1));

        View rootView=findViewById(R.id.activity_send_many_parent);
        // The account given to this container is not used for delivery in this class; the
        // recipients come from friends in sendMessage.
        container = new Container(this, "0", SessionTypeEnum.P2P, this);
        // customization must be read before getAllowedActions runs on the next lines, because that
        // method filters its actions.
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        if (inputPanel == null) {
            inputPanel = new InputPanel(container, rootView, getAllowedActions(), this);
            inputPanel.setCustomization(customization);
        } else {
            inputPanel.reload(container, customization);
        }
        inputPanel.switchToTextLayout(true);
    }

    /**
     * Keeps only the TakePictureAction and ImageAction instances from the customization, in their
     * original order. With no customization, or no actions, the panel gets an empty list.
     */
    protected List<BaseAction> getAllowedActions() {
        List<BaseAction> actions = new ArrayList<>();

        if (customization != null && customization.actions != null) {
            for (BaseAction action : customization.actions) {
                if (action instanceof TakePictureAction || action instanceof ImageAction) {
                    actions.add(action);
                }
            }
        }
        return actions;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the camera or image picker that the panel's actions started arrive here and
        // are handed back to the panel.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.activity_send_many_title_parent:
                // Tapping the recipient header area collapses the input panel.
                shouldCollapseInputPanel();
                break;
            default:
                break;
        }
    }

    /**
     * 群发消息后调用
     */
    private void reportMultiSendFinish() {
        // Posts only the common parameters to the multi-send endpoint, and the success callback
        // ignores the response.
        HashMap<String, String> params = CommonUtils.getCommonParams();
        String url = ServerConfig.getApiUrl("/social/im/send_multi_finish");
        ApiClient.post(url, new RequestParams(params), new JsonResponseHandler(HttpBaseResponse.class) {

            @Override
            public void onSuccess(HttpBaseResponse response) {

            }
        });
    }

    @Override
    public boolean sendMessage(IMMessage message, File file) {
        inputPanel.clearInputText();

        for (Friends f : friends) {
            // Contacts whose getSex() returns 2 are skipped. Every other contact gets a separate
            // forwarded copy of message, built for that contact's uid as a P2P session.
            if (f.getSex() != 2) {
                IMMessage msg = MessageBuilder.createForwardMessage(message, f.getUid(), SessionTypeEnum.P2P);
                NIMClient.getService(MsgService.class).sendMessage(msg, false);
            }
        }
        // The result is set before finish, so the caller of start sees RESULT_OK in
        // onActivityResult.
        setResult(RESULT_OK);
        reportMultiSendFinish();
        CommonUtils.showToastMessage("消息已群发成功");
        finish();


        return false;
    }

    /**
     * The call, fun-layout, fake-message, bar, audio-mode, coin, energy and gift callbacks do
     * nothing on this screen, and getIMEnergyQMDBean returns null.
     */
    @Override
    public void startAudioVideoCall(AVChatType type) {

    }

    @Override
    public void showQuweiLayout() {

    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long press is turned off while the panel is recording.
        return !inputPanel.isRecording();
    }

    @Override
    public void sendFakeMessage(IMMessage fake) {

    }

    @Override
    public void barOnClick() {

    }

    @Override
    public void setAudioPlayMode() {

    }

    @Override
    public void coinOrBeanTips(int coin, int bean) {

    }

    @Override
    public EnergyQMDBean getIMEnergyQMDBean() {
        return null;
    }

    @Override
    public void updateEnergyQMDBeanCoin(int coin) {

    }

    @Override
    public void sendGiftMessage(String giftId, int sendGiveNum, int playerAllCoin, String price, boolean free) {

    }

    @Override
    public boolean isSendMany() {
        // Always true, which marks this proxy as the bulk-send screen for any code that asks.
        return true;
    }

}
