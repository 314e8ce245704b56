/*
 * Pulses a star overlay in and out three times over 6 seconds by animating its alpha. The class is
 * its own interpolator and turns linear time into a cosine wave. The animated integer, from 0 to
 * 255, goes straight to the drawable's alpha in onAnimationUpdate.
 */
package com.ixdevex.uplive.live.anim.castle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class CastleStarAnimation extends BaseAnimation implements Interpolator {

    CastleStarAnimation(Context context) {
        super(context);
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        valueAnimator.setDuration(6 * 1000);
        valueAnimator.setInterpolator(this);
        return valueAnimator;
    }

    @Override
    protected Drawable createDrawable() {
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.castle_star_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.castle_star);
        }
    }

    @Override
    protected Rect createBounds() {
        // This is a fixed screen rect, not one relative to an animated point: the full width, from
        // 40% to 70% of the height.
        return new Rect(0, (int) (0.4f * displayMetrics.heightPixels), displayMetrics.widthPixels, (int) (0.7f * displayMetrics.heightPixels));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // Only alpha is applied here; no position is computed for this layer.
        getDrawable().setAlpha((Integer) animator.getAnimatedValue());
    }

    @Override
    public float getInterpolation(float input) {
        // This is 0.5 − 0.5·cos(6πx). At x=0 it gives 0; at x=1/6 (1 s in) it gives 1, so alpha is
        // 255; at x=1/3 it is back to 0. Three such pulses end at 0.
        return 0.5f - (float) Math.cos(2 * input * 3 * Math.PI) * 0.5f;
    }
}
