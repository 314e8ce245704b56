/*
 * Plays the effect by adding one new RabbitAnimation layer, built from the view's context, to the
 * view.
 */
package com.ixdevex.uplive.live.effect.rabbit;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The rabbit gift's effect.
 */
public class RabbitEffect {

    public static void play(AnimationView view) {
        view.addLayer(new RabbitAnimation(view.getContext()));
    }
}
