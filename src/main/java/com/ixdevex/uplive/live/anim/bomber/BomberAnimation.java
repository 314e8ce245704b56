/*
 * Plays a bomber GIF that crosses the screen from left to right while climbing, over a 6-second
 * run. The GIF is decoded as this layer's drawable and sized to 70% of the screen width with its
 * aspect ratio kept. It starts playing at double speed when the animator starts. The animator uses
 * this layer as its evaluator between two points worked out from the screen size and the
 * drawable's bounds.
 */
package com.ixdevex.uplive.live.anim.bomber;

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

class BomberAnimation extends BaseAnimation {

    BomberAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return createGifDrawable();
    }

    /**
     * Returns null if the GIF fails to decode, and ends the animation so it does not run without
     * a drawable.
     */
    protected GifDrawable createGifDrawable() {
        GifDrawable gifDrawable = null;
        try {
            // GifDrawable's constructor throws IOException when the resource cannot be decoded,
            // and that is the only exception caught here.
            gifDrawable = new GifDrawable(getContext().getResources(), R.mipmap.bomber);
        } catch (IOException e) {
            e.printStackTrace();
            onAnimationEnd(getAnimator());
        }

        return gifDrawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The casts below assume createDrawable returned a GifDrawable; a speed of 2 plays its
        // frames at twice their encoded rate.
        super.onAnimationStart(animation);
        ((GifDrawable) getDrawable()).setSpeed(2f);
        ((GifDrawable) getDrawable()).start();
    }

    @Override
    protected Rect createBounds() {
        // Example: on a 1080 px wide screen w is 756, and for a 400×200 GIF h is 378. The rect
        // starts at (0,0), so the animated point marks the image's top-left corner.
        int w = (int) (displayMetrics.widthPixels * 0.7f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() /
            getDrawable().getIntrinsicWidth());
        return new Rect(0, 0, w, h);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Starting one full image width left of zero keeps the image wholly off-screen. This reads
        // the drawable's current bounds, so it depends on the rect from createBounds having been
        // applied; a Drawable with no bounds set reports an empty rect.
        float startX = -getDrawable().getBounds().width();
        float startY = displayMetrics.heightPixels * 0.4f;
        AnimationPoint start = new AnimationPoint(startX, startY);
        // The end point is one image width past the right edge. y goes from 40% to 20% of the
        // height, so the image rises as it crosses.
        AnimationPoint end = new AnimationPoint(displayMetrics.widthPixels
            + getDrawable().getBounds().width(), displayMetrics.heightPixels * 0.2f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, end);
        animator.setDuration(6 * 1000);
        animator.setInterpolator(new BomberInterpolator());
        return animator;
    }
}
