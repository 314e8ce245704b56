package com.ixdevex.uplive.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.zibo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives one page: pages, holders and presenters post message codes to it, and handleMessage
 * answers by calling back on the page. It runs on the main thread.
 */
public abstract class BaseController extends Handler {
    /** The screen this controller works in. */
    public BaseActivity activity;
    /** The fragment hosting this controller, or null when an Activity hosts it directly. */
    public Fragment fragment;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    /** The page set by setView. */
    protected BaseView view;

    private DialogHelper dialogHelper;
    private Dialog loadingDialog;

    public BaseController(ActivityContext activityContext, LayoutInflater inflater, ViewGroup container) {
        super(Looper.getMainLooper());
        this.activity = (BaseActivity) activityContext;
        this.inflater = inflater;
        this.container = container;
    }

    public BaseController(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        this((ActivityContext) fragment.getActivity(), inflater, container);
        this.fragment = fragment;
    }

    public BaseController(BaseActivity activity) {
        this(activity, activity.getLayoutInflater(), null);
    }

    /**
     * @return the page this controller shows
     */
    public abstract ListAdapter getAdapter();

    /**
     * @return the root view of the page
     */
    public View getView() {
        return getAdapter().getView();
    }

    public void setView(BaseView view) {
        this.view = view;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public String getStringById(int resId) {
        return activity.getString(resId);
    }

    public int getColorById(int resId) {
        return activity.getResources().getColor(resId);
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = getDialogHelper().createProgressDialog();
        }
        if (!activity.isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLongSnackbarRes(int resId) {
        showLongSnackbar(getStringById(resId));
    }

    public void showLongSnackbar(String text) {
        View root = activity.findViewById(android.R.id.content);
        if (root != null && text != null) {
            Snackbar.make(root, text, Snackbar.LENGTH_LONG).show();
        }
    }

    public void showNetError() {
        showLongSnackbarRes(R.string.net_error);
    }

    /**
     * A message with a single OK button.
     */
    public void showDialogRes(int messageRes) {
        getDialogHelper().showMessageRes(messageRes);
    }

    /**
     * A message with a single OK button.
     */
    public void showDialogText(String message) {
        getDialogHelper().showMessageNotCancelable(message);
    }

    /**
     * A list of items to pick one from.
     */
    public void showListDialog(String[] items, DialogInterface.OnClickListener listener) {
        getDialogHelper().showListDialog(items, listener);
    }

    /**
     * A title of 0 means none; a button of 0 is hidden.
     */
    public void showDialogRes(int titleRes, int messageRes, int negativeRes, int positiveRes,
                              DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        getDialogHelper().showAlertResDialog(titleRes, messageRes, negativeRes, positiveRes, negativeListener, positiveListener);
    }

    public void showConfirmDialog(String title, String message, String negative, String positive,
                                  DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        getDialogHelper().createAlertDialog(title, message, negative, positive, negativeListener, positiveListener);
    }

    /**
     * Like showConfirmDialog, but the dialog can't be cancelled: one of its buttons must be used.
     */
    public void showForcedDialog(String title, String message, String negative, String positive,
                                 DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        getDialogHelper().showAlertDialog(title, message, negative, positive, negativeListener, positiveListener);
    }

    public void showToast(int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reports an analytics event.
     */
    public void postEventKey(String eventId) {
        EventTracker.trackEvent(new AnalyticsEvent(activity, eventId));
    }

    /**
     * Reports an analytics event with one value, under key_1.
     */
    public void postEventWithExtra(String eventId, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_1", value);
        EventTracker.trackEventWithParams(new AnalyticsEvent(activity, eventId, params));
    }

    protected DialogHelper getDialogHelper() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(activity);
        }
        return dialogHelper;
    }
}
