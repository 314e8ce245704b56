/*
 * Plays the effect by adding one new PorscheAnimation layer, built from the view's context, to the
 * view.
 */
package com.ixdevex.uplive.live.effect.porsche;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The porsche gift's effect.
 */
public class PorscheEffect {

    public static void play(AnimationView view) {
        view.addLayer(new PorscheAnimation(view.getContext()));
    }
}
