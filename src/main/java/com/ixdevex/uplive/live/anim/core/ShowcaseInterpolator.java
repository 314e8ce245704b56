package com.ixdevex.uplive.live.anim.core;

import android.view.animation.Interpolator;

/**
 * Fast in, slow through the middle, fast out: a gift crossing the screen lingers where it is
 * best seen. The speed in the middle is 0.3 of the average.
 */
public class ShowcaseInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float u = 2 * input - 1;
        return 0.5f + 0.35f * u * u * u + 0.15f * u;
    }
}
