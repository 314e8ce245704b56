package com.ixdevex.uplive.live.anim.camel;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The camel's walk: it slows while crossing the middle of the screen.
 */
public class CamelInterpolator extends ShowcaseInterpolator {
}
