// Stand-in for the NetEase IM SDK (NIM): options handed to NIMClient.init; the in-memory hub keeps them.
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public String sdkStorageRootPath;
    public boolean preloadAttach = true;
}
