package com.ixdevex.uplive.live.effect.sea;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The sea gift's effect: the ship crosses between two layers of sea drifting against each other.
 */
public class SeaEffect {

    public static void play(AnimationView view) {
        Context context = view.getContext();
        view.addLayer(new SeaAnimation(context));
        view.addLayer(new ShipAnimation(context));
        view.addLayer(new SeaWaveAnimation(context));
    }
}
