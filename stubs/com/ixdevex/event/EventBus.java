// Stand-in for the maker's event bus wrapper (com.ixdevex.event.EventBus): hands every event to
// greenrobot's default EventBus, where the app's receivers subscribe.
package com.ixdevex.event;

public class EventBus {

    public static void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
