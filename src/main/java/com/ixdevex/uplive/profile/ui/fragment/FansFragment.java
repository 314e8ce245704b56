/*
 * Builds a FocusHandler against the host activity and makes it the controller and view. It then
 * loads users for the screen's "uid", falling back to UserSession.getUserId() when there is none.
 */
package com.ixdevex.uplive.profile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.profile.presenter.FocusHandler;

/**
 * The fans tab of a profile: the fans of the user named by the screen's "uid".
 */
public class FansFragment extends BaseFragment {

    public static FansFragment newInstance() {
        return new FansFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement ActivityContext, or this cast throws
        // ClassCastException.
        FocusHandler handler = new FocusHandler((ActivityContext) getActivity(), inflater, container);
        controller = handler;
        handler.loadUser(null, getActivity().getIntent().getLongExtra("uid", UserSession.getUserId()));
        return handler.getView();
    }
}
