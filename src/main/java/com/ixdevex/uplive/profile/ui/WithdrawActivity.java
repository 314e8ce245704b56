/*
 * Builds a WithdrawPresenter with no parent view and makes its view the whole screen; all further
 * behaviour lies in that presenter.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.WithdrawPresenter;

/**
 * Confirms a withdrawal of money.
 */
public class WithdrawActivity extends BaseActivity {
    private WithdrawPresenter controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new WithdrawPresenter(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }
}
