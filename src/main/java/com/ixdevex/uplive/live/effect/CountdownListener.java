package com.ixdevex.uplive.live.effect;

import android.os.Handler;

/**
 * Receives a fight's time-left warnings (message 2012 on handler) and its end.
 */
abstract class CountdownListener {

    Handler handler;

    CountdownListener(Handler handler) {
        this.handler = handler;
    }

    abstract void onFinished();
}
