package com.ixdevex.uplive.profile.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.profile.edit.GradePage;

/**
 * Controller for the grade page. The page shows the own profile from the session, so nothing is
 * loaded here.
 */
public class GradeHandler extends BaseController {

    private GradePage gradePage;

    public GradeHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        gradePage = new GradePage(this, inflater, parent);
        this.setView(gradePage);
    }

    @Override
    public ListAdapter getAdapter() {
        return gradePage;
    }
}
