package com.tools.eventbus;

import de.greenrobot.event.EventBus;

/**
 * The app's access to its event bus. It is EventBus.getDefault(), so events posted there directly
 * reach the subscribers registered here, and the other way round.
 */
public class EventBusMgr {

    private static final EventBusMgr sInstance = new EventBusMgr();

    public static EventBusMgr getInstance() {
        return sInstance;
    }

    /** A subscriber registered twice (a base class and its subclass both register) stays registered once. */
    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
