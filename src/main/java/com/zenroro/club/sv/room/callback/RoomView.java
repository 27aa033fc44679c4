/*
 * Lists what the room screen offers the code around it: sending chat, gifts and likes, showing
 * dialogs, panels and share info, camera controls, and closing or finishing the room.
 * setRoomListener attaches a RoomListener to the view.
 */
package com.zenroro.club.sv.room.callback;

import android.app.Activity;
import android.view.View;

import com.zenroro.club.sv.bean.http.RoomShareResponse;
import com.zenroro.club.sv.room.bean.RichMessage;

import java.util.List;

public interface RoomView {

    public void sendChatMessage(int type,String msg);

    void setRoomListener(RoomListener l);

    void appendRichMessage(String roomid,String giftId, List<RichMessage> richMessage);

    void showBeautyPanel(boolean isLive, View view);

    void showDialog(boolean cancelable,String content, String positiveBtn, View.OnClickListener positiveListener, String negativeBtn,View.OnClickListener negativeListener);

    /**
     * mystery is an int beside the target uid, the same type as RoomUserInfo's mystery field.
     */
    void showManageDialog(boolean canManage, boolean isManager,boolean isGagged, String targetUid,int mystery);

    void updateNetWarning(int mode);

    void setLoading(boolean flag);

    void showAnnouncement(String announcement);

    void mentionUser(String nickname);

    void onScoreNotEnough();

    void endLianMai();

    /**
     * getActivity, getRoomType, isChatConnected, isEarsBack and isRoomActive are the only methods
     * here that return a value; the rest are void.
     */
    int getRoomType();

    void onAnchorFollowed();

    void switchCamera();

    void toggleEarsBack();

    void showShareInfo(int type,RoomShareResponse.RoomShare share);

    boolean isChatConnected();

    boolean isEarsBack();

    void sendThumbsUp();

    void refreshUi();

    void closeRoom();

    Activity getActivity();

    void showRoomMenu();

    void finishRoom();

    /**
     * Sends the chosen gift; isBackpack is passed through to the implementation together with the
     * gift, its cost, count and name.
     */
    void sendGift(int giftId, long cost, int giftNum, String giftName, boolean isBackpack);

    boolean isRoomActive();
}
