/*
 * Carries one user's profile as a bean that extends ResponseBaseModel and adds no logic: each
 * field has only a getter and a setter. Two nested objects hold the money totals and the server
 * settings. Primitive fields read 0 and object fields read null until set, so a partly filled
 * answer leaves zeros and nulls rather than failing.
 */
package com.ixdevex.uplive.model.user;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Profile of a user, from the profile and login answers. followType as in FollowUserModel;
 * location is JSON text (country, province, city); exp, currentExp and nextExp are the
 * experience and the bounds of the current grade; admin is 1 for a room admin.
 */
public class ProfileModel extends ResponseBaseModel {
    /**
     * Unlike FollowUserModel, this class does not override equals or hashCode by uid.
     */
    private long uid;
    private String username;
    private String avatar;
    private int gender;
    private int grade;
    /**
     * exp, currentExp and nextExp are primitive longs, so any that the answer leaves out read as
     * 0. A span such as nextExp - currentExp may then be 0 as well.
     */
    private long exp;
    private long currentExp;
    private long nextExp;
    private int officialAuth;
    private String officialAuthContent;
    private int qualityAuth;
    /** Avatar of the user's top contributor. */
    private String rankAvatar;
    /**
     * Kept as raw JSON text and never parsed here. It stays null until set, so a reader must allow
     * for null before parsing it.
     */
    private String location;
    private String countryCode;
    private String signature;
    private String upliveCode;
    /**
     * Counts held as int. They read 0 until set, the same as an answer that reports none.
     */
    private int fanTotal;
    private int followTotal;
    /**
     * Uses the same codes as FollowUserModel.followType but is a separate copy, so setting one
     * never updates the other.
     */
    private int followType;
    /** Room the user is broadcasting in, 0 if none. */
    private long chatroomid;
    /**
     * An int rather than a boolean, so values other than 0 and 1 pass through unchanged.
     */
    private int admin;
    /** Coin and diamond totals. */
    private MoneyModel model;
    /**
     * Also null until set. The switches inside it are primitive ints.
     */
    private ProfileSettingsModel profileSettingsModel;
    /** Session fields, sent with the signed-in user's own profile only. */
    private String token;
    private String sessionKey;
    private String password;
    private String mobile;
    /** Own diamond and coin balances, sent with the signed-in user's own profile only. */
    private Long diamond;
    private Long bill;

    public ProfileModel() {
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getCurrentExp() {
        return currentExp;
    }

    public void setCurrentExp(long currentExp) {
        this.currentExp = currentExp;
    }

    public long getNextExp() {
        return nextExp;
    }

    public void setNextExp(long nextExp) {
        this.nextExp = nextExp;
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

    public int getQualityAuth() {
        return qualityAuth;
    }

    public void setQualityAuth(int qualityAuth) {
        this.qualityAuth = qualityAuth;
    }

    public String getRankAvatar() {
        return rankAvatar;
    }

    public void setRankAvatar(String rankAvatar) {
        this.rankAvatar = rankAvatar;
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

    public int getFanTotal() {
        return fanTotal;
    }

    public void setFanTotal(int fanTotal) {
        this.fanTotal = fanTotal;
    }

    public int getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(int followTotal) {
        this.followTotal = followTotal;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public long getChatroomid() {
        return chatroomid;
    }

    public void setChatroomid(long chatroomid) {
        this.chatroomid = chatroomid;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public MoneyModel getModel() {
        return model;
    }

    public void setModel(MoneyModel model) {
        this.model = model;
    }

    public Long getDiamond() {
        return diamond;
    }

    public void setDiamond(Long diamond) {
        this.diamond = diamond;
    }

    public Long getBill() {
        return bill;
    }

    public void setBill(Long bill) {
        this.bill = bill;
    }

    public ProfileSettingsModel getProfileSettingsModel() {
        return profileSettingsModel;
    }

    public void setProfileSettingsModel(ProfileSettingsModel profileSettingsModel) {
        this.profileSettingsModel = profileSettingsModel;
    }

    /**
     * Coin and diamond totals of a user: coins received (inBill) and diamonds given (outDiamond).
     */
    public static class MoneyModel {
        /**
         * Static nested, so a MoneyModel holds no reference to a ProfileModel and can be built on
         * its own. Both totals are primitive longs that read 0 until set.
         */
        private long inBill;
        private long outDiamond;

        public MoneyModel() {
        }

        public long getInBill() {
            return inBill;
        }

        public void setInBill(long inBill) {
            this.inBill = inBill;
        }

        public long getOutDiamond() {
            return outDiamond;
        }

        public void setOutDiamond(long outDiamond) {
            this.outDiamond = outDiamond;
        }
    }

    /**
     * These accessors come after the nested class but belong to ProfileModel. All four return null
     * until set, which, per the field comment, happens only for the signed-in user's own profile.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
