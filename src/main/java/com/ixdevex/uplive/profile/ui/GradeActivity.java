/*
 * Hosts GradeHandler, whose page reads the own profile from the session, so this activity only
 * creates the controller and shows its view.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.GradeHandler;

/**
 * The own grade and experience.
 */
public class GradeActivity extends BaseActivity {
    private GradeHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new GradeHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }
}
