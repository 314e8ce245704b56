package com.ixdevex.uplive.init.splash;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;

/**
 * The launcher: the splash, which signs the stored user in again or shows the sign-in page. An
 * int extra "loginerror" (a ResultResponse code) explains why the user was sent back here.
 */
public class SplashActivity extends BaseActivity {
    private SplashHandler splashHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashHandler = new SplashHandler(this, getLayoutInflater(), null);
        setContentView(splashHandler.getView());
        splashHandler.restartCheck();
    }

    @Override
    protected void onDestroy() {
        splashHandler.dismissSplash();
        super.onDestroy();
    }
}
