// Stand-in for the maker's share/sign-in library (com.ixdevex.share.ShareCallback): the result of
// one share.
package com.ixdevex.share;

public interface ShareCallback {

    void onSuccess(SharePlatform platform);

    void onError(SharePlatform platform, Throwable error);

    void onCancel(SharePlatform platform);
}
