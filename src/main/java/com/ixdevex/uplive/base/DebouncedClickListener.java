package com.ixdevex.uplive.base;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a tap coming sooner than delay after the last one it passed on.
 * Subclasses handle the tap in onViewClick.
 */
public class DebouncedClickListener implements View.OnClickListener {

    /** Shortest time between two handled taps, in ms. */
    public long delay = 500L;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < delay) {
            return;
        }
        lastClickTime = now;
        onViewClick(v);
    }

    public void onViewClick(View v) {
    }
}
