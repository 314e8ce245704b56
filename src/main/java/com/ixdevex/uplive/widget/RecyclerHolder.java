package com.ixdevex.uplive.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixdevex.uplive.base.BaseController;

/**
 * A row of a RecyclerAdapter: binds one item and reports taps to the controller.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected BaseController manager;
    /** The item bound last. */
    protected Object data;

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    public RecyclerHolder(BaseController manager, View itemView) {
        super(itemView);
        this.manager = manager;
    }

    public void setDatas(Object data) {
        this.data = data;
    }

    /**
     * Binds the item at the given adapter position.
     */
    public void setDatas(Object data, int position) {
        setDatas(data);
    }

    @Override
    public void onClick(View v) {
    }

    public void postEventKey(String eventId) {
        manager.postEventKey(eventId);
    }

    public void postEventWithExtra(String eventId, String value) {
        manager.postEventWithExtra(eventId, value);
    }
}
