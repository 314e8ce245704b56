/*
 * Moves the same sea image and strip bounds as SeaAnimation but in the opposite direction. It
 * slides right from 60% to 99% of the screen width at 105% of the height, linearly over six
 * seconds.
 */
package com.ixdevex.uplive.live.effect.sea;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class SeaWaveAnimation extends BaseAnimation {
    SeaWaveAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        // Same memory rule and images as SeaAnimation, so both strips show the same picture.
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.sea_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.sea);
        }
    }

    @Override
    protected Rect createBounds() {
        int w = (int) (displayMetrics.widthPixels * 4f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // Anchored at bottom centre; a 1080-pixel screen gives a rect 4320 pixels wide.
        return new Rect(-w / 2, -h, w / 2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Both ends carry scale 0.6 and delay 200, so neither changes during the run. Only x
        // moves, by 0.39 of the width, about 421 pixels on a 1080 screen.
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                new AnimationPoint(
                        displayMetrics.widthPixels * 0.6f,
                        displayMetrics.heightPixels * 1.05f).withScale(0.6f).withDelay(200),
                new AnimationPoint(
                        displayMetrics.widthPixels * 0.99f,
                        displayMetrics.heightPixels * 1.05f).withScale(0.6f).withDelay(200));
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
