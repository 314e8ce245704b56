/*
 * Draws a sea image as a wide strip whose bottom lies below the screen and slides it left at
 * constant speed for six seconds. A lower-resolution image is used on low-memory devices.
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

class SeaAnimation extends BaseAnimation {
    SeaAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        // Uses the low-resolution image when the memory class is no bigger than the low-memory
        // limit.
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.sea_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.sea);
        }
    }

    @Override
    protected Rect createBounds() {
        // On a 1080-pixel screen w = 4320; a 2000 × 500 image gives h = 1080 and the rect (-2160,
        // -1080, 2160, 0), so the point is the strip's bottom centre.
        int w = (int) (displayMetrics.widthPixels * 4f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        return new Rect(-w / 2, -h, w / 2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Both ends share scale 0.6 and y at 110% of the screen height, so only x changes, from
        // 40% to 5% of the width. The strip's anchor stays 10% of the height below the bottom
        // edge.
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                new AnimationPoint(
                        displayMetrics.widthPixels * 0.4f,
                        displayMetrics.heightPixels * 1.1f).withScale(0.6f),
                new AnimationPoint(
                        displayMetrics.widthPixels * 0.05f,
                        displayMetrics.heightPixels * 1.1f).withScale(0.6f));
        animator.setDuration(6000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
