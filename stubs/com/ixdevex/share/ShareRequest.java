// Stand-in for the maker's share/sign-in library (com.ixdevex.share.ShareRequest): one share,
// built by IntentResultHelper.create. No platform app or network is reached here: share() reports
// success through the callback on the main thread, as the platform would after the user shared.
package com.ixdevex.share;

import android.os.Handler;
import android.os.Looper;

import com.ixdevex.log.Logger;

public class ShareRequest {

    private SharePlatform platform;
    private String url;
    private String imageUrl;
    private String title;
    private String description;
    private ShareCallback callback;

    ShareRequest() {
    }

    public ShareRequest setPlatform(SharePlatform platform) {
        this.platform = platform;
        return this;
    }

    public ShareRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareRequest setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareRequest setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareRequest setCallback(ShareCallback callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Logger.log("share", platform + " title=" + title + " description=" + description + " url=" + url + " image=" + imageUrl);
        if (callback == null) {
            return;
        }
        final ShareCallback target = callback;
        final SharePlatform sharedTo = platform;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onSuccess(sharedTo);
            }
        });
    }
}
