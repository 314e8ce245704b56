package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.RechargeHandler;

/**
 * The diamond balance and the recharge offers; billing is connected while the screen is started.
 */
public class DiamondListActivity extends BaseActivity {
    private RechargeHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new RechargeHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a payment screen that gave no answer.
        controller.resumePendingPay();
    }

    @Override
    protected void onStop() {
        controller.onStop();
        super.onStop();
    }
}
