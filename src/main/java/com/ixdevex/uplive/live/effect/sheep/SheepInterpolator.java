package com.ixdevex.uplive.live.effect.sheep;

import com.ixdevex.uplive.live.anim.core.ShowcaseInterpolator;

/**
 * The sheep's drop: it floats down slowly through the middle of the screen.
 */
public class SheepInterpolator extends ShowcaseInterpolator {
}
