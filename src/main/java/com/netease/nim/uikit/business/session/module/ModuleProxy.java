package com.netease.nim.uikit.business.session.module;

import com.netease.nim.uikit.bean.EnergyQMDBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

/**
 * What the chat panels (message list, input panel, actions, view holders) ask of the screen that
 * hosts them.
 */
public interface ModuleProxy {
    /**
     * Every call here passes null for file, and none uses the result.
     */
    boolean sendMessage(IMMessage message, File file);

    void sendFakeMessage(IMMessage message);

    void startAudioVideoCall(AVChatType type);

    void showQuweiLayout();

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    /**
     * When false, a long press on a row shows no menu but is still consumed.
     */
    boolean isLongClickEnabled();

    void barOnClick();

    void setAudioPlayMode();

    void coinOrBeanTips(int coin, int bean);

    EnergyQMDBean getIMEnergyQMDBean();

    void updateEnergyQMDBeanCoin(int coin);

    void sendGiftMessage(String giftId, int giftNum, int giftCoin, String giftName, boolean backpack);

    boolean isSendMany();
}
