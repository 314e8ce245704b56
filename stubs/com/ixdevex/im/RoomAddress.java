// Stand-in for the maker's chat-room client (com.ixdevex.im.RoomAddress): the chat room to join,
// as the room service described it. uid is the room's anchor.
package com.ixdevex.im;

public class RoomAddress {

    private String ip;
    private int port;
    private int canLiveGrade;
    private String liveMsg;
    private String m1;
    private long uid;
    private int userType;
    private long roomId;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setCanLiveGrade(int canLiveGrade) {
        this.canLiveGrade = canLiveGrade;
    }

    public void setLiveMsg(String liveMsg) {
        this.liveMsg = liveMsg;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
