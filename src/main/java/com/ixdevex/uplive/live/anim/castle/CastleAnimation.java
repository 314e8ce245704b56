/*
 * Shows a castle image that stays still at 50% of screen width and 70% of height for 7 seconds. A
 * lower-resolution variant is chosen when AppConfig reports a memory class at or below its low
 * threshold. The image spans 70% of the screen width, keeps its aspect ratio and hangs above the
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

public class CastleAnimation extends BaseAnimation {
    public CastleAnimation(Context context) {
        super(context);
    }

    @Override
    protected Drawable createDrawable() {

        // The comparison is inclusive, so a device exactly at the low threshold also gets
        // castle_low.
        if (AppConfig.memoryClass <= AppConfig.lowMemoryClass) {
            return getContext().getResources().getDrawable(R.mipmap.castle_low);
        } else {
            return getContext().getResources().getDrawable(R.mipmap.castle);
        }
    }


    @Override
    protected Rect createBounds() {
        int w = (int) (displayMetrics.widthPixels * 0.7f);
        int h = (int) ((float) w * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        // With the bottom edge at 0 and the horizontal center at 0, the animated point is the
        // image's bottom-center.
        return new Rect(-w / 2, -h, w / 2, 0);
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start and end are equal, so the position never changes. The animator only sets the
        // 7-second timing.
        AnimationPoint start = new AnimationPoint(displayMetrics.widthPixels * 0.5f, displayMetrics.heightPixels * 0.7f);
        AnimationPoint end = new AnimationPoint(displayMetrics.widthPixels * 0.5f, displayMetrics.heightPixels * 0.7f);
        ValueAnimator animator = ValueAnimator.ofObject(this, start, end);
        animator.setDuration(7 * 1000);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }
}
