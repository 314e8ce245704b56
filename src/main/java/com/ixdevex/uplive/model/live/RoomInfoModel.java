/*
 * Carries the room answer between Android screens as a Parcelable. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, and CREATOR hands each parcel to that
 * constructor. The inherited code travels as its enum name, with null written when no code is set.
 * Apart from parceling, the class is a plain bean filled through setters.
 */
package com.ixdevex.uplive.model.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.proto.ResultResponse;

/**
 * Answer of the room create/enter request: the room, the chat server to join (ip, port, m1) and
 * liveMsg, the JSON text of the streaming settings. enable is false when the user may not
 * broadcast yet; canLiveGrade is then the grade needed. It is passed to the live screen as the
 * "roominfo" extra.
 */
public class RoomInfoModel extends ResponseBaseModel implements Parcelable {
    private boolean enable;
    private long roomId;
    private long uid;
    private int userType;
    private int canLiveGrade;
    private String liveMsg;
    private String ip;
    private int port;
    private String m1;

    public RoomInfoModel() {
    }

    /**
     * Only CREATOR calls this; it must read fields in the same order and with the same types
     * writeToParcel used.
     */
    protected RoomInfoModel(Parcel in) {
        // If a field is added to one side and not the other, every later read takes the wrong
        // bytes. For example, a new int written after port but not read here would be read as m1.
        String codeName = in.readString();
        // A null name means no code was set. Otherwise valueOf turns the name back into its
        // constant and throws IllegalArgumentException if no constant has that name.
        code = codeName == null ? null : ResultResponse.Code.valueOf(codeName);
        // The boolean is sent as a byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        enable = in.readByte() != 0;
        roomId = in.readLong();
        uid = in.readLong();
        userType = in.readInt();
        canLiveGrade = in.readInt();
        liveMsg = in.readString();
        ip = in.readString();
        port = in.readInt();
        m1 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name is written rather than the ordinal, so reordering the enum's constants does not
        // change which code is read back.
        dest.writeString(code == null ? null : code.name());
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeLong(roomId);
        dest.writeLong(uid);
        dest.writeInt(userType);
        dest.writeInt(canLiveGrade);
        dest.writeString(liveMsg);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(m1);
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static field so that instances and arrays can be rebuilt from a
     * parcel.
     */
    public static final Creator<RoomInfoModel> CREATOR = new Creator<RoomInfoModel>() {
        @Override
        public RoomInfoModel createFromParcel(Parcel in) {
            return new RoomInfoModel(in);
        }

        @Override
        public RoomInfoModel[] newArray(int size) {
            return new RoomInfoModel[size];
        }
    };

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCanLiveGrade() {
        return canLiveGrade;
    }

    public void setCanLiveGrade(int canLiveGrade) {
        this.canLiveGrade = canLiveGrade;
    }

    public String getLiveMsg() {
        return liveMsg;
    }

    public void setLiveMsg(String liveMsg) {
        this.liveMsg = liveMsg;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getM1() {
        return m1;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }
}
