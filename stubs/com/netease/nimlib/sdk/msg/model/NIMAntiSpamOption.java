// Stand-in for the NetEase IM SDK (NIM): anti-spam settings carried by a message (no filtering is done here).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class NIMAntiSpamOption implements Serializable {
    public boolean enable = true;
    public String content;
    public String antiSpamConfigId;
}
