/*
 * Holds one live room as plain fields. It travels between screens through Parcel, with the
 * constructor reading the fields in exactly the order writeToParcel writes them. Identity is just
 * the anchor id and the room id: equals and hashCode ignore every other field, so two copies of a
 * room with different titles or viewer counts are treated as the same entry.
 */
package com.ixdevex.uplive.model.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live room of the feeds: the anchor, the room and what the list row shows. It is passed to
 * the watch screen as the "roominfo" extra. Two models are equal when they are the same room of
 * the same anchor.
 */
public class LiveListModel implements Parcelable {
    /**
     * uid and roomId are the only fields that take part in equals and hashCode.
     */
    private long uid;
    private long roomId;
    private String username;
    private String avatar;
    private int gender;
    private int grade;
    private String signature;
    private String upliveCode;
    /** JSON text of the anchor's place (country, province, city). */
    private String location;
    private String countryCode;
    private String countryName;
    /** Whether the country is an Arab one; set from the country list, not by the server. */
    private boolean AR;
    private int officialAuth;
    private String officialAuthContent;
    private String roomTitle;
    private long onlineTotal;

    public LiveListModel() {
    }

    /**
     * A Parcel holds no field names, only values in sequence. Each field must be read here at the
     * same position and with the same type as in writeToParcel, or every field after it is read
     * out of place.
     */
    protected LiveListModel(Parcel in) {
        uid = in.readLong();
        roomId = in.readLong();
        username = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        grade = in.readInt();
        signature = in.readString();
        upliveCode = in.readString();
        location = in.readString();
        countryCode = in.readString();
        countryName = in.readString();
        // The boolean travels as one byte: any nonzero byte reads as true, matching the 1 or 0
        // written below.
        AR = in.readByte() != 0;
        officialAuth = in.readInt();
        officialAuthContent = in.readString();
        roomTitle = in.readString();
        onlineTotal = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(roomId);
        dest.writeString(username);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(grade);
        dest.writeString(signature);
        dest.writeString(upliveCode);
        dest.writeString(location);
        dest.writeString(countryCode);
        dest.writeString(countryName);
        // Written as a byte because this Parcel code does not use a boolean writer; 1 stands for
        // true and 0 for false.
        dest.writeByte((byte) (AR ? 1 : 0));
        dest.writeInt(officialAuth);
        dest.writeString(officialAuthContent);
        dest.writeString(roomTitle);
        dest.writeLong(onlineTotal);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator to rebuild instances and arrays when unparceling the "roominfo"
     * extra.
     */
    public static final Creator<LiveListModel> CREATOR = new Creator<LiveListModel>() {
        @Override
        public LiveListModel createFromParcel(Parcel in) {
            return new LiveListModel(in);
        }

        @Override
        public LiveListModel[] newArray(int size) {
            return new LiveListModel[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and it lets a subclass instance compare equal when the ids
        // match.
        if (!(o instanceof LiveListModel)) {
            return false;
        }
        LiveListModel other = (LiveListModel) o;
        // Viewer count, title and the other display fields are ignored, so a refreshed copy of a
        // room still matches the older one.
        return uid == other.uid && roomId == other.roomId;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high half into its low half, and the two
        // results are combined with 31. For example, uid 5 and roomId 7 give 5 * 31 + 7 = 162.
        // Models that are equal always share uid and roomId, so they always get the same hash.
        return (int) (uid ^ (uid >>> 32)) * 31 + (int) (roomId ^ (roomId >>> 32));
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUpliveCode() {
        return upliveCode;
    }

    public void setUpliveCode(String upliveCode) {
        this.upliveCode = upliveCode;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public boolean isAR() {
        return AR;
    }

    /**
     * Set from the country list on the client side, so this value is never part of what the server
     * sends.
     */
    public void setAR(boolean AR) {
        this.AR = AR;
    }

    public int getOfficialAuth() {
        return officialAuth;
    }

    public void setOfficialAuth(int officialAuth) {
        this.officialAuth = officialAuth;
    }

    public String getOfficialAuthContent() {
        return officialAuthContent;
    }

    public void setOfficialAuthContent(String officialAuthContent) {
        this.officialAuthContent = officialAuthContent;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public long getOnlineTotal() {
        return onlineTotal;
    }

    /**
     * Only a display value; changing it does not affect equality or the hash.
     */
    public void setOnlineTotal(long onlineTotal) {
        this.onlineTotal = onlineTotal;
    }
}
