// Stand-in for the YouMe voice/video engine (native RTC engine, not served): audio frame callbacks.
package com.youme.voiceengine;

public interface YouMeAudioCallbackInterface {
    void onAudioFrameCallback(String userId, byte[] data, int size, long timestamp);

    void onAudioFrameMixed(byte[] data, int size, long timestamp);
}
