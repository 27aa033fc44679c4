/*
 * Keeps one process-wide list of observers and passes a session's clear event to each of them.
 */
package com.netease.nim.uikit.business.session.helper;

import java.util.ArrayList;
import java.util.List;

/** Tells open chat screens that a session's history was cleared elsewhere (settings, dialogs). */
public class MessageListPanelHelper {
    public interface LocalMessageObserver {
        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper INSTANCE = new MessageListPanelHelper();
    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void registerObserver(LocalMessageObserver o, boolean register) {
        // Removing first keeps each observer listed at most once, so registering twice does not
        // double the calls.
        observers.remove(o);
        if (register) observers.add(o);
    }

    public void notifyClearMessages(String account) {
        List<LocalMessageObserver> copy;
        synchronized (this) {
            // The callbacks run on a copy taken under the lock, and they run outside it, so an
            // observer may unregister while it is being told.
            copy = new ArrayList<>(observers);
        }
        for (LocalMessageObserver o : copy) o.onClearMessages(account);
    }
}
