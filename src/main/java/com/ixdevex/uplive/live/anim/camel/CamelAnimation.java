/*
 * Moves a camel image from off the left edge at 10% of screen height to past the right edge at 60%
 * height over 6 seconds, while its scale grows from 1.0 to 1.8. The bitmap is sized to half the
 * screen width, keeps its aspect ratio and is centered on the animated point.
 */
package com.ixdevex.uplive.live.anim.camel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class CamelAnimation extends BaseAnimation {

    CamelAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return createCamelDrawable();
    }

    protected BitmapDrawable createCamelDrawable() {
        return (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.camel);
    }

    @Override
    protected Rect createBounds() {
        int w = (int) (displayMetrics.widthPixels * 0.5f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() /
            getDrawable().getIntrinsicWidth());
        // The rect is centered on the point. For a 1080 px screen and a 300×200 image, w is 540, h
        // is 360 and the rect is (-270,-180,270,180).
        return new Rect(-w / 2, -h / 2, w / 2, h / 2);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // -w/2 puts the right edge at x 0 at scale 1. The end x adds half the width scaled by 1.8,
        // for example 1080 + 486 = 1566, so the camel leaves fully on the right.
        AnimationPoint start = new AnimationPoint(
            -(displayMetrics.widthPixels * 0.5f / 2.0f), displayMetrics.heightPixels * 0.1f).withScale(1.0f);
        AnimationPoint end = new AnimationPoint(displayMetrics.widthPixels +
            (displayMetrics.widthPixels * 0.5f * 1.8f / 2.0f), displayMetrics.heightPixels * 0.6f).withScale(1.8f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, end);
        animator.setDuration(6 * 1000);
        animator.setInterpolator(new CamelInterpolator());
        return animator;
    }

}
