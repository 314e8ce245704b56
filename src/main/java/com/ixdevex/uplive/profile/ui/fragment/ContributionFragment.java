/*
 * Builds a ContributionRankHandler as this tab's controller and view, and starts its rank load for
 * the screen's "uid" with no row listener.
 */
package com.ixdevex.uplive.profile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.profile.presenter.ContributionRankHandler;

/**
 * The contribution tab of a profile: the rank of the user named by the screen's "uid".
 */
public class ContributionFragment extends BaseFragment {

    public static ContributionFragment newInstance() {
        return new ContributionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContributionRankHandler handler = new ContributionRankHandler(this, inflater, container);
        controller = handler;
        // Without a "uid" extra, getLongExtra falls back to UserSession.getUserId(), so the tab
        // then ranks that user instead.
        handler.loadRank(null, false, getActivity().getIntent().getLongExtra("uid", UserSession.getUserId()));
        return handler.getView();
    }
}
