/*
 * Observer adapter that holds its target weakly, so registering it with an Observable does not
 * keep the target alive; once the target is collected, updates are silently ignored.
 */
package com.valnezo.store.observer;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class WeakObserver implements Observer {
    private final WeakReference<Observer> observerRef;

    public WeakObserver(Observer observer) {
        observerRef = new WeakReference<Observer>(observer);
    }

    @Override
    public void update(Observable observable, Object arg) {
        Observer observer = observerRef.get();
        if (observer != null) {
            observer.update(observable, arg);
        }
    }
}
