/*
 * Moves a car GIF across the screen over 6 seconds, from just past the right edge near the top to
 * just past the left edge lower down, growing to 1.8 times its size. The GIF is sized to half the
 * screen width and keeps its aspect ratio. It starts playing its own frames when the motion
 * starts. `createBounds` and `createAnimator` both read the drawable, so the drawable must exist,
 * and have its bounds set, before the animator is built.
 */
package com.ixdevex.uplive.live.effect.ferrari;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class FerrariAnimator extends BaseAnimation {

    FerrariAnimator(Context context) {
        super(context);
    }

    protected GifDrawable loadDrawable() {
        GifDrawable gifDrawable;

        try {
            // If the GIF fails to load, the error is logged, the animation is ended and null is
            // returned in place of a drawable.
            gifDrawable = new GifDrawable(getContext().getResources(), R.mipmap.ferrari);
        } catch (IOException e) {
            e.printStackTrace();
            onAnimationEnd(getAnimator());
            return null;
        }
        return gifDrawable;
    }

    @Override
    protected Rect createBounds() {
        int width = (int) (displayMetrics.widthPixels * 0.5f);
        // Height keeps the GIF's aspect ratio: on a 1080-pixel-wide screen with a 400x200 GIF,
        // width is 540 and height 540*200/400 = 270.
        int height = (int) ((float) width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // The rect is centred on the origin, so the animated point marks the car's centre.
        return new Rect(-width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((GifDrawable) getDrawable()).start();
    }

    @Override
    protected Drawable createDrawable() {
        return loadDrawable();
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start x is the screen width plus half the car, which puts it fully off the right edge.
        // End x is minus half the car at 1.8 scale, which puts it fully off the left edge. With a
        // 1080 screen and 540-wide bounds, x runs from 1350 to -486 while y goes from 10% to 60%
        // of screen height.
        ValueAnimator animator = ValueAnimator.ofObject(this, new AnimationPoint(displayMetrics.widthPixels + getDrawable().getBounds().width() / 2, displayMetrics.heightPixels * 0.1f),
                new AnimationPoint(-getDrawable().getBounds().width() * 1.8f / 2, displayMetrics.heightPixels * 0.6f).withScale(1.8f));
        animator.setDuration(6000);
        animator.setInterpolator(new FerrariInterpolator());
        return animator;
    }
}
