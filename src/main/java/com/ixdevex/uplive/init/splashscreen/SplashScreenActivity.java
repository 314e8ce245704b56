package com.ixdevex.uplive.init.splashscreen;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;

/**
 * The splash ad shown on the way into the app. The boolean extra "fromRegisterSuccess" is passed
 * on to MainActivity.
 */
public class SplashScreenActivity extends BaseActivity {
    private SplashScreenHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new SplashScreenHandler(this, getLayoutInflater(), null);
        setContentView(handler.getView());
    }

    @Override
    protected void onDestroy() {
        handler.cancelCountDown();
        super.onDestroy();
    }
}
