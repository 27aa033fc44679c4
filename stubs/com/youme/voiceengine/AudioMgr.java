// Stand-in for the YouMe voice/video engine (native RTC engine, not served): audio mixer. Alone in a channel, the mix is the local audio: each frame fed
// to NativeEngine.inputAudioFrame comes back unchanged as the mixed frame.
package com.youme.voiceengine;

public final class AudioMgr {
    private static volatile YouMeAudioCallbackInterface frameCallback;

    private AudioMgr() {
    }

    public static void setAudioFrameCallback(YouMeAudioCallbackInterface callback) {
        frameCallback = callback;
    }

    static YouMeAudioCallbackInterface getAudioFrameCallback() {
        return frameCallback;
    }
}
