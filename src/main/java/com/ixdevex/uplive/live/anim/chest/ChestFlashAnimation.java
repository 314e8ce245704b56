/*
 * Plays a six-frame flash once over a 3-second animator, centered at 50% of screen width and 40%
 * of height. The frames come from a FrameAnimationDrawable built from six resource ids. It is
 * started with looping off when the animator starts. The image spans the full screen width and
 * keeps its aspect ratio.
 */
package com.ixdevex.uplive.live.anim.chest;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class ChestFlashAnimation extends BaseAnimation {

    ChestFlashAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        return createFlashFrames();
    }

    @Override
    protected ValueAnimator createAnimator() {
        AnimationPoint start = new AnimationPoint(displayMetrics.widthPixels * 0.5f, displayMetrics.heightPixels * 0.4f);
        // Start equals end, so the position is fixed; no interpolator is set because there is no
        // movement to shape.
        ValueAnimator animator = ValueAnimator.ofObject(this, start, start);
        animator.setDuration(3 * 1000);
        return animator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // The casts below assume createDrawable returned a FrameAnimationDrawable. Looping is
        // turned off before start, so the frames play through once.
        super.onAnimationStart(animation);
        ((FrameAnimationDrawable) getDrawable()).setLooping(false);
        ((FrameAnimationDrawable) getDrawable()).start();
    }

    protected FrameAnimationDrawable createFlashFrames() {
        int[] images = {
            R.mipmap.chest_flash_1,
            R.mipmap.chest_flash_2,
            R.mipmap.chest_flash_3,
            R.mipmap.chest_flash_4,
            R.mipmap.chest_flash_5,
            R.mipmap.chest_flash_6
        };

        // Passes 100 and the ids in order, from chest_flash_1 to chest_flash_6.
        return new FrameAnimationDrawable(getContext(), 100, images);
    }

    @Override
    protected Rect createBounds() {
        int w = displayMetrics.widthPixels;
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() /
            getDrawable().getIntrinsicWidth());
        // The rect is centered on the point; on a 1080 px screen it spans x -540 to 540.
        return new Rect(-w / 2, -h / 2, w / 2, h / 2);
    }
}
