/*
 * Shows a background image over the top 60% of the screen for 10 seconds. It stays opaque for the
 * first 8 seconds, then fades linearly to transparent. The class is its own interpolator, and the
 * animated value runs from 255 to 0 and is applied directly as alpha.
 */
package com.ixdevex.uplive.live.effect.meteor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class MeteorBackgroundAnimator extends BaseAnimation implements Interpolator {
    MeteorBackgroundAnimator(Context context) {
        super(context);
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(255, 0);
        animator.setDuration(10000);
        animator.setInterpolator(this);
        return animator;
    }

    @Override
    protected Drawable createDrawable() {
        return getContext().getResources().getDrawable(R.mipmap.meteorbg);
    }

    @Override
    protected Rect createBounds() {
        return new Rect(0, 0, displayMetrics.widthPixels, (int) (displayMetrics.heightPixels * 0.6f));
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        getDrawable().setAlpha((Integer) animation.getAnimatedValue());
    }

    @Override
    public float getInterpolation(float input) {
        // Stay fully visible until 80%, then fade out linearly
        return input <= 0.8 ? 0 : (1 - (1 - input) * 5);
    }
}
