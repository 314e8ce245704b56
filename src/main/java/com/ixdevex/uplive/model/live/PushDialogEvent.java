package com.ixdevex.uplive.model.live;

/**
 * A push message that arrived while the app is in the foreground; the current screen shows it
 * as a dialog. It points at a user (uid), a room (roomid) or a web page (url).
 */
public class PushDialogEvent {
    private long uid;
    private String body;
    private long roomid;
    private String url;

    public PushDialogEvent() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getRoomid() {
        return roomid;
    }

    public void setRoomid(long roomid) {
        this.roomid = roomid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
