/*
 * Draws one meteor streak from just past the right edge, at `startRatio` of the screen height,
 * down-left in a straight line to x = 0. It drops along a 30-degree slope. The streak lasts 5
 * seconds times `durationScale` and begins after `delay` ms. `applyTransform` places, rotates and
 * scales the image for each animated point, and fades it out as it nears the left side.
 */
package com.ixdevex.uplive.live.effect.meteor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

class MeteorAnimator extends BaseAnimation {

    static int[] meteorIds = {R.mipmap.meteor1, R.mipmap.meteor2, R.mipmap.meteor3};
    int index;
    float startRatio, durationScale;
    // tan(30 degrees), matching the meteor's rotation
    float slope = 0.57735026f;
    int delay;

    /**
     * `index` picks one of three images. `startRatio` is a fraction of screen height, and `delay`
     * is in milliseconds.
     */
    MeteorAnimator(Context context, int index, float startRatio, float durationScale, int delay) {
        super(context);
        this.index = index;
        this.startRatio = startRatio;
        this.durationScale = durationScale;
        this.delay = delay;
    }

    @Override
    protected Drawable createDrawable() {
        Drawable drawable;
        // An index with no image ends the animation at once and returns null.
        if (index < 0 || index >= meteorIds.length) {
            onAnimationEnd(getAnimator());
            drawable = null;
        } else {
            drawable = getContext().getResources().getDrawable(meteorIds[index]).mutate();
        }
        return drawable;
    }

    @Override
    protected Rect createBounds() {
        // The rect spans only half the intrinsic width and height and ends at the origin. So the
        // image is drawn at half size, with its bottom-right corner at the animated point.
        return new Rect(
                -getDrawable().getIntrinsicWidth() / 2,
                -getDrawable().getIntrinsicHeight() / 2,
                0, 0);
    }

    @Override
    protected void applyTransform(AnimationPoint point) {
        // Once x is no more than half the screen height, alpha becomes 510*x/height. This is 255
        // at x = height/2 and 0 at x = 0. For example, with a height of 1920, x = 480 gives 127.
        if (point.getX() <= displayMetrics.heightPixels / 2)
            point.withAlpha((int) (510 * point.getX() / displayMetrics.heightPixels));
        getDrawable().setAlpha(point.getAlpha());
        getMatrix().setTranslate(point.getX(), point.getY());
        // The pre-operations apply in reverse order: the image is scaled first, then rotated, then
        // translated to the point.
        getMatrix().preRotate(-30f);
        getMatrix().preScale(point.getScale(), point.getScale());
    }

    @Override
    protected ValueAnimator createAnimator() {
        float startY = startRatio * displayMetrics.heightPixels;
        // The end point is lower by `slope` pixels for each pixel moved left. On a 1080-wide
        // screen the meteor drops about 623 pixels.
        ValueAnimator animator = ValueAnimator.ofObject(this,
                new AnimationPoint(displayMetrics.widthPixels + getDrawable().getBounds().width(), startY),
                new AnimationPoint(0, startY + slope * displayMetrics.widthPixels)
        );
        // A `durationScale` of 0.8 gives a 4000 ms streak.
        animator.setDuration((long) (5000 * durationScale));
        animator.setInterpolator(new LinearInterpolator());
        animator.setStartDelay(delay);
        return animator;
    }

}
