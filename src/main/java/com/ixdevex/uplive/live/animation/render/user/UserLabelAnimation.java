package com.ixdevex.uplive.live.animation.render.user;

import android.animation.ValueAnimator;
import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.model.AnimationUserModel;

/**
 * The sender of a gift effect: avatar and name at the left edge, at 30% of the screen height,
 * for the 6 s of the effect.
 */
public class UserLabelAnimation extends AbstractUserAnimation {

    public UserLabelAnimation(Context context, AnimationUserModel user) {
        super(context, user);
    }

    @Override
    protected ValueAnimator createAnimator() {
        AnimationPoint point = new AnimationPoint(dpToPx(16f), displayMetrics.heightPixels * 0.3f);
        ValueAnimator animator = ValueAnimator.ofObject(this, point, point);
        animator.setDuration(6000);
        return animator;
    }
}
