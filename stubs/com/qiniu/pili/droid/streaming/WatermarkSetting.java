// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): watermark setting (only passed through).
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
