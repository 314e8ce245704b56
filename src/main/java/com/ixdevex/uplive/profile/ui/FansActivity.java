package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.edit.FansPage;
import com.ixdevex.uplive.profile.presenter.FocusHandler;

/**
 * A user's fans ("uid", the own by default; "hasToolBar"), with follow-back buttons on the own
 * list.
 */
public class FansActivity extends BaseActivity {
    private FocusHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new FocusHandler(this, getLayoutInflater(), null);
        // A uid of 0: uid and toolbar flag come from the intent.
        controller.loadUser(null, 0);
        ((FansPage) controller.getAdapter()).setRefreshAction(102);
        setContentView(controller.getView());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        controller.refreshIfSelf();
    }
}
