/*
 * Thread-safe set of profile observers: registration adds once and removes by equality, and each
 * notification goes out to all of them.
 */
package com.netease.nim.uikit.api.model.user;

import java.util.ArrayList;
import java.util.List;

/** The observers of profile changes; the profile cache notifies them. */
public class UserInfoObservable {
    private final List<UserInfoObserver> observers = new ArrayList<>();

    public synchronized void registerObserver(UserInfoObserver observer, boolean register) {
        if (observer == null) return;
        if (register) {
            // Duplicates are skipped, so one observer is notified once per change.
            if (!observers.contains(observer)) observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public synchronized void notifyUserInfoChanged(List<String> accounts) {
        // Iterates over a copy, so an observer that unregisters from its own callback does not
        // break the loop.
        for (UserInfoObserver o : new ArrayList<>(observers)) o.onUserInfoChanged(accounts);
    }
}
