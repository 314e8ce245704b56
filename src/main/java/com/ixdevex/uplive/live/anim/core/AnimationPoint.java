package com.ixdevex.uplive.live.anim.core;

/**
 * One key point of a layer animation: position in pixels, scale, rotation in whole degrees,
 * alpha (0 to 255) and a delay in milliseconds before the layer leaves this point. The with*
 * methods change this point and return it, so they can be chained.
 */
public class AnimationPoint {

    private float x;
    private float y;
    private float scale = 1f;
    private int rotation;
    private int alpha = 255;
    private int delay;

    public AnimationPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public AnimationPoint withScale(float scale) {
        this.scale = scale;
        return this;
    }

    public AnimationPoint withRotation(float rotation) {
        this.rotation = (int) rotation;
        return this;
    }

    public AnimationPoint withAlpha(float alpha) {
        this.alpha = (int) alpha;
        return this;
    }

    public AnimationPoint withDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getScale() {
        return scale;
    }

    public int getRotation() {
        return rotation;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getDelay() {
        return delay;
    }
}
