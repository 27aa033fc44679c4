package com.zenroro.club.sv.msg.avchat.receiver;

import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the phone's own call state (from IncomingCallReceiver) to the call screen: when a phone
 * call rings or is taken while an app call runs, the observers get the phone state
 * (TelephonyManager.CALL_STATE_*) and end the app call.
 */
public class AVChatMissedCallHub {
    private static final AVChatMissedCallHub INSTANCE = new AVChatMissedCallHub();
    private final List<Observer<Integer>> observers = new ArrayList<>();
    private int phoneState = TelephonyManager.CALL_STATE_IDLE;

    public static AVChatMissedCallHub getInstance() {
        return INSTANCE;
    }

    /**
     * The observer is removed first so it is never listed twice; with register false it is only
     * removed.
     */
    public synchronized void register(Observer<Integer> observer, boolean register) {
        observers.remove(observer);
        if (register) observers.add(observer);
    }

    /**
     * Any value other than ringing or off-hook counts as idle, null included.
     */
    public void onCallStateChanged(String state) {
        int s;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) s = TelephonyManager.CALL_STATE_RINGING;
        else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) s = TelephonyManager.CALL_STATE_OFFHOOK;
        else s = TelephonyManager.CALL_STATE_IDLE;
        List<Observer<Integer>> copy;
        synchronized (this) {
            // A repeat of the current state is dropped, so observers hear one event per change.
            if (s == phoneState) return;
            phoneState = s;
            // Observers are called on a copy outside the lock, so they may register or unregister
            // from within onEvent.
            copy = new ArrayList<>(observers);
        }
        // A return to idle only updates phoneState; observers hear ringing and off-hook only.
        if (s == TelephonyManager.CALL_STATE_IDLE) return;
        for (Observer<Integer> o : copy) o.onEvent(s);
    }
}
