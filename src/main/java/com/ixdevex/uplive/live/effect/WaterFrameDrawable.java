/*
 * Supplies a three-frame FrameAnimationDrawable of the shui pictures, passed the value 100, as
 * this effect's drawable through createDrawable.
 */
package com.ixdevex.uplive.live.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class WaterFrameDrawable extends EffectDrawable {

    WaterFrameDrawable(Context context) {
        super(context);
    }

    protected FrameAnimationDrawable createFrames() {
        return new FrameAnimationDrawable(getContext(), 100, new int[] {R.mipmap.shui1, R.mipmap.shui2, R.mipmap.shui3});
    }

    @Override
    protected Drawable createDrawable() {
        return createFrames();
    }
}
