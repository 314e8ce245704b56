/*
 * Hosts ExchangeHandler: it is created with this activity and its view becomes the content, and
 * the activity adds no behaviour of its own.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.ExchangeHandler;

/**
 * Exchange of coins for diamonds.
 */
public class ExchangeListActivity extends BaseActivity {
    private ExchangeHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ExchangeHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }
}
