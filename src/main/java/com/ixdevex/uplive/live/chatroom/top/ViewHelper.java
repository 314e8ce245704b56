package com.ixdevex.uplive.live.chatroom.top;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The views of a panel that are shown and hidden together with the panel (see
 * BaseEffectView.setPanelVisible).
 */
public class ViewHelper {
    private final List<View> views = new ArrayList<>();

    public void register(View view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    public void setVisible(boolean visible) {
        for (View view : views) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
