package com.ixdevex.uplive.model.live;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;

/**
 * Configuration of a room on entry: the fight (pokemon) running in it, if any.
 */
public class RoomConfigInfoModel {
    private ConnectorUserNew.UserFight userFight;

    public RoomConfigInfoModel() {
    }

    public ConnectorUserNew.UserFight getUserFight() {
        return userFight;
    }

    public void setUserFight(ConnectorUserNew.UserFight userFight) {
        this.userFight = userFight;
    }
}
