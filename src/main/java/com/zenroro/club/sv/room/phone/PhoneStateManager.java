/*
 * Turns phone-state broadcasts into room audio events for registered observers, keeping the last
 * call state in one shared instance. onCallStateChanged maps the broadcast string to a call state,
 * then compares and updates it under the lock. It notifies a snapshot of the observers outside the
 * lock.
 */
package com.zenroro.club.sv.room.phone;

import android.telephony.TelephonyManager;

import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the room when a phone call takes the audio: 0 when a call rings or is taken (the room
 * stops its sound), 1 when the phone is idle again after a call (the room goes on).
 */
public class PhoneStateManager {
    private static final PhoneStateManager INSTANCE = new PhoneStateManager();
    private final List<Observer<Integer>> observers = new ArrayList<>();
    private int phoneState = TelephonyManager.CALL_STATE_IDLE;

    public static PhoneStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shares the lock that guards the list. A null observer is ignored, and adding the same
     * observer twice keeps one entry.
     */
    public synchronized void registerObserver(Observer<Integer> observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** state: the TelephonyManager.EXTRA_STATE_* of the phone-state broadcast. */
    public void onCallStateChanged(String state) {
        int callState;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) callState = TelephonyManager.CALL_STATE_RINGING;
        else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) callState = TelephonyManager.CALL_STATE_OFFHOOK;
        else callState = TelephonyManager.CALL_STATE_IDLE;
        List<Observer<Integer>> copy;
        int event;
        synchronized (this) {
            // A repeated broadcast of the same state sends no event.
            if (callState == phoneState) return;
            boolean wasIdle = phoneState == TelephonyManager.CALL_STATE_IDLE;
            phoneState = callState;
            // Example: idle to ringing sends 0; ringing to offhook returns with no event, since
            // the room already stopped; offhook to idle sends 1.
            if (callState == TelephonyManager.CALL_STATE_IDLE) event = 1;
            else if (wasIdle) event = 0;
            else return;
            // Observers run on a copy outside the lock, so one that registers or unregisters
            // inside onEvent does not change the list being looped over.
            copy = new ArrayList<>(observers);
        }
        for (Observer<Integer> o : copy) o.onEvent(event);
    }
}
