/*
 * Holds one row of a user list as a mutable bean filled through setters. Only uid decides its
 * identity, so lists and sets treat two rows for the same user as one, whatever their other fields
 * hold.
 */
package com.ixdevex.uplive.model.user;

/**
 * A user of the follow, fan and search lists. followType: 0 none, 1 followed by the user,
 * 2 following the user, 3 both. Two models are equal when they are the same user.
 */
public class FollowUserModel {
    /**
     * uid is the only field that equals and hashCode read. Changing it while the model sits in a
     * HashSet, or serves as a HashMap key, leaves it in the wrong bucket.
     */
    private long uid;
    private String avatar;
    private String username;
    private int gender;
    private int grade;
    private int officialAuth;
    private String upliveCode;
    private String signature;
    private int followType;

    public FollowUserModel() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public int getOfficialAuth() {
        return officialAuth;
    }

    public void setOfficialAuth(int officialAuth) {
        this.officialAuth = officialAuth;
    }

    public String getUpliveCode() {
        return upliveCode;
    }

    public void setUpliveCode(String upliveCode) {
        this.upliveCode = upliveCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared. A row with uid 7 and followType 1 equals a row with uid 7 and
        // followType 3, so contains or indexOf finds either copy.
        return this == o || (o instanceof FollowUserModel && uid == ((FollowUserModel) o).uid);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR of its upper and lower halves, so it agrees
        // with equals. For example, uid (1L << 32) | 5 gives 1 ^ 5 = 4.
        return (int) (uid ^ (uid >>> 32));
    }
}
