package com.ixdevex.uplive.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * A part of a page (a panel, a row, a popup) that binds its own views and reports to the
 * controller.
 */
public class BaseHolder {
    protected BaseController controller;

    public BaseHolder(BaseController controller) {
        this.controller = controller;
    }

    /**
     * Looks up this part's views under the given root.
     */
    public void bindViews(View view) {
    }

    /**
     * Creates this part's own view under the parent (a list row); null when it makes none.
     */
    public View createView(ViewGroup parent) {
        return null;
    }

    public String getStringById(int resId) {
        return controller.getStringById(resId);
    }

    public void postEventKey(String eventId) {
        controller.postEventKey(eventId);
    }

    public void postEventWithExtra(String eventId, String value) {
        controller.postEventWithExtra(eventId, value);
    }
}
