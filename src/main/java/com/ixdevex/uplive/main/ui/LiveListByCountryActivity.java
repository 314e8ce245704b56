/*
 * Builds a country live-room list from the intent extras, shows its view, and releases the list
 * controller when the activity is destroyed.
 */
package com.ixdevex.uplive.main.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.main.live.LiveListController;

/**
 * The live rooms of one country: extras "countryCode" and "countryName" (shown as the title).
 */
public class LiveListByCountryActivity extends BaseActivity {
    private LiveListController listController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras reach the controller as null. The null takes the place where the tab
        // fragments pass their container.
        listController = new LiveListController(this, getLayoutInflater(), null,
                getIntent().getStringExtra("countryCode"), getIntent().getStringExtra("countryName"));
        setContentView(listController.getView());
    }

    @Override
    protected void onDestroy() {
        // The controller is released before the base class runs its own teardown.
        listController.release();
        super.onDestroy();
    }
}
