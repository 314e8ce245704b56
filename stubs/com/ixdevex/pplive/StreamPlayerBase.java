// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.StreamPlayerBase): a player bound to
// a container view. There is no camera, encoder or stream server here: the player reports through
// the callback as a device would (prepared, connected, started and a refresh on start; a refresh on a
// camera switch; stopped on stop), on the main thread, and plays nothing.
package com.ixdevex.pplive;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class StreamPlayerBase {

    private final StreamCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The player made last: the device has one camera and one encoder. */
    private static StreamPlayerBase latest;

    private boolean started;
    private boolean released;
    private boolean backCamera;

    public StreamPlayerBase(Activity activity, ViewGroup container, StreamParamsModel params, StreamCallback callback) {
        this.callback = callback;
        latest = this;
    }

    /**
     * The player made last, or null: what a test looks at where a device would be.
     */
    public static StreamPlayerBase latest() {
        return latest;
    }

    /**
     * Whether the stream is being pushed: started, and neither stopped nor released.
     */
    public boolean isStreaming() {
        return started && !released;
    }

    /**
     * The push to the stream server fails once, as on a broken connection, and the player reports
     * the error. Only a test's own call makes this happen: here there is no connection to lose.
     */
    public void failPush() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamError();
            }
        });
    }

    public void start() {
        if (started || released) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamPrepared();
                callback.onStreamConnected();
                callback.onStreamStarted();
                callback.onStreamRefresh();
            }
        });
    }

    /**
     * Starts the stream when it was not started yet; otherwise it is already going.
     */
    public void play() {
        start();
    }

    /**
     * Whether the back camera is in use; the front one is used first.
     */
    public boolean isBackCamera() {
        return backCamera;
    }

    /**
     * Turns to the other camera; the preview is then refreshed, as on a device.
     */
    public void switchCamera() {
        if (released) {
            return;
        }
        backCamera = !backCamera;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamRefresh();
            }
        });
    }

    // Nothing is played, so pausing, holding, muting and hiding the playback change nothing.

    public void pause() {
    }

    public void suspend() {
    }

    public void muteAudio(boolean muted) {
    }

    public void muteVideo(boolean muted) {
    }

    public void setPlaybackEnabled(boolean enabled) {
    }

    public void stop() {
        if (!started || released) {
            return;
        }
        started = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStreamStopped();
            }
        });
    }

    /**
     * After release the player reports nothing more.
     */
    public void release() {
        released = true;
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
