// Stand-in for the NetEase IM SDK (NIM): network statistics of a call (no media, so never reported).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
