/*
 * Checks that the EventBusMgr singleton works on the same bus as EventBus.getDefault(): a
 * subscriber registered through the manager gets posts made either way, and none once the manager
 * unregisters it.
 */
package com.tools.eventbus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EventBusMgrTest {

    public static class Subscriber {
        final List<Object> received = new ArrayList<Object>();

        /**
         * EventBus finds this handler by its onEvent name and String parameter and runs it on the
         * posting thread, so the list is filled before the asserts run.
         */
        public void onEvent(String event) {
            received.add(event);
        }
    }

    @Test
    public void managerAndDefaultBusReachTheSameSubscribers() {
        Subscriber subscriber = new Subscriber();
        EventBusMgr.getInstance().register(subscriber);
        try {
            EventBus.getDefault().post("posted on the default bus");
            EventBusMgr.getInstance().post("posted through the manager");
        } finally {
            // Unregistering in finally keeps a failed post from leaving the subscriber on the
            // shared default bus.
            EventBusMgr.getInstance().unregister(subscriber);
        }
        EventBus.getDefault().post("after unregister");

        // Two entries, not three, shows that the post made after unregistering reached nothing.
        assertEquals(2, subscriber.received.size());
        assertEquals("posted on the default bus", subscriber.received.get(0));
        assertEquals("posted through the manager", subscriber.received.get(1));
    }
}
