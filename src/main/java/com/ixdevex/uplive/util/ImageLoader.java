package com.ixdevex.uplive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads images as Bitmaps through Fresco's image pipeline (its caches included).
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        /** On the main thread; the bitmap is a copy the receiver may keep. */
        void onLoaded(Bitmap bitmap);

        /** On the main thread, when the image cannot be had. */
        void onFailed();
    }

    public static void loadBitmap(Context context, String url, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFailed();
            return;
        }
        ImageRequest request = ImageRequest.fromUri(Uri.parse(url));
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The pipeline recycles its bitmap once this returns, so a copy is handed on.
                if (bitmap == null) {
                    callback.onFailed();
                } else {
                    callback.onLoaded(bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onFailed();
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
