package com.ixdevex.uplive.model.live;

import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;

/**
 * A user of the top bar of a room, with the time the user came in.
 */
public class TopUserInfo {
    private GarudaMessage.UserInfo userInfo;
    private long time;

    public TopUserInfo(GarudaMessage.UserInfo userInfo, long time) {
        this.userInfo = userInfo;
        this.time = time;
    }

    public GarudaMessage.UserInfo getUserInfo() {
        return userInfo;
    }

    public long getTime() {
        return time;
    }
}
