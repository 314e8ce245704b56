/*
 * Builds a FollowHandler against the host activity and makes it the controller and view. It then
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
import com.ixdevex.uplive.profile.presenter.FollowHandler;

/**
 * The following tab of a profile: whom the user named by the screen's "uid" follows.
 */
public class FocusFragment extends BaseFragment {

    public static FocusFragment newInstance() {
        return new FocusFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement ActivityContext, or this cast throws
        // ClassCastException.
        FollowHandler handler = new FollowHandler((ActivityContext) getActivity(), inflater, container);
        controller = handler;
        handler.loadUser(null, getActivity().getIntent().getLongExtra("uid", UserSession.getUserId()));
        return handler.getView();
    }
}
