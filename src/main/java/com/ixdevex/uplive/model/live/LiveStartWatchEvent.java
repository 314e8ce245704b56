package com.ixdevex.uplive.model.live;

/**
 * Posted when the user starts watching the room of the given anchor.
 */
public class LiveStartWatchEvent {
    private long uid;

    public LiveStartWatchEvent(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
