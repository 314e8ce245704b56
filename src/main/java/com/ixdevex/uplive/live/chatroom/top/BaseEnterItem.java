package com.ixdevex.uplive.live.chatroom.top;

import android.view.View;
import android.view.animation.Interpolator;

import com.ixdevex.uplive.base.BaseController;

/**
 * One entrance banner view: it plays one entry at a time and tells its listener when done.
 */
public abstract class BaseEnterItem {
    protected View itemView;
    protected EnterItemListener listener;
    /** The room's controller, on whose thread the banner is laid out. */
    protected BaseController controller;
    protected boolean isPlaying;
    protected Interpolator interpolator;
    protected int duration;

    public BaseEnterItem(View itemView, EnterItemListener listener, BaseController controller) {
        this.itemView = itemView;
        this.listener = listener;
        this.controller = controller;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * How long one entry plays, in ms.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isBusy() {
        return isPlaying;
    }

    /**
     * Marks the item free for the next entry.
     */
    public void reset() {
        isPlaying = false;
    }

    /**
     * Looks up the item's views in itemView.
     */
    public abstract void bindViews();
}
