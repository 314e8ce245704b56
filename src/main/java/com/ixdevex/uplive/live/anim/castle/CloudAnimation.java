/*
 * Drifts a cloud image rightward at constant speed for 7 seconds, from 40% to 60% of the screen
 * width at 75% of the height. A low-memory variant is picked through AppConfig. The image is 85%
 * of the screen width, keeps its aspect ratio and hangs above the animated point.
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

public class CloudAnimation extends BaseAnimation {

    public CloudAnimation(Context context) {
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
        int w = (int) (displayMetrics.widthPixels * 0.85f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // The anchor is the bottom-center. On a 1080 px screen w is 918, reaching 459 px to each
        // side of the point.
        return new Rect(-w / 2, -h, w / 2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // On a 1080 px screen the anchor moves from x 432 to x 648, which is 216 px over 7 s.
        AnimationPoint start = new AnimationPoint(displayMetrics.widthPixels * 0.40f, displayMetrics.heightPixels * 0.75f);
        AnimationPoint end = new AnimationPoint(displayMetrics.widthPixels * 0.60f,  displayMetrics.heightPixels * 0.75f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, end);

        animator.setDuration(7 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
