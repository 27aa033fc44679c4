/*
 * Logs each broadcast's action and "state" extra. For phone-state-changed broadcasts it passes
 * that state string to AVChatMissedCallHub and then PhoneStateManager; other actions are only
 * logged.
 */
package com.zenroro.club.sv.msg.avchat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenroro.club.sv.common.utils.AppLogger;
import com.zenroro.club.sv.room.phone.PhoneStateManager;

/**
 * 电话状态监听
 */

public class IncomingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLogger.getInstance().debug("RPCallStateObserver", "IncomingCallReceiver-->action:" + action);

        // Null when the broadcast has no "state" extra; it is still logged and forwarded
        // unchanged.
        String extra = intent.getStringExtra("state");
        AppLogger.getInstance().debug("RPCallStateObserver", "IncomingCallReceiver-->state:" + extra);

        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            //处理电话呼入动作

            //对当前通话状态进行判断
            AVChatMissedCallHub.getInstance().onCallStateChanged(extra);
            PhoneStateManager.getInstance().onCallStateChanged(extra);

        }
    }
}
