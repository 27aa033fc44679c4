// Stand-in for the NetEase IM SDK (NIM): an audio frame handed to the frame filter (the stand-in produces none).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
    public byte[] data;
    public int samplesPerChannel;
    public int channels;
    public int samplesPerSec;
}
