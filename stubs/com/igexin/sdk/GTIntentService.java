// Stand-in for the Getui push SDK (push service, not served): the app's receiving service. PushManager starts it with a client id
// (extra "gt_cid") once push is initialised; an intent with a "gt_payload" extra is handed on as
// a pass-through message.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    static final String EXTRA_CID = "gt_cid";
    static final String EXTRA_PAYLOAD = "gt_payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    /**
     * The command-result and notification callbacks are never called here, though the SDK calls
     * them.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String cid = intent.getStringExtra(EXTRA_CID);
        if (cid != null) {
            onReceiveServicePid(this, android.os.Process.myPid());
            onReceiveClientId(this, cid);
            onReceiveOnlineState(this, true);
        }
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
