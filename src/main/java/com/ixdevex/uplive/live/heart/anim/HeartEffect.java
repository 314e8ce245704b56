package com.ixdevex.uplive.live.heart.anim;

import com.ixdevex.uplive.live.anim.core.AnimationView;

import java.util.Random;

/**
 * One floating heart, of one of the four heart images picked at random.
 */
public class HeartEffect {

    private static Random random = new Random();

    /**
     * @param reverse the heart rises on the left side instead of the right
     */
    public static void play(AnimationView view, boolean reverse) {
        view.addLayer(new HeartFloatAnimator(view.getContext(), random.nextInt(4), reverse));
    }
}
