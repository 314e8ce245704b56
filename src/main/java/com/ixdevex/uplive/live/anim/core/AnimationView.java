package com.ixdevex.uplive.live.anim.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.ixdevex.uplive.live.anim.core.layer.AnimationLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent view that draws animation layers in the order they were added, in screen pixels.
 * A layer leaves the view when it ends; while no layer is left, the view is gone.
 */
public class AnimationView extends View {

    private List<AnimationLayer> layers = new ArrayList<>();

    public AnimationView(Context context) {
        super(context);
    }

    public AnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays the view's own sequence; a view that only shows layers added from outside has none.
     */
    public void startCountdown() {
    }

    public void addLayer(AnimationLayer layer) {
        layers.add(layer);
        setVisibility(VISIBLE);
        layer.setHost(this);
        layer.start();
        invalidate();
    }

    public void removeLayer(AnimationLayer layer) {
        if (layers.remove(layer)) {
            layer.release();
            if (layers.isEmpty()) {
                setVisibility(GONE);
            }
        }
        invalidate();
    }

    /**
     * Stops and drops every layer.
     */
    public void clear() {
        for (AnimationLayer layer : new ArrayList<>(layers)) {
            removeLayer(layer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).draw(canvas);
        }
    }

    /**
     * The layers' drawables use this view as their callback, so their own invalidations and
     * frame schedules reach it.
     */
    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return true;
    }
}
