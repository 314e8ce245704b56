/*
 * Plays a five-frame entrance picture at a fixed screen spot and fades it out over the run.
 * createFrames picks low- or full-resolution frames by memory class. start runs both the position
 * animator and the frame playback, and interpolate adds an alpha to every point the base class
 * computes. The bounds keep the pictures' aspect ratio at a 160dp width.
 */
package com.ixdevex.uplive.live.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class EnterAnimationDrawable extends BaseAnimation {

    EnterAnimationDrawable(Context context) {
        super(context);
    }

    protected FrameAnimationDrawable createFrames() {

        // Devices at or under the low-memory limit get the _low frame set; both sets list frames 5
        // down to 1.
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return new FrameAnimationDrawable(getContext(), 200,
                    new int[]{R.mipmap.pkm_enter_5_low, R.mipmap.pkm_enter_4_low, R.mipmap.pkm_enter_3_low,
                            R.mipmap.pkm_enter_2_low, R.mipmap.pkm_enter_1_low});
        } else {
            return new FrameAnimationDrawable(getContext(), 200,
                    new int[]{R.mipmap.pkm_enter_5, R.mipmap.pkm_enter_4, R.mipmap.pkm_enter_3,
                              R.mipmap.pkm_enter_2, R.mipmap.pkm_enter_1});
        }
    }

    @Override
    protected Drawable createDrawable() {
        return createFrames();
    }

    @Override
    public void start() {
        // super.start() runs the position and alpha animator; the frame drawable is started
        // separately so its frames advance too.
        super.start();
        ((FrameAnimationDrawable) getDrawable()).start();
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (AnimationPoint) startValue, (AnimationPoint) endValue);
    }

    @Override
    public AnimationPoint interpolate(float fraction, AnimationPoint startValue, AnimationPoint endValue) {
        int alpha = 255;
        // Fully opaque for the first 40% of the run, then a straight fade to 0 at the end:
        // fraction 0.7 gives 255 × (1 − 0.3/0.6) = 127.
        if (fraction > 0.4f) {
            alpha = (int) (255 * (1 - (fraction - 0.4f) / 0.6f));
        }
        return super.interpolate(fraction, startValue, endValue).withAlpha(alpha);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start and end match, so the picture stays at 80% of screen width and 180dp below
        // mid-height for 3000 ms.
        AnimationPoint point = new AnimationPoint(displayMetrics.widthPixels * 0.8f, displayMetrics.heightPixels * 0.5f + dpToPx(180));
        ValueAnimator animator = ValueAnimator.ofObject(this, point, point);
        animator.setDuration(3000);
        return animator;
    }

    @Override
    protected Rect createBounds() {
        int widthPx = dpToPx(160);
        // Height follows the intrinsic aspect ratio: a 320 px width and an intrinsic 300×150 give
        // 160 px.
        int heightPx = (int) ((float) widthPx * getDrawable().getIntrinsicHeight()
                / getDrawable().getIntrinsicWidth());
        // Bottom-centred on the anchor.
        return new Rect(-widthPx /2, -heightPx, widthPx /2, 0);
    }

}
