/*
 * Shows the own contribution rank: the controller is built with this activity, and loadRank runs
 * with the session's uid as the own list. The page exists from construction, so loading can start
 * before setContentView.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.profile.presenter.ContributionRankHandler;

/**
 * Who gave the own user the most coins.
 */
public class ContributionActivity extends BaseActivity {
    private ContributionRankHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ContributionRankHandler(this, getLayoutInflater(), null);
        // A null listener is passed because isMine is true, so the own list with its toolbar needs
        // no row listener.
        controller.loadRank(null, true, UserSession.getUserId());
        setContentView(controller.getView());
    }
}
