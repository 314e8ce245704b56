// Stand-in for the maker's chat-room client (com.ixdevex.im.UserInfo): the user that connects to
// a chat room.
package com.ixdevex.im;

public class UserInfo {

    private long uid;
    private String nickname;
    private String password;
    private String accountName;
    private String avatar;
    private String signature;
    private String countryCode;
    private String language;
    private int gender;
    private int grade;
    private int officialAuth;
    private int qualityAuth;
    private boolean showHighLevelText;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public void setQualityAuth(int qualityAuth) {
        this.qualityAuth = qualityAuth;
    }

    public boolean isShowHighLevelText() {
        return showHighLevelText;
    }

    public void setShowHighLevelText(boolean showHighLevelText) {
        this.showHighLevelText = showHighLevelText;
    }
}
