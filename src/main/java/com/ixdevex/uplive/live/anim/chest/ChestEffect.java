package com.ixdevex.uplive.live.anim.chest;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.AnimationView;

/**
 * A chest being opened: the card wobbles in the flash, with the image won above it.
 */
public class ChestEffect {

    public static void play(AnimationView view, String imageUrl) {
        Context context = view.getContext();
        ChestFlashAnimation flash = new ChestFlashAnimation(context);
        ChestCardAnimation card = new ChestCardAnimation(context);
        card.addChild(new AvatarAnimation(context, imageUrl));
        flash.addChild(card);
        view.addLayer(flash);
    }
}
