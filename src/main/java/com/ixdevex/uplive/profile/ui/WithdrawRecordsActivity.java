/*
 * Builds a WithdrawRecordHandler with no parent view and makes its view the whole screen; all
 * further behaviour lies in that handler.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.WithdrawRecordHandler;

/**
 * The own withdrawals and their total.
 */
public class WithdrawRecordsActivity extends BaseActivity {
    private WithdrawRecordHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new WithdrawRecordHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }
}
