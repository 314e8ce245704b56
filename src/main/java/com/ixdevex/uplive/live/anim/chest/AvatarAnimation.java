/*
 * Draws a user avatar as a circle 50 dp across, centered 70 dp above the layer's anchor point. The
 * image is fetched by URL through ImageLoader with a callback. createDrawable returns null, and
 * the drawable only exists once a callback builds a circular drawable, gives it bounds and passes
 * it to setDrawable. Until then draw paints nothing. A failed load falls back to the default_user
 * resource, so the circle still appears.
 */
package com.ixdevex.uplive.live.anim.chest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import android.support.annotation.NonNull;

import com.ixdevex.uplive.live.anim.core.layer.AnimationLayer;
import com.ixdevex.uplive.util.ImageLoader;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.drawable.RoundedBitmapDrawable;

public class AvatarAnimation extends AnimationLayer {

    /**
     * The URL handed to ImageLoader; it is set once in the constructor.
     */
    private String imageUrl;

    public AvatarAnimation(Context context, String url) {
        super(context);
        imageUrl = url;
    }

    @Override
    protected Drawable createDrawable() {
        return loadAvatar();
    }

    /**
     * Wraps the loaded or fallback bitmap; the rounded drawable is built from it.
     */
    private BitmapDrawable bitmapDrawable;

    /**
     * Written by the load callbacks and read by draw; null means no image has arrived yet.
     */
    RoundedBitmapDrawable roundedDrawable;

    protected RoundedBitmapDrawable loadAvatar() {

        ImageLoader.loadBitmap(getContext(), imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {

                bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                roundedDrawable =
                    RoundedBitmapDrawable.fromBitmapDrawable(getContext().getResources(), bitmapDrawable);
                roundedDrawable.setCircle(true);
                // Bounds are set here because this drawable arrives after createDrawable has
                // already returned null.
                roundedDrawable.setBounds(createBounds());
                setDrawable(roundedDrawable);
            }

            @Override
            public void onFailed() {
                bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.default_user);
                roundedDrawable =
                    RoundedBitmapDrawable.fromBitmapDrawable(getContext().getResources(), bitmapDrawable);
                roundedDrawable.setCircle(true);
                roundedDrawable.setBounds(createBounds());
                setDrawable(roundedDrawable);
            }
        });

        return null;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Skips drawing until a callback has produced the drawable.
        if (roundedDrawable != null) {
            roundedDrawable.draw(canvas);
        }
    }

    @Override
    protected Rect createBounds() {
        // Example at density 2: top is -140 px and size is 100 px, so the rect is
        // (-50,-190,50,-90).
        int top = -dpToPx(70);
        int size = dpToPx(50);
        return new Rect(-size / 2, -size / 2 + top, size / 2, size / 2 + top);
    }
}
