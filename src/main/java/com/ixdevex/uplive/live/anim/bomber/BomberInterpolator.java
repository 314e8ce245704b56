package com.ixdevex.uplive.live.anim.bomber;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The bomber's flight: it slows while crossing the middle of the screen.
 */
public class BomberInterpolator extends ShowcaseInterpolator {
}
