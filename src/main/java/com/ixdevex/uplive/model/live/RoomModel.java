package com.ixdevex.uplive.model.live;

/**
 * The room a live screen is bound to: the anchor and the room id.
 */
public class RoomModel {
    private long uid;
    private long roomId;

    public RoomModel(RoomInfoModel info) {
        this.uid = info.getUid();
        this.roomId = info.getRoomId();
    }

    public long getUid() {
        return uid;
    }

    public long getRoomId() {
        return roomId;
    }
}
