/*
 * Drops a sheep image straight down the middle of the screen over four seconds, from 10% to 140%
 * of the screen height, with timing set by SheepInterpolator.
 */
package com.ixdevex.uplive.live.effect.sheep;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

public class SheepAnimation extends BaseAnimation {
    public SheepAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return loadBitmap();
    }

    protected BitmapDrawable loadBitmap() {
        return (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.sheep);
    }

    @Override
    protected Rect createBounds() {
        int w = (int)(displayMetrics.widthPixels * 0.5f);
        int h = (int)((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // Anchored at bottom centre: on a 1080 screen w = 540, and a 300 × 400 image gives h = 720
        // and the rect (-270, -720, 270, 0).
        return new Rect(-w/2, -h, w/2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // x stays at half the width, using integer division. At 1920 height the end y is 2688, so
        // a 720-tall unscaled image ends with its top at 1968, below the screen.
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                new AnimationPoint(displayMetrics.widthPixels / 2, displayMetrics.heightPixels * .1f),
                new AnimationPoint(displayMetrics.widthPixels / 2, displayMetrics.heightPixels * 1.4f));
        animator.setDuration(4000);
        animator.setInterpolator(new SheepInterpolator());
        return animator;
    }
}
