// Stand-in for the maker's share/sign-in library (com.ixdevex.share.SharePlatform): the platforms
// the app shares to or signs in with, each with the package name of its app.
package com.ixdevex.share;

public enum SharePlatform {
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    FACEBOOK("com.facebook.katana"),
    TWITTER("com.twitter.android"),
    GOOGLE_PLUS("com.google.android.gms"),
    LINE("jp.naver.line.android"),
    /**
     * Copying the link needs no app.
     */
    COPY_LINK(null);

    /**
     * Package of the platform's app, or null when none is needed.
     */
    final String packageName;

    SharePlatform(String packageName) {
        this.packageName = packageName;
    }
}
