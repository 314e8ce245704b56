/*
 * Moves a ship image left to right across the screen over six seconds. It grows from scale 0.8 to
 * 1.4 and moves down from 35% to 50% of the height, with the same low-memory image choice as the
 * sea layers.
 */
package com.ixdevex.uplive.live.effect.sea;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class ShipAnimation extends BaseAnimation {
    ShipAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.ship_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.ship);
        }
    }

    @Override
    protected Rect createBounds() {
        int w = (int)(displayMetrics.widthPixels * 0.5f);
        int h = (int)((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // Unlike the centred layers, the point is the top-left corner, so the image lies to the
        // right of and below it.
        return new Rect(0, 0, w, h);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // The start x is minus half the screen width, which equals the bounds' width, so the
        // unscaled image ends at the left edge. The end x is the screen width, which puts the
        // whole image past the right edge.
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                new AnimationPoint(-displayMetrics.widthPixels * 0.5f, displayMetrics.heightPixels * 0.35f).withScale(0.8f),
                new AnimationPoint(displayMetrics.widthPixels, displayMetrics.heightPixels * 0.5f).withScale(1.4f)
        );
        animator.setDuration(6000);
        animator.setInterpolator(new ShipInterpolator());
        return animator;
    }
}
