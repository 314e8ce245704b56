package com.ixdevex.uplive.live.anim.core.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.ixdevex.uplive.live.anim.core.AnimationView;

import java.util.ArrayList;
import java.util.List;

/**
 * One drawable placed on an AnimationView. start() creates the drawable and sets its bounds
 * (createDrawable, then createBounds); the matrix moves the bounds' origin to the layer's place
 * on screen. Children are drawn inside this layer's matrix, so their points are relative to it.
 */
public abstract class AnimationLayer {

    protected DisplayMetrics displayMetrics;
    /**
     * The layer is drawn only while this is true.
     */
    protected boolean visible = true;

    private Context context;
    private Drawable drawable;
    private Matrix matrix = new Matrix();
    private List<AnimationLayer> children = new ArrayList<>();
    private AnimationView host;
    private boolean started;
    private boolean ended;

    public AnimationLayer(Context context) {
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    protected abstract Drawable createDrawable();

    /**
     * The drawable's bounds around the layer's origin: by default its own size, centred.
     */
    protected Rect createBounds() {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        return new Rect(-w / 2, -h / 2, w / 2, h / 2);
    }

    public void start() {
        if (drawable == null) {
            Drawable created;
            try {
                created = createDrawable();
            } catch (LinkageError e) {
                // A decoder whose native library cannot load here (the GIF decoder) gives no image.
                e.printStackTrace();
                created = null;
                finish();
            }
            // A layer that loads its image later sets it through setDrawable.
            if (created != null) {
                setDrawable(created);
            }
        }
        if (ended) {
            return;
        }
        if (drawable != null) {
            drawable.setBounds(createBounds());
        }
        started = true;
        for (AnimationLayer child : children) {
            child.start();
        }
    }

    /**
     * A child added to a started layer starts at once; otherwise it starts with this layer.
     */
    public void addChild(AnimationLayer child) {
        children.add(child);
        child.setHost(host);
        if (started) {
            child.start();
        }
    }

    public void setHost(AnimationView host) {
        this.host = host;
        if (drawable != null) {
            drawable.setCallback(host);
        }
        for (AnimationLayer child : children) {
            child.setHost(host);
        }
    }

    public void draw(@NonNull Canvas canvas) {
        if (!visible) {
            return;
        }
        int saveCount = canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.draw(canvas);
        }
        for (AnimationLayer child : children) {
            child.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Ends the layer: it is hidden and its view drops it.
     */
    protected void finish() {
        ended = true;
        visible = false;
        if (host != null) {
            host.removeLayer(this);
        }
    }

    public boolean isEnded() {
        return ended;
    }

    public void release() {
        for (AnimationLayer child : children) {
            child.release();
        }
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        if (drawable != null) {
            drawable.setCallback(null);
        }
        visible = false;
    }

    protected void invalidate() {
        if (host != null) {
            host.invalidate();
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null && host != null) {
            drawable.setCallback(host);
        }
        invalidate();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Context getContext() {
        return context;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int dpToPx(float dp) {
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
