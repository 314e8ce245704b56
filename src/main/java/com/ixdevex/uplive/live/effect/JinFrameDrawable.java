/*
 * Supplies a FrameAnimationDrawable built from six jin frames as this effect's drawable, with a
 * second sequence of frames 5, 1, 5 and 6 passed alongside; how both sequences are played is left
 * to FrameAnimationDrawable.
 */
package com.ixdevex.uplive.live.effect;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;
import com.ixdevex.uplive.zibo.R;

public class JinFrameDrawable extends EffectDrawable {

    JinFrameDrawable(Context context) {
        super(context);
    }

    protected FrameAnimationDrawable createJinFrames() {
        return new FrameAnimationDrawable(getContext(), 100, new int[] {R.mipmap.jin1, R.mipmap.jin2,
                R.mipmap.jin3, R.mipmap.jin4, R.mipmap.jin5, R.mipmap.jin6}, new int[] {R.mipmap.jin5,
                R.mipmap.jin1, R.mipmap.jin5, R.mipmap.jin6});
    }

    @Override
    protected Drawable createDrawable() {
        return createJinFrames();
    }
}
