/*
 * Puts a SignatureEditPresenter's view on screen. On back, a static flag kept by SignEditFragment
 * decides whether the activity closes or the presenter handles the unsaved edit.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.edit.SignEditFragment;
import com.ixdevex.uplive.profile.presenter.SignatureEditPresenter;

/**
 * Edits the own signature. The back key asks whether to save an unsaved change.
 */
public class SignEditActivity extends BaseActivity {
    private SignatureEditPresenter controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new SignatureEditPresenter(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    public void onBackPressed() {
        // While the flag is set, back only sends EVENT_EDIT and the activity stays open, leaving
        // the next step to the presenter.
        if (SignEditFragment.signChanged) {
            controller.sendEmptyMessage(SignatureEditPresenter.EVENT_EDIT);
        } else {
            super.onBackPressed();
        }
    }
}
