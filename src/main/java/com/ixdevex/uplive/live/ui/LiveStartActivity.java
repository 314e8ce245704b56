package com.ixdevex.uplive.live.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.live.start.LiveStartHandler;

/**
 * The setup screen before going live: LiveStartHandler with its LiveStartView.
 */
public class LiveStartActivity extends BaseActivity {
    private LiveStartHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new LiveStartHandler(this, getLayoutInflater(), null);
        setContentView(handler.getView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the room and the stream settings once the avatar check passes; back from a
        // share, it launches the live show.
        handler.prepareLive();
    }

    @Override
    public void onBackPressed() {
        // Leaving the setup cancels the room created for it.
        handler.sendEmptyMessage(3005);
        super.onBackPressed();
    }
}
