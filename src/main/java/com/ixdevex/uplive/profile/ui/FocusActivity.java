package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.FollowHandler;

/**
 * The users a user follows ("uid", the own by default; "hasToolBar").
 */
public class FocusActivity extends BaseActivity {
    private FollowHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new FollowHandler(this, getLayoutInflater(), null);
        // A uid of 0: uid and toolbar flag come from the intent.
        controller.loadUser(null, 0);
        setContentView(controller.getView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.refreshIfSelf();
    }
}
