package com.ixdevex.uplive.live.anim.castle;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * The castle gift's effect: twinkling stars behind the castle, and two clouds drifting past it.
 */
public class CastleEffect {

    public static void play(AnimationView view) {
        Context context = view.getContext();
        view.addLayer(new CastleStarAnimation(context));
        view.addLayer(new CastleAnimation(context));
        view.addLayer(new CloudReverseAnimation(context));
        view.addLayer(new CloudAnimation(context));
    }
}
