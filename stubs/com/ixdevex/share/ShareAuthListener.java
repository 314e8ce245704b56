// Stand-in for the maker's share/sign-in library (com.ixdevex.share.ShareAuthListener): the result
// of one third-party authorization.
package com.ixdevex.share;

public interface ShareAuthListener {

    void onAuthorized(SharePlatform platform, WeChatAuthResult result);

    void onAuthError(SharePlatform platform, Throwable error);

    void onAuthCancel(SharePlatform platform);
}
