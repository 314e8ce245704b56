/*
 * Hosts NickEditHandler and intercepts back. While the static NickEditPage.nickChanged is true,
 * back asks the controller to show the save dialog instead of closing the screen.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.edit.NickEditPage;
import com.ixdevex.uplive.profile.presenter.NickEditHandler;

/**
 * Edits the own nickname. The back key asks whether to save an unsaved change.
 */
public class NickEditActivity extends BaseActivity {
    private NickEditHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new NickEditHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    public void onBackPressed() {
        // The flag is static, so as long as it stays true, back never closes this screen by
        // itself.
        if (NickEditPage.nickChanged) {
            controller.sendEmptyMessage(NickEditHandler.SHOW_SAVE_DIALOG);
        } else {
            super.onBackPressed();
        }
    }
}
