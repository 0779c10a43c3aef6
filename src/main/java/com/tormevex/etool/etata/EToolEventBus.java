/*
 * A thin static wrapper, so every post goes to the same default EventBus instance that subscribers
 * register on.
 */
package com.tormevex.etool.etata;

import de.greenrobot.event.EventBus;

/**
 * The app-wide event bus: screens post requests (such as SearchHandler.TYPE_OPEN) that the
 * hosting screen, registered on EventBus.getDefault(), acts on.
 */
public class EToolEventBus {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
