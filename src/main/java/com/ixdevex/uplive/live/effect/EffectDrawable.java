package com.ixdevex.uplive.live.effect;

import android.content.Context;

import com.ixdevex.uplive.live.anim.core.layer.AnimationLayer;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;

/**
 * A layer of looping frames that stays in place until it is removed.
 */
abstract class EffectDrawable extends AnimationLayer {

    EffectDrawable(Context context) {
        super(context);
    }

    @Override
    public void start() {
        super.start();
        ((FrameAnimationDrawable) getDrawable()).setLooping(true);
        ((FrameAnimationDrawable) getDrawable()).start();
    }
}
