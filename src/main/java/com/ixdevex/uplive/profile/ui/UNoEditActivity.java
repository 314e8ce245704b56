/*
 * Puts an UpliveCodeEditPresenter's view on screen. On back, a static flag kept by UnoEditFragment
 * decides whether the activity closes or the presenter handles the unsaved edit.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.edit.UnoEditFragment;
import com.ixdevex.uplive.profile.presenter.UpliveCodeEditPresenter;

/**
 * Sets the own Uplive code. The back key asks whether to save an unsaved change.
 */
public class UNoEditActivity extends BaseActivity {
    private UpliveCodeEditPresenter controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new UpliveCodeEditPresenter(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back only sends EVENT_EDIT and the activity stays open, leaving
        // the next step to the presenter.
        if (UnoEditFragment.unoChanged) {
            controller.sendEmptyMessage(UpliveCodeEditPresenter.EVENT_EDIT);
        } else {
            super.onBackPressed();
        }
    }
}
