package com.ixdevex.uplive.settings.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.settings.page.AboutView;

/**
 * Controller of the about screen; the page itself opens the documents and runs the update check.
 */
public class AboutPresenter extends BaseController {

    private AboutView aboutView;

    public AboutPresenter(ActivityContext activityContext, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activityContext, inflater, viewGroup);
        aboutView = new AboutView(this, inflater, viewGroup);
        setView(aboutView);
    }

    @Override
    public ListAdapter getAdapter() {
        return aboutView;
    }
}
