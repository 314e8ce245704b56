package com.ixdevex.uplive.live.effect.meteor;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The meteor shower gift's effect: a night sky with twinkling stars for 10 s, and meteors falling
 * across it.
 */
public class MeteorEffect {

    /**
     * One meteor a row: image, start height (part of the screen height), speed factor, delay (ms).
     */
    private static final float[][] METEORS = {
            {0, 0.05f, 1f, 0},
            {1, 0.15f, 0.8f, 1500},
            {2, 0f, 1.2f, 3000},
            {0, 0.2f, 0.9f, 4500},
    };

    public static void play(AnimationView view) {
        Context context = view.getContext();
        view.addLayer(new MeteorBackgroundAnimator(context));
        view.addLayer(new MeteorStarAnimator(context));
        for (float[] m : METEORS) {
            view.addLayer(new MeteorAnimator(context, (int) m[0], m[1], m[2], (int) m[3]));
        }
    }
}
