// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): pixel format codes (standard FourCC values).
package com.qiniu.pili.droid.streaming.av.common;

public final class PLFourCC {
    public static final int FOURCC_I420 = 0x30323449;
    public static final int FOURCC_NV21 = 0x3132564E;

    private PLFourCC() {
    }
}
