package com.ixdevex.uplive.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.util.AppUtils;

/**
 * A page: the views of one screen (or part of one). It reports user actions to its controller as
 * message codes; the controller calls back its public methods.
 */
public class BaseView implements ListAdapter, View.OnClickListener {
    protected BaseController controller;
    protected Context context;
    /** The root of the page's views. */
    protected View rootView;

    public BaseView(BaseController controller, LayoutInflater inflater, ViewGroup container) {
        this.controller = controller;
        this.context = controller.getActivity();
    }

    /**
     * Inflates the page's layout as its root, then runs initViews.
     */
    public void inflateView(int layoutRes, LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(layoutRes, container, false);
        initViews();
    }

    /**
     * Looks up and sets up the views once the root exists.
     */
    public void initViews() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView() {
        return rootView;
    }

    public String getStringById(int resId) {
        return controller.getStringById(resId);
    }

    public int getColorById(int resId) {
        return controller.getColorById(resId);
    }

    public void showLongSnackbarRes(int resId) {
        controller.showLongSnackbarRes(resId);
    }

    public void showLongSnackbar(String text) {
        controller.showLongSnackbar(text);
    }

    public void showMessage(String text) {
        controller.showLongSnackbar(text);
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(controller.activity);
    }

    public void postEventKey(String eventId) {
        controller.postEventKey(eventId);
    }

    public void postEventWithExtra(String eventId, String value) {
        controller.postEventWithExtra(eventId, value);
    }
}
