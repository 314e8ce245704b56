/*
 * Shows a ten-frame rabbit animation in place at a fixed point. The frames play inside the
 * drawable, started on the animator's start callback. A stationary animator, timed to the
 * drawable's duration and repeated, sets how long the layer lasts.
 */
package com.ixdevex.uplive.live.effect.rabbit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class RabbitAnimation extends BaseAnimation {
    RabbitAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return createFrameDrawable();
    }

    protected FrameAnimationDrawable createFrameDrawable() {
        // The value 120 is passed through unchanged, together with the ten frame resources in
        // display order.
        return new FrameAnimationDrawable(getContext(), 120, new int[] {
                R.mipmap.rabbit_01,
                R.mipmap.rabbit_02,
                R.mipmap.rabbit_03,
                R.mipmap.rabbit_04,
                R.mipmap.rabbit_05,
                R.mipmap.rabbit_06,
                R.mipmap.rabbit_07,
                R.mipmap.rabbit_08,
                R.mipmap.rabbit_09,
                R.mipmap.rabbit_10,
        });
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((FrameAnimationDrawable) getDrawable()).setLooping(true);
        ((FrameAnimationDrawable) getDrawable()).start();
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start and end are the same point, so the layer never moves and the animator only
        // measures time. Three repeats make four runs, so the layer lasts four times the
        // drawable's getDuration.
        AnimationPoint point = new AnimationPoint(dpToPx(200f), dpToPx(60f));
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                point,
                point);
        animator.setDuration(((FrameAnimationDrawable) getDrawable()).getDuration());
        animator.setRepeatCount(3);
        animator.setRepeatMode(ValueAnimator.RESTART);
        return animator;
    }

    @Override
    protected Rect createBounds() {
        int size = dpToPx(86f);
        // The point is the rect's top-right corner: the 86 dp square extends left and down from
        // it.
        return new Rect(-size, 0, 0, size);
    }
}
