package com.ixdevex.uplive.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;

/**
 * Plays drawable resources as frames, each shown for the same time. Frames of a second list
 * follow the first list; when looping, only the second list repeats (the first is an intro).
 * With one list, looping repeats all of it. Not looping, the last frame stays. The frames
 * advance through the drawable's callback, so it must be drawn by a view.
 */
public class FrameAnimationDrawable extends Drawable implements Animatable, Runnable {

    private Drawable[] frames;
    private int loopStart;
    private int frameMs;
    private int current;
    private boolean looping;
    private boolean running;
    private int alpha = 255;

    public FrameAnimationDrawable(Context context, int frameMs, int[] frameIds) {
        this(context, frameMs, frameIds, new int[0]);
    }

    public FrameAnimationDrawable(Context context, int frameMs, int[] frameIds, int[] loopIds) {
        this.frameMs = frameMs;
        frames = new Drawable[frameIds.length + loopIds.length];
        for (int i = 0; i < frames.length; i++) {
            int id = i < frameIds.length ? frameIds[i] : loopIds[i - frameIds.length];
            frames[i] = context.getResources().getDrawable(id).mutate();
        }
        loopStart = loopIds.length > 0 ? frameIds.length : 0;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * One pass over all frames, in milliseconds.
     */
    public int getDuration() {
        return frameMs * frames.length;
    }

    @Override
    public void start() {
        unscheduleSelf(this);
        current = 0;
        running = true;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + frameMs);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (current + 1 < frames.length) {
            current++;
        } else if (looping) {
            current = loopStart;
        } else {
            running = false;
            return;
        }
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + frameMs);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Drawable frame = frames[current];
        frame.setBounds(getBounds());
        frame.setAlpha(alpha);
        frame.draw(canvas);
    }

    @Override
    public int getIntrinsicWidth() {
        return frames[0].getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames[0].getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable frame : frames) {
            frame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
