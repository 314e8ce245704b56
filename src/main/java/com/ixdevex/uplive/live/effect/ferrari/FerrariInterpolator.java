package com.ixdevex.uplive.live.effect.ferrari;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The Ferrari's drive: it slows while crossing the middle of the screen.
 */
public class FerrariInterpolator extends ShowcaseInterpolator {
}
