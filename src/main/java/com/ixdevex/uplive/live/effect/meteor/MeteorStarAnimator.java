/*
 * Shows a star overlay over the top 60% of the screen for 10 seconds, making it twinkle. The
 * animated value runs from 0 to 255 and is applied directly as alpha. The class is its own
 * interpolator and turns elapsed time into a repeating fade in and out.
 */
package com.ixdevex.uplive.live.effect.meteor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class MeteorStarAnimator extends BaseAnimation implements Interpolator {
    MeteorStarAnimator(Context context) {
        super(context);
    }

    @Override
    protected ValueAnimator createAnimator() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 255);
        animator.setDuration(10000);
        animator.setInterpolator(this);
        return animator;
    }

    @Override
    protected Drawable createDrawable() {
        return getContext().getResources().getDrawable(R.mipmap.meteorstar);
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
        // Twinkle: six full fade cycles over the animation
        return 0.5f - 0.5f * (float) Math.cos(2 * input * 6 * Math.PI);
    }
}
