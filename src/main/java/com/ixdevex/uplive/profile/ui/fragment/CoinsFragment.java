package com.ixdevex.uplive.profile.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.profile.presenter.ContributionRankHandler;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;

/**
 * The contribution rank of a user (the coins received) inside another screen; a tap on a row goes
 * to the listener.
 */
public class CoinsFragment extends BaseFragment {
    private OnUserClickListener listener;
    private long userId;

    public static CoinsFragment newInstance(OnUserClickListener listener, long userId) {
        CoinsFragment fragment = new CoinsFragment();
        fragment.listener = listener;
        fragment.userId = userId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContributionRankHandler handler = new ContributionRankHandler(this, inflater, container);
        controller = handler;
        handler.loadRank(listener, false, userId);
        return handler.getView();
    }

    /**
     * Shows the rank of another user.
     */
    public void setUserId(long userId) {
        this.userId = userId;
        if (controller != null) {
            ((ContributionRankHandler) controller).setUserId(userId);
        }
    }
}
