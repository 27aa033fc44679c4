// Stand-in for the NetEase IM SDK (NIM): creates the camera source of a video call.
package com.netease.nimlib.sdk.avchat.video;

public class AVChatVideoCapturerFactory {
    public static AVChatCameraCapturer createCameraCapturer(boolean front) {
        return new AVChatCameraCapturer(front);
    }
}
