// Stand-in for the maker's share/sign-in library (com.ixdevex.share.WeChatAuthResult): the account
// that a third-party authorization hands back.
package com.ixdevex.share;

public class WeChatAuthResult {

    private final String openId;
    private final String unionId;
    private final String nickname;

    public WeChatAuthResult(String openId, String unionId, String nickname) {
        this.openId = openId;
        this.unionId = unionId;
        this.nickname = nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getNickname() {
        return nickname;
    }
}
