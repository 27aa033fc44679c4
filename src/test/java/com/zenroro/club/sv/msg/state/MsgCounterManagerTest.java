package com.zenroro.club.sv.msg.state;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MsgCounterManagerTest {

    @Test
    public void unreadCountReachesEachListenerOnce() {
        List<Integer> seen = new ArrayList<>();
        MsgCounterManager.CounterListener listener = counter -> seen.add(counter.getCount());
        MsgCounterManager manager = MsgCounterManager.getInstance();
        manager.addListener(listener);
        manager.addListener(listener);

        manager.setCount(5);
        manager.removeListener(listener);
        manager.setCount(2);

        assertEquals(List.of(5), seen);
    }
}
