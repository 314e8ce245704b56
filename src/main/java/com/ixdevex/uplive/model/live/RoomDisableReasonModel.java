package com.ixdevex.uplive.model.live;

import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;

/**
 * Answer of the disabled-room request: why the room was stopped and its totals.
 */
public class RoomDisableReasonModel {
    private RoomAnchorDisabledGet.Status status;
    private long peoples;
    /** Length of the show in ms. */
    private long liveTimes;

    public RoomDisableReasonModel() {
    }

    public RoomAnchorDisabledGet.Status getStatus() {
        return status;
    }

    public void setStatus(RoomAnchorDisabledGet.Status status) {
        this.status = status;
    }

    public long getPeoples() {
        return peoples;
    }

    public void setPeoples(long peoples) {
        this.peoples = peoples;
    }

    public long getLiveTimes() {
        return liveTimes;
    }

    public void setLiveTimes(long liveTimes) {
        this.liveTimes = liveTimes;
    }
}
