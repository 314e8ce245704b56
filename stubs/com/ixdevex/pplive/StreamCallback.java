// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.StreamCallback): what a stream player
// reports to the screen that shows it.
package com.ixdevex.pplive;

import java.util.Map;

public interface StreamCallback {

    void onStreamPrepared();

    void onStreamConnected();

    void onStreamStarted();

    void onStreamStopped();

    void onStreamEnded();

    void onStreamError();

    void onStreamEvent(Map<String, String> event);

    void onStreamMessage(String message);

    void onStreamRefresh();

    void onStreamBlocked();
}
