package com.ixdevex.uplive.main.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.main.focus.FocusHandler;

/**
 * Search users by nickname, Uplive code or id, and follow or unfollow them from the results.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FocusHandler handler = new FocusHandler(this, getLayoutInflater(), null);
        setContentView(handler.getView());
    }
}
