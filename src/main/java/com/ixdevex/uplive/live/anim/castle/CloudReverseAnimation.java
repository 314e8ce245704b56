/*
 * Drifts the same cloud image leftward at constant speed over 7 seconds, from 60% to 40% of the
 * screen width at 70% of the height. It uses the same low-memory switch as CloudAnimation and the
 * opposite direction of travel. It is wider, at 90% of the screen width, and hangs above the
 * animated point.
 */
package com.ixdevex.uplive.live.anim.castle;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

public class CloudReverseAnimation extends BaseAnimation {

    public CloudReverseAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.cloud_ahead_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.cloud_ahead);
        }
    }


    @Override
    protected Rect createBounds() {
        int w = (int) (displayMetrics.widthPixels * 0.9f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // The anchor is the bottom-center. On a 1080 px screen w is 972, so x runs from -486 to
        // 486 and the bottom sits on the point.
        return new Rect(-w / 2, -h, w / 2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start x is greater than end x, so the cloud moves left; on a 1080 px screen it goes from
        // 648 to 432.
        AnimationPoint start = new AnimationPoint(displayMetrics.widthPixels * 0.6f, displayMetrics.heightPixels * 0.7f);
        AnimationPoint end = new AnimationPoint(displayMetrics.widthPixels * 0.4f, displayMetrics.heightPixels * 0.7f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, end);
        animator.setDuration(7 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
