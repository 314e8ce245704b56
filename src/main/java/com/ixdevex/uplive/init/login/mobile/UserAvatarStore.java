package com.ixdevex.uplive.init.login.mobile;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixdevex.uplive.util.ImageUrlUtils;

/**
 * Keeps the signed-in user's avatar at hand.
 */
public class UserAvatarStore {

    /**
     * Puts the avatar (the url with a size suffix, "" for the full image) into the image disk
     * cache, so that the screens that show it next have it at once.
     */
    public static void saveAvatar(String url, String sizeSuffix, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String image = TextUtils.isEmpty(sizeSuffix) ? url : ImageUrlUtils.appendSizeSuffix(url, sizeSuffix);
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(image)), context);
    }
}
