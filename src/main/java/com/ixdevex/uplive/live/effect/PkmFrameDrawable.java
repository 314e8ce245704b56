/*
 * Supplies a FrameAnimationDrawable as this effect's drawable, built from the pkm frames listed as
 * 1, 2, 3, 2, so the middle frame appears twice in the list.
 */
package com.ixdevex.uplive.live.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

class PkmFrameDrawable extends EffectDrawable {

    PkmFrameDrawable(Context context) {
        super(context);
    }

    protected FrameAnimationDrawable createFrames() {
        return new FrameAnimationDrawable(getContext(), 100, new int[] {R.mipmap.pkm1, R.mipmap.pkm2, R.mipmap.pkm3, R.mipmap.pkm2});
    }

    @Override
    protected Drawable createDrawable() {
        return createFrames();
    }
}
