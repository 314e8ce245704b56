package com.ixdevex.uplive.model.live;

/**
 * Posted when a live list must change: a type alone asks the list of that type to reload,
 * a type with a room asks that list to drop the room (it has ended).
 */
public class LiveListUpdateEvent {
    private String liveType;
    private LiveListModel model;

    public LiveListUpdateEvent(String liveType) {
        this.liveType = liveType;
    }

    public LiveListUpdateEvent(String liveType, LiveListModel model) {
        this.liveType = liveType;
        this.model = model;
    }

    public String getLiveType() {
        return liveType;
    }

    public LiveListModel getModel() {
        return model;
    }
}
