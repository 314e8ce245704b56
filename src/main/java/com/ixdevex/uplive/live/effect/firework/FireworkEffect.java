package com.ixdevex.uplive.live.effect.firework;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The firework gift's effect: the launch, then four bursts (one of each image and place), a
 * quarter second apart, from one second on.
 */
public class FireworkEffect {

    public static void play(AnimationView view) {
        Context context = view.getContext();
        view.addLayer(new FireworkLaunchAnimator(context));
        for (int i = 0; i < 4; i++) {
            view.addLayer(new FireworkAnimator(context, i, i, 1000 + 250 * i));
        }
    }
}
