package com.ixdevex.uplive.live.effect.sea;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The ship's crossing: it slows in the middle of the screen.
 */
public class ShipInterpolator extends ShowcaseInterpolator {
}
