package com.ixdevex.uplive.main.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.main.live.MainController;

/**
 * The main screen: the live lists and the profile under the bottom bar with the go-live button.
 * Extras: "fromRegisterSuccess" (just signed up, read by the page); "t", the type of a tapped
 * push: 500 (a followed anchor went live) opens the follow list.
 */
public class MainActivity extends BaseActivity {
    private MainController mainController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainController = new MainController(this, getLayoutInflater(), null);
        setContentView(mainController.getView());

        if ("500".equals(getIntent().getStringExtra("t"))) {
            // The live tab's pages exist once the first layout has run.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    mainController.showLiveFeed();
                }
            });
        }
    }
}
