/*
 * Puts a ProfileOwnHandler's view in the tab and calls its loadProfile each time the tab becomes
 * visible, whether by resuming while shown or by being unhidden.
 */
package com.ixdevex.uplive.profile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.profile.presenter.ProfileOwnHandler;

/**
 * The own-profile tab of the main screen. The profile reloads each time the tab shows.
 */
public class ProfileFragment extends BaseFragment {

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        controller = new ProfileOwnHandler(this, inflater, container);
        return controller.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab also resumes with its activity. Skipping the load here leaves it to
        // onHiddenChanged when the tab is shown.
        if (!isHidden()) {
            ((ProfileOwnHandler) controller).loadProfile();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing can happen before onCreateView has set the controller, hence the null check.
        if (!hidden && controller != null) {
            ((ProfileOwnHandler) controller).loadProfile();
        }
    }
}
