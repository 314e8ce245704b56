/*
 * Draws one firework burst that stays in place, grows from scale 1 to 5 and fades out over 2
 * seconds, after an optional start delay. `index` picks one of four images, and a low-memory set
 * is used on small devices. `variant` picks one of four fixed screen positions. The class is its
 * own evaluator: `evaluate` passes each start and end point to `interpolate`.
 */
package com.ixdevex.uplive.live.effect.firework;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

public class FireworkAnimator extends BaseAnimation {

    /**
     * Both image tables are indexed by `index` and list the same four images in the same order.
     */
    static int[] fireworkIds = {R.mipmap.firework1, R.mipmap.firework2, R.mipmap.firework3, R.mipmap.firework4};
    static int[] lowFireworkIds = {R.mipmap.firework1_low, R.mipmap.firework2_low, R.mipmap.firework3_low, R.mipmap.firework4_low};
    /**
     * `xScales` and `yScales` are paired by `variant` and give the burst centre as fractions of
     * screen width and height. For example, variant 2 is at 50% of the width and 40% of the
     * height. A variant outside 0..3 fails with an index error when the animator is built.
     */
    static float[] xScales = {0.2f, 0.3f, 0.5f, 0.7f};
    static float[] yScales = {0.2f, 0.3f, 0.4f, 0.2f};
    int index, variant, delay;

    @Override
    protected Drawable createDrawable() {
        return loadDrawable();
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values are the `AnimationPoint`s passed to `ofObject` in `createAnimator`.
        return interpolate(fraction, (AnimationPoint) startValue, (AnimationPoint) endValue);
    }

    public FireworkAnimator(Context context, int index, int variant, int delay) {
        super(context);
        this.index = index;
        this.variant = variant;
        this.delay = delay;
    }

    protected BitmapDrawable loadDrawable() {
        BitmapDrawable bitmapDrawable;
        // An index with no image ends the animation at once and returns null.
        if (index < 0 || index >= fireworkIds.length) {
            onAnimationEnd(getAnimator());
            bitmapDrawable = null;
        } else {
            // Low-resolution frames on small devices
            if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
                // `mutate` gives this drawable its own state, so setting its alpha does not change
                // other drawables loaded from the same resource.
                bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(lowFireworkIds[index]).mutate();
            } else {
                bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(fireworkIds[index]).mutate();
            }
        }
        return bitmapDrawable;
    }

    @Override
    protected Rect createBounds() {
        // The burst is 15% of the screen width and keeps the image's aspect ratio. The rect is
        // centred on the origin.
        int width = (int) (displayMetrics.widthPixels * 0.15f);
        int height = (int) ((float) width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        return new Rect(-width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    public AnimationPoint interpolate(float fraction, AnimationPoint start, AnimationPoint end) {
        // Position, scale and rotation are interpolated linearly. Position stays fixed here
        // because the start and end points are equal.
        float left = start.getX() + (end.getX() - start.getX()) * fraction;
        float top = start.getY() + (end.getY() - start.getY()) * fraction;
        // Alpha follows a cosine, not a straight line. With the start at 0 and the end at 255,
        // fraction 0 gives 255, fraction 0.5 gives 180 and fraction 1 gives 0. So the burst starts
        // opaque and fades out, even though the endpoints read 0 then 255.
        int alpha = start.getAlpha() + (int) (Math.cos(Math.PI * fraction * 0.5) * (end.getAlpha() - start.getAlpha()));
        float scale = start.getScale() + (end.getScale() - start.getScale()) * fraction;
        float rotate = start.getRotation() + (end.getRotation() - start.getRotation()) * fraction;
        AnimationPoint curPos = new AnimationPoint(left, top).withScale(scale).withAlpha(alpha);
        curPos.withRotation(rotate);
        return curPos;
    }


    @Override
    protected ValueAnimator createAnimator() {
        // Both points sit at the same variant position. Only scale (1 to 5) and the alpha
        // endpoints differ.
        ValueAnimator animator = ValueAnimator.ofObject(this,
                new AnimationPoint(xScales[variant] * displayMetrics.widthPixels, yScales[variant] * displayMetrics.heightPixels).withScale(1f).withAlpha(0),
                new AnimationPoint(xScales[variant] * displayMetrics.widthPixels, yScales[variant] * displayMetrics.heightPixels).withScale(5f).withAlpha(255)
        );
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        // `delay` is in milliseconds, so several bursts can be staggered.
        animator.setStartDelay(delay);
        return animator;
    }

}
