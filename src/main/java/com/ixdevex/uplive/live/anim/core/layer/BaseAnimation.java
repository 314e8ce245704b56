package com.ixdevex.uplive.live.anim.core.layer;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;

/**
 * A layer moved by a ValueAnimator. createAnimator runs after the drawable and its bounds exist;
 * an animator over AnimationPoints uses this class as its evaluator, and each animated point is
 * applied to the matrix and the drawable's alpha. The layer shows from the animator's start (after
 * any start delay) and leaves its view when the animator ends.
 */
public abstract class BaseAnimation extends AnimationLayer
        implements TypeEvaluator<Object>, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator animator;

    public BaseAnimation(Context context) {
        super(context);
        visible = false;
    }

    protected abstract ValueAnimator createAnimator();

    @Override
    public void start() {
        super.start();
        if (isEnded()) {
            return;
        }
        animator = createAnimator();
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (AnimationPoint) startValue, (AnimationPoint) endValue);
    }

    /**
     * Linear between the two points. The layer stays at the start point for the start point's
     * delay.
     */
    public AnimationPoint interpolate(float fraction, AnimationPoint start, AnimationPoint end) {
        if (start.getDelay() > 0 && animator != null && animator.getDuration() > 0) {
            float wait = Math.min(1f, (float) start.getDelay() / animator.getDuration());
            fraction = fraction <= wait ? 0f : (fraction - wait) / (1f - wait);
        }
        return new AnimationPoint(start.getX() + (end.getX() - start.getX()) * fraction,
                start.getY() + (end.getY() - start.getY()) * fraction)
                .withScale(start.getScale() + (end.getScale() - start.getScale()) * fraction)
                .withRotation(start.getRotation() + (end.getRotation() - start.getRotation()) * fraction)
                .withAlpha(start.getAlpha() + (end.getAlpha() - start.getAlpha()) * fraction);
    }

    /**
     * Moves the layer's origin to the point, then rotates and scales about it.
     */
    protected void applyTransform(AnimationPoint point) {
        if (getDrawable() != null) {
            getDrawable().setAlpha(point.getAlpha());
        }
        getMatrix().setTranslate(point.getX(), point.getY());
        getMatrix().preRotate(point.getRotation());
        getMatrix().preScale(point.getScale(), point.getScale());
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (animation.getAnimatedValue() instanceof AnimationPoint) {
            applyTransform((AnimationPoint) animation.getAnimatedValue());
        }
        invalidate();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        visible = true;
        invalidate();
    }

    /**
     * Also called by subclasses without an animator (animation may be null) to end at once.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
        super.release();
    }
}
