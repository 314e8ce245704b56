package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.profile.presenter.WeChatBindHandler;

/**
 * Binds a WeChat account for withdrawals.
 */
public class BindWeChatActivity extends BaseActivity {
    private WeChatBindHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new WeChatBindHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the WeChat authorization without an answer.
        controller.clearPendingBind();
    }
}
