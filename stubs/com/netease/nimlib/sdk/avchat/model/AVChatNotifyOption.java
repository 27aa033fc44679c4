// Stand-in for the NetEase IM SDK (NIM): push and extra data sent with a call invitation.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public boolean forceKeepCalling = true;
    public String pushSound;
}
