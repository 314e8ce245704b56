/*
 * Plays the effect by adding one new FerrariAnimator layer, built from the view's context, to the
 * view.
 */
package com.ixdevex.uplive.live.effect.ferrari;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The ferrari gift's effect.
 */
public class FerrariEffect {

    public static void play(AnimationView view) {
        view.addLayer(new FerrariAnimator(view.getContext()));
    }
}
