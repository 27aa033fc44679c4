package com.zenroro.club.sv.msg.state;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class MsgCounterManager {

    public interface CounterListener {
        public void onCountChanged(MsgCounter counter);
    }


    private static MsgCounterManager instance;
    private SparseArray<MsgCounter> counters = new SparseArray<MsgCounter>();

    private List<CounterListener> listeners = new ArrayList<>();

    public static synchronized MsgCounterManager getInstance() {
        if (instance == null) {
            instance = new MsgCounterManager();
        }
        return instance;
    }

    private MsgCounterManager() {
        initCounters(counters);
    }

    /**
     * Sets an absolute count on counter 0 only.
     */
    public final void setCount(int count){
        applyCount(count, false, 0);
    }

    public void addListener(CounterListener counterListener) {
        // Duplicates are skipped, so each listener is notified once per change.
        if (listeners.contains(counterListener)) {
            return;
        }
        listeners.add(counterListener);
    }

    public void removeListener(CounterListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    private final void initCounters(SparseArray<MsgCounter> counters) {
        MsgCounter counter;

        counter = new MsgCounter(0);
        counters.put(0, counter);
        counter = new MsgCounter(1);
        counters.put(1, counter);
    }

    /**
     * Unknown view keys are ignored without notifying anyone. With isOffset the value is added to
     * the current count and floored at zero: current 3 with offset -5 gives 0.
     */
    private final void applyCount(int count, boolean isOffset, int view) {
        MsgCounter counter = counters.get(view);
        if (counter == null) {
            return;
        }
        int curCount = counter.getCount();
        if (isOffset) {
            count = curCount + count;
            if (count < 0) {
                count = 0;
            }
        }
        counter.setCount(count);
        counter.setDirty(false);
        // Listeners run synchronously in registration order. Adding or removing one inside
        // onCountChanged makes the ArrayList iterator throw ConcurrentModificationException.
        for (CounterListener listener : listeners) {
            listener.onCountChanged(counter);
        }
    }
}
