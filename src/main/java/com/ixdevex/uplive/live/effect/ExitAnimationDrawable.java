/*
 * Plays a five-frame exit picture at a fixed screen spot and fades it out, in the same way as the
 * entrance layer. Here the frames run in order 1 to 5, and the picture is anchored at mid-screen
 * height and centred on that point. createFrames chooses the frame set, start launches the
 * animator and the frame playback together, and interpolate adds alpha to every point the base
 * interpolation returns.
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

class ExitAnimationDrawable extends BaseAnimation {

    ExitAnimationDrawable(Context context) {
        super(context);
    }

    protected FrameAnimationDrawable createFrames() {
        // The low-resolution frames are used when the memory class is no larger than the
        // low-memory limit.
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return new FrameAnimationDrawable(getContext(), 200,
                    new int[]{R.mipmap.pkm_exit_1_low, R.mipmap.pkm_exit_2_low, R.mipmap.pkm_exit_3_low,
                            R.mipmap.pkm_exit_4_low, R.mipmap.pkm_exit_5_low});
        } else {
            return new FrameAnimationDrawable(getContext(), 200,
                    new int[]{R.mipmap.pkm_exit_1, R.mipmap.pkm_exit_2, R.mipmap.pkm_exit_3,
                            R.mipmap.pkm_exit_4, R.mipmap.pkm_exit_5});
        }
    }

    @Override
    protected Drawable createDrawable() {
        return createFrames();
    }

    @Override
    public void start() {
        // Starting the frame drawable as well makes the pictures change while the animator moves
        // and fades the layer.
        super.start();
        ((FrameAnimationDrawable) getDrawable()).start();
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Identical start and end points fix the picture at 80% of screen width and half the
        // screen height for 3000 ms.
        AnimationPoint point = new AnimationPoint(displayMetrics.widthPixels * 0.8f, displayMetrics.heightPixels * 0.5f);
        ValueAnimator animator = ValueAnimator.ofObject(this, point, point);
        animator.setDuration(3000);
        return animator;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (AnimationPoint) startValue, (AnimationPoint) endValue);
    }

    @Override
    public AnimationPoint interpolate(float fraction, AnimationPoint startValue, AnimationPoint endValue) {
        int alpha = 255;
        // Opaque until 40% of the run, then fading linearly: fraction 0.4 gives 255, 0.8 gives 85
        // and 1.0 gives 0.
        if (fraction > 0.4f) {
            alpha = (int) (255 * (1 - (fraction - 0.4f) / 0.6f));
        }
        return super.interpolate(fraction, startValue, endValue).withAlpha(alpha);
    }

    @Override
    protected Rect createBounds() {

        int widthPx = dpToPx(160);
        // Float division keeps the aspect ratio before the result is truncated to whole pixels.
        int heightPx = (int) ((float) widthPx * getDrawable().getIntrinsicHeight()
                / getDrawable().getIntrinsicWidth());

        // Centred on the anchor in both directions, unlike the entrance layer's bottom alignment.
        return new Rect(-widthPx /2, -heightPx /2, widthPx /2, heightPx /2);
    }
}
