/*
 * Plays a ten-frame firework launch once, at a fixed spot that is half the screen wide, centred
 * horizontally, with its bottom edge at 75% of screen height. An integer animator runs 0..1500
 * over 1.5 seconds. `onAnimationUpdate` turns that value into alpha, and the frame drawable plays
 * its own frames. The bounds are computed once and kept in a field.
 */
package com.ixdevex.uplive.live.effect.firework;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class FireworkLaunchAnimator extends BaseAnimation {

    /**
     * Filled on the first `createBounds` call and returned unchanged after that.
     */
    private Rect bounds;

    FireworkLaunchAnimator(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return loadLaunchFrames();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((FrameAnimationDrawable) getDrawable()).setLooping(false);
        ((FrameAnimationDrawable) getDrawable()).start();
    }

    protected FrameAnimationDrawable loadLaunchFrames() {
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            // Both frame sets have ten frames in the same order; the low set is used when the
            // memory class is no larger than the low-memory limit.
            return new FrameAnimationDrawable(getContext(), 150, new int[]{
                    R.mipmap.firework_launch1_low, R.mipmap.firework_launch2_low, R.mipmap.firework_launch3_low, R.mipmap.firework_launch4_low, R.mipmap.firework_launch5_low,
                    R.mipmap.firework_launch6_low, R.mipmap.firework_launch7_low, R.mipmap.firework_launch8_low, R.mipmap.firework_launch9_low, R.mipmap.firework_launch10_low
            });
        }
        return new FrameAnimationDrawable(getContext(), 150, new int[]{
                R.mipmap.firework_launch1, R.mipmap.firework_launch2, R.mipmap.firework_launch3, R.mipmap.firework_launch4, R.mipmap.firework_launch5,
                R.mipmap.firework_launch6, R.mipmap.firework_launch7, R.mipmap.firework_launch8, R.mipmap.firework_launch9, R.mipmap.firework_launch10
        });

    }

    @Override
    protected Rect createBounds() {
        if (null == bounds) {
            int width = (int) (displayMetrics.widthPixels * 0.5f);
            int height = (int) ((float) width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
            // On a 1080x1920 screen with frames of 200x400, width is 540 and height 1080. That
            // gives the rect left 270, top 1440-1080 = 360, right 810, bottom 1440.
            bounds = new Rect((int) (displayMetrics.widthPixels * 0.5f - width * 0.5f), (int) (displayMetrics.heightPixels * 0.75f - height), (int) (width * 0.5f + displayMetrics.widthPixels * 0.5f), (int) (displayMetrics.heightPixels * 0.75f));
        }
        return bounds;
    }

    @Override
    protected ValueAnimator createAnimator() {
        // No interpolator is set, so `ValueAnimator`'s default accelerate-decelerate curve shapes
        // the value. The value therefore tracks elapsed milliseconds only roughly.
        ValueAnimator animator = ValueAnimator.ofInt(0, 1500);
        animator.setDuration(1500);
        return animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Despite its name, `frame` holds the animated value from 0 to 1500, not a frame index.
        int frame = (Integer) animation.getAnimatedValue();
        // Fade out over the last 1000 ms
        if (frame >= 500) {
            // Below 500 the alpha is left as is. At 1000 it is 255*(1-0.5) = 127, and at 1500 it
            // is 0.
            getDrawable().setAlpha((int) (255 * (1 - ((float) frame - 500) / 1000)));
        }
    }

}
