/*
 * Shows a three-second countdown as one layer: a text drawable centred on the screen, bounced in
 * from a larger scale each second. The step's animator makes three one-second passes, and each
 * repeat callback lowers the shared remaining counter and writes it back into the same drawable,
 * so the text reads 3, then 2, then 1.
 */
package com.ixdevex.uplive.live.effect.countdown;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.BounceInterpolator;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.AnimationView;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.NameTextDrawable;
import com.ixdevex.uplive.zibo.R;

public class CountdownAnimation extends AnimationView {
    public CountdownAnimation(Context context) {
        super(context);
    }
    @Override
    public void startCountdown() {
        // Each call adds a new step with its own counter starting at 3, so a second call neither
        // resets nor shares the counter of a step already added.
        addLayer(new CountdownStep(getContext()));
    }

    private class CountdownStep extends BaseAnimation{
        /**
         * Read once when the drawable is built, then lowered before each repeat.
         */
        private int remaining = 3;

        public CountdownStep(Context context) {
            super(context);
        }

        @Override
        protected Drawable createDrawable() {
            return createCountdownDrawable();
        }

        @Override
        protected ValueAnimator createAnimator() {
            // Bounce from double size down to normal size at the screen centre
            ValueAnimator animator = ValueAnimator.ofObject(
                    this,
                    new AnimationPoint(
                            displayMetrics.widthPixels * 0.5f,
                            displayMetrics.heightPixels * 0.5f).withScale(2f),
                    new AnimationPoint(
                            displayMetrics.widthPixels * 0.5f,
                            displayMetrics.heightPixels * 0.5f));
            animator.setDuration(1000);
            // Two repeats give three 1000 ms passes; onAnimationRepeat fires after the first and
            // second passes, moving the text 3 → 2 → 1, so 0 is never shown.
            animator.setRepeatCount(2);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new BounceInterpolator());
            return animator;
        }

        /**
         * The cast holds because createDrawable returns a NameTextDrawable; the pre-decrement
         * makes the first repeat show 2.
         */
        @Override
        public void onAnimationRepeat(Animator animator) {
            ((NameTextDrawable)getDrawable()).setText(String.valueOf(--remaining));
        }

        protected NameTextDrawable createCountdownDrawable() {
            NameTextDrawable drawable = new NameTextDrawable(getContext());
            drawable.setText(String.valueOf(remaining));
            drawable.setTextSize(26f);
            drawable.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            return drawable;
        }

        @Override
        protected Rect createBounds() {
            // Centres the drawable on the animated point: intrinsic 60 × 40 gives (-30, -20, 30,
            // 20), while an odd width of 61 gives -30 to 30 after integer division.
            return new Rect(-getDrawable().getIntrinsicWidth()/2, -getDrawable().getIntrinsicHeight()/2 , getDrawable().getIntrinsicWidth()/2, getDrawable().getIntrinsicHeight()/2);
        }
    }
}
