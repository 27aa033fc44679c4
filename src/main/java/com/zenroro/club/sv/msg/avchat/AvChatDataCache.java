/*
 * Process-wide holder for the current call's state, reached through getInstance(): SDK call data,
 * call type, receiver, connection flag, start time, window flags, floating views, report content,
 * gift list and CallState. Screens and helpers read and write this shared object instead of
 * passing the values to each other. clearCache resets the fields and drops the singleton, so the
 * next call starts from a new object.
 */
package com.zenroro.club.sv.msg.avchat;

import android.os.SystemClock;
import android.widget.FrameLayout;

import com.zenroro.club.sv.bean.http.ReportResponse;
import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.msg.avchat.widgets.AVChatHuatiFloatView;
import com.zenroro.club.sv.msg.type.CallState;
import com.netease.nim.uikit.bean.IMGiftBean;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.List;

public class AvChatDataCache {


    private AVChatData avChatData;
    private boolean isInComingCall = false;
    private int callType;
    private String receiverId;
    private boolean isCallEstablished = false;
    /**
     * The audio panel stores the SDK mute state here when it moves to the small window.
     */
    private boolean floatingShown = false;
    /**
     * The audio panel stores the SDK speaker state here; it starts as true.
     */
    private boolean notifyEnabled = true;

    private boolean inCallWindow = false;
    private boolean smallWindowOn = false;
    /**
     * An elapsedRealtime base in ms; 0 means not yet set.
     */
    private long callStartTime;
    private int sessionMode;
    private FrameLayout floatLayout;
    private AVChatHuatiFloatView huatiFloatView;
    private ReportResponse.ReportContent reportContent;
    private List<IMGiftBean.IMGift> giftList;
    private CallState callState = CallState.INVALID;

    /**
     * Shows only the call data, receiver, incoming flag and connection flag.
     */
    @Override
    public String toString() {
        final String separator = ",";
        StringBuilder sb = new StringBuilder();
        sb.append("AVChatDataCache=[");
        sb.append(avChatData != null ? avChatData.toString() : "avChatData = null");
        sb.append(separator);
        sb.append("receiverId=");
        sb.append(receiverId);
        sb.append(separator);
        sb.append("mIsInComingCall=");
        sb.append(isInComingCall);
        sb.append(separator);
        sb.append("isCallEstablished=");
        sb.append(isCallEstablished);
        return sb.toString();
    }

    /**
     * Resets this object's fields and clears the singleton. Code that still holds the old
     * reference keeps that object, while the next getInstance() builds a new one with default
     * values.
     */
    public void clearCache(){
        AppLogger.getInstance().debug("clearCache---receiverId:" + receiverId);
        avChatData = null;
        callType = AVChatType.UNKNOWN.getValue();
        receiverId = null;
        isCallEstablished = false;
        callStartTime = 0;
        giftList = null;
        inCallWindow = false;
        smallWindowOn = false;
        // Dropping the reference is what gives the next call a fresh object with floatingShown
        // false, notifyEnabled true and sessionMode 0.
        instance = null;
        floatLayout = null;
        huatiFloatView = null;
        reportContent = null;
        callState = CallState.INVALID;
    }

    private static AvChatDataCache instance;
    private AvChatDataCache() {
    }
    /**
     * Creates the instance lazily, checking for null both outside and inside a lock on the class.
     */
    public static AvChatDataCache getInstance() {
        if (instance == null) {
            synchronized (AvChatDataCache.class) {
                if (instance == null) {
                    instance = new AvChatDataCache();
                }
            }
        }
        return instance;
    }

    public CallState getCallState() {
        return callState;
    }

    public void setCallState(CallState callState) {
        this.callState = callState;
    }


    public boolean isFloatingShown() {
        return floatingShown;
    }

    public void setFloatingShown(boolean floatingShown) {
        this.floatingShown = floatingShown;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setSessionMode(int mode) {
        this.sessionMode = mode;
    }

    /**
     * True while the call is on the full screen or in the small window.
     */
    public boolean isCallActive(){
        return this.inCallWindow || this.smallWindowOn;
    }

    public void setInCallWindow(boolean inCallWindow) {
        this.inCallWindow = inCallWindow;
    }

    /**
     * Lazily stamps the first read. Example: a value of 0 with elapsedRealtime at 50000 sets and
     * returns 50000, and later reads return 50000 until it is set or cleared.
     */
    public long getCallStartTime() {
        if (callStartTime == 0) {
            callStartTime = SystemClock.elapsedRealtime();
        }
        return callStartTime;
    }

    public void setCallStartTime(long callStartTime) {
        this.callStartTime = callStartTime;
    }

    public AVChatData getAvChatData() {
        return avChatData;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        AppLogger.getInstance().debug("setReceiverId---receiverId:" + receiverId);
        this.receiverId = receiverId;
    }


    public boolean isCallEstablishedState() {
        return isCallEstablished;
    }

    public void setCallEstablished(boolean callEstablished) {
        isCallEstablished = callEstablished;
    }

    public FrameLayout getFloatLayout() {
        return floatLayout;
    }

    public void setFloatLayout(FrameLayout floatLayout) {
        this.floatLayout = floatLayout;
    }

    public AVChatHuatiFloatView getHuatiFloatView() {
        return huatiFloatView;
    }

    public void setHuatiFloatView(AVChatHuatiFloatView huatiFloatView) {
        this.huatiFloatView = huatiFloatView;
    }

    public boolean isSmallWindowOn() {
        return this.smallWindowOn;
    }

    public void setReportContent(ReportResponse.ReportContent reportContent) {
        this.reportContent = reportContent;
    }
}
