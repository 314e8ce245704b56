package com.ixdevex.uplive.model.live;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;

/**
 * Configuration of a room on entry: the fight (pokemon) running in it, if any, and the notice
 * shown in its chat.
 */
public class RoomConfigInfoModel {
    private ConnectorUserNew.UserFight userFight;
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public RoomConfigInfoModel() {
    }

    public ConnectorUserNew.UserFight getUserFight() {
        return userFight;
    }

    public void setUserFight(ConnectorUserNew.UserFight userFight) {
        this.userFight = userFight;
    }
}
