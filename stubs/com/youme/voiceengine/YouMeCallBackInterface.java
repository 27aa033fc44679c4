// Stand-in for the YouMe voice/video engine (native RTC engine, not served): engine event callbacks.
package com.youme.voiceengine;

public interface YouMeCallBackInterface {
    void onEvent(int event, int error, String channel, Object param);

    void onMemberChange(String channel, MemberChange[] members, boolean isUpdate);

    void onBroadcast(int bc, String channel, String param1, String param2, String content);

    void onAVStatistic(int type, String userId, int value);

    void onRequestRestAPI(int requestId, int error, String query, String result);
}
