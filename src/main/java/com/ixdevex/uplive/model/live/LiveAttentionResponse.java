package com.ixdevex.uplive.model.live;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Answer of a follow or unfollow request made in a room: the user it was about.
 */
public class LiveAttentionResponse extends ResponseBaseModel {
    private long uid;

    public LiveAttentionResponse() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
