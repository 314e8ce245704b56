package com.ixdevex.uplive.live.effect.porsche;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The Porsche's drive: it slows while crossing the middle of the screen.
 */
public class PorscheInterpolator extends ShowcaseInterpolator {
}
