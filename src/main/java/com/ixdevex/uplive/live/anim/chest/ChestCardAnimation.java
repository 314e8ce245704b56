/*
 * Shows a chest card that shakes briefly and then rests tilted. The position stays at the origin.
 * The overridden evaluate sends each frame through this class's interpolate, which adds a rotation
 * to the base result. A DecelerateInterpolator front-loads the progress, so the shake falls early
 * in the 3 seconds. The image is 150 dp wide, keeps its aspect ratio and is centered on the point.
 */
package com.ixdevex.uplive.live.anim.chest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class ChestCardAnimation extends BaseAnimation {

    ChestCardAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return createChestCardDrawable();
    }

    protected BitmapDrawable createChestCardDrawable() {
        return (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.chest_card);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start equals end, so only the rotation changes over the run.
        AnimationPoint start = new AnimationPoint(0.0f, 0f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, start);
        animator.setDuration(3 * 1000);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // evaluate is the TypeEvaluator hook that ValueAnimator calls. Routing it through
        // interpolate is what applies the rotation.
        return interpolate(fraction, (AnimationPoint) startValue, (AnimationPoint) endValue);
    }

    @Override
    public AnimationPoint interpolate(float fraction, AnimationPoint start, AnimationPoint end) {
        float degree = -6.0f;
        // Below 0.33 the angle is -6 + 10·sin, which makes two full cycles between 4 and -16
        // degrees. For example, fraction 0.04125 gives 4π·0.125 = π/2, so the angle is 4. From
        // 0.33 on the angle stays at -6. With DecelerateInterpolator's 1-(1-t)² curve, fraction
        // 0.33 is reached at about t 0.18, roughly 0.55 s in.
        if (fraction < 0.33) {
            degree = -6 + (float) (10 * Math.sin(4 * Math.PI * (fraction / 0.33f)));
        }
        return super.interpolate(fraction, start, end).withRotation(degree);
    }

    @Override
    protected Rect createBounds() {
        int w = dpToPx(150);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() /
            getDrawable().getIntrinsicWidth());
        // The rect is centered on the point; a 150 dp width becomes 300 px at density 2.
        return new Rect(-w / 2, -h / 2, w / 2, h / 2);
    }

}
