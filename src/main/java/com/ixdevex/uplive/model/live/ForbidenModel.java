package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A chat ban of a user in a room, kept in the database until it is lifted.
 */
@Table(name = "forbiden")
public class ForbidenModel {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "uid")
    private long uid;
    @Column(name = "roomId")
    private long roomId;

    public ForbidenModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
