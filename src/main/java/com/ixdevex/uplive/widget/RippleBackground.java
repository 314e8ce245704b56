/*
 * Draws three filled, fading circles centred in the layout, behind its children, while the looping
 * animator from startRippleAnimation runs. The animator moves phase from 0 to 1 every 2.4 s and
 * invalidates, and onDraw turns phase into each ring's radius and alpha. When there is no
 * animator, before a start or after a stop or detach, onDraw draws no rings.
 */
package com.ixdevex.uplive.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that draws rings spreading out from its centre behind its children while the ripple
 * animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RING_COUNT = 3;
    private static final long DURATION_MS = 2400;
    private static final int RING_COLOR = 0xFFFF5A5F;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(RING_COLOR);
        // A ViewGroup skips onDraw by default, so without this no ring would show.
        setWillNotDraw(false);
    }

    public void startRippleAnimation() {
        // A second start while the animation runs keeps the current animator instead of adding
        // another.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            // Clearing the animator makes onDraw stop drawing rings, and the invalidate below
            // removes the last frame.
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it does not keep invalidating a detached view.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        // Half the shorter side, so the rings never pass the nearer edges; a 300×200 layout gives
        // 100.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RING_COUNT; i++) {
            // Rings start one after another and fade as they grow.
            float progress = (phase + (float) i / RING_COUNT) % 1f;
            // With phase 0.5 the rings get progress 0.5, 0.833 and 0.167; the first ring has alpha
            // (int)(255·0.4·0.5) = 51 and a radius of half maxRadius.
            paint.setAlpha((int) (255 * 0.4f * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
    }
}
