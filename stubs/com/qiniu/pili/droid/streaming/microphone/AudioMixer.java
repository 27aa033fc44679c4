// Stand-in for the Qiniu PLDroidMediaStreaming SDK (native camera/microphone streamer, not served): background-music mixer handle (no mixing in the stand-in).
package com.qiniu.pili.droid.streaming.microphone;

public class AudioMixer {
}
