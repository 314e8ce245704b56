/*
 * Plays a GIF as a layer that crosses from just past the right edge to past the left edge over six
 * seconds, dropping from 10% to 60% of the screen height while growing to scale 1.8. The GIF's
 * frames are started on the animator's start callback.
 */
package com.ixdevex.uplive.live.effect.porsche;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

class PorscheAnimation extends BaseAnimation {
    PorscheAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return loadGif();
    }

    protected GifDrawable loadGif() {
        GifDrawable gifDrawable = null;
        // If decoding fails, the end callback is invoked and null is returned.
        try {
            gifDrawable = new GifDrawable(getContext().getResources(), R.mipmap.porsche);
        } catch (IOException e) {
            e.printStackTrace();
            onAnimationEnd(getAnimator());
        }
        return gifDrawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((GifDrawable)getDrawable()).start();
    }

    @Override
    protected Rect createBounds() {
        int w = (int)(displayMetrics.widthPixels * 0.5f);
        // Keeps the GIF's aspect ratio at half the screen width: on a 1080-pixel screen a 400 ×
        // 200 GIF gives w = 540, h = 270 and the centred rect (-270, -135, 270, 135).
        int h = (int)((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        return new Rect(-w/2, -h/2, w/2, h/2);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Uses the drawable's current bounds: with 540-pixel bounds on a 1080 screen, start x is
        // 1080 + 270 = 1350 and end x is -540 × 1.8 / 2 = -486, half the width at scale 1.8.
        ValueAnimator animator = ValueAnimator.ofObject(
                this,
                new AnimationPoint(displayMetrics.widthPixels + getDrawable().getBounds().width() / 2, displayMetrics.heightPixels * .1f),
                new AnimationPoint(-getDrawable().getBounds().width() * 1.8f / 2, displayMetrics.heightPixels * .6f).withScale(1.8f)

        );
        animator.setDuration(6000);
        animator.setInterpolator(new PorscheInterpolator());
        return animator;
    }
}
