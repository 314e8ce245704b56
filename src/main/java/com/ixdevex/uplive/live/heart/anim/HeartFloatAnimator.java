/*
 * Floats a heart picture up from the bottom of the screen. createAnimator builds a start and an
 * end AnimationPoint and hands them to a ValueAnimator that uses this object as its evaluator, so
 * interpolate computes each frame's position, rotation, alpha and scale. createDrawable picks the
 * picture by index from a fixed table, and createBounds centres a rect on that picture's size. The
 * reverse flag moves the start from the right side to the left side and changes the height used.
 */
package com.ixdevex.uplive.live.heart.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.zibo.R;

import java.util.Random;

class HeartFloatAnimator extends BaseAnimation {

    private int width;
    private int height;
    private Rect bounds;

    private static int[] heartIds = new int[]{R.mipmap.heart1, R.mipmap.heart2,
            R.mipmap.heart3, R.mipmap.heart4};

    private int index;//选择第n个资源
    private boolean reverse;

    HeartFloatAnimator(Context context, int resIndex, boolean reverse) {
        super(context);
        index = resIndex;
        // Both fields are still zero at this point, so both are always set: 70dp wide, and 70dp
        // tall when reverse or 91.5dp otherwise.
        if (width == 0) width = dpToPx(70f);
        if (height == 0) height = dpToPx(reverse ? 70f : 91.5f);
        this.reverse = reverse;
    }

    @Override
    protected Drawable createDrawable() {
        //根据index选择不同的图片。
        Drawable drawable;
        // An index outside 0..3 gives no drawable and ends the animation at once. mutate() gives
        // this heart its own drawable state, so alpha changes do not reach other drawables loaded
        // from the same resource.
        if (index >= 0 && index < heartIds.length) {
            drawable = getContext().getResources().getDrawable(heartIds[index]).mutate();
        } else {
            onAnimationEnd(getAnimator());
            drawable = null;
        }
        return drawable;
    }

    @Override
    protected Rect createBounds() {
        // Computed once and cached, centred on the origin; a 60x80 picture gives (-30,-40,30,40).
        // Needs a non-null drawable.
        if (bounds == null) {
            bounds = new Rect(-getDrawable().getIntrinsicWidth() / 2, -getDrawable().getIntrinsicHeight() / 2,
                    getDrawable().getIntrinsicWidth() / 2, getDrawable().getIntrinsicHeight() / 2);
        }
        return bounds;

    }

    @Override
    public AnimationPoint interpolate(float fraction, AnimationPoint startValue, AnimationPoint endValue) {

        float x = startValue.getX() + (endValue.getX() - startValue.getX()) * fraction;
        float y = startValue.getY() + (endValue.getY() - startValue.getY()) * fraction;
        // The rotation step is cast to int before adding; from 200 to 0 at fraction 0.5 this gives
        // 200 + (-100) = 100.
        int roAngle = startValue.getRotation() + (int) ((endValue.getRotation() - startValue.getRotation()) * fraction);
        float alpha = endValue.getAlpha();
        // Alpha fades in over the first tenth of the fraction and then holds the end value; from
        // 12.75 to 102 at fraction 0.05 this gives 12.75 + 0.5 * 89.25 = 57.375.
        if (fraction < 0.1f) {
            alpha = startValue.getAlpha() + ((fraction) / 0.1f) * (endValue.getAlpha() - startValue.getAlpha());
        }
        float scale = startValue.getScale() + (endValue.getScale() - startValue.getScale()) * fraction;

        AnimationPoint point = new AnimationPoint(x, y).withAlpha(alpha).withRotation(roAngle);
        point.withScale(scale);
        return point;
    }

    @Override
    protected ValueAnimator createAnimator() {
        AnimationPoint startPoint, endPoint;
        Random random = new Random();
        if (!reverse) {
            // Starts one heart size in from the bottom-right corner, nearly transparent and turned
            // 200 degrees. The end rises half a screen and drifts sideways by a random amount; on
            // a 1080px-wide screen nextInt(324) minus 162 gives an offset from -162 to 161.
            startPoint = new AnimationPoint(displayMetrics.widthPixels - width, displayMetrics.heightPixels - height).withAlpha(0.05f * 255).withRotation(200);
            endPoint = new AnimationPoint(startPoint.getX() + random.nextInt((int) (displayMetrics.widthPixels * 0.3f)) - 0.15f * displayMetrics.widthPixels, startPoint.getY() - 0.5f * displayMetrics.heightPixels).withAlpha(0.4f * 255).withRotation(0);
        } else {
            // The reverse variant starts the same distance in from the left edge.
            startPoint = new AnimationPoint(width, displayMetrics.heightPixels - height).withAlpha(0.05f * 255).withRotation(200);


            endPoint = new AnimationPoint(startPoint.getX() + random.nextInt((int) (displayMetrics.widthPixels * 0.3f)) - 0.15f * displayMetrics.widthPixels, startPoint.getY() - 0.5f * displayMetrics.heightPixels).withAlpha(0.4f * 255).withRotation(0);
        }
        // Passing this object as the evaluator routes every frame through interpolate; the 10 s
        // run slows down toward the end.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(this, startPoint, endPoint);
        valueAnimator.setDuration(10000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        return valueAnimator;
    }
}
