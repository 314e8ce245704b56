/*
 * A RecyclerHolder that also finds the item view's container FrameLayout once, at construction,
 * and exposes it as a public field.
 */
package com.ixdevex.uplive.widget;

import android.view.View;
import android.widget.FrameLayout;

import com.ixdevex.uplive.zibo.R;

/**
 * 可包装的RecyclerHolder
 */
public class WrappedRecyclerHolder extends RecyclerHolder {
    public FrameLayout container;

    public WrappedRecyclerHolder(View itemView) {
        super(itemView);
        container = (FrameLayout) itemView.findViewById(R.id.container);
    }
}
