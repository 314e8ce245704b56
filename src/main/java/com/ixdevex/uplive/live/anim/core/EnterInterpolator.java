package com.ixdevex.uplive.live.anim.core;

/**
 * The entrance banner: it slides in, lingers while it can be read, and slides out.
 */
public class EnterInterpolator extends ShowcaseInterpolator {
}
