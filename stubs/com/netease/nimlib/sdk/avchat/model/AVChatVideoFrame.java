// Stand-in for the NetEase IM SDK (NIM): a video frame handed to the frame filter (the stand-in produces none).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
    public byte[] data;
    public int width;
    public int height;
    public int rotation;
}
