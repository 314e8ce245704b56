package com.ixdevex.uplive.live;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;

import java.util.Map;

/**
 * Passes on what the stream player reports on the live screen: errors to the user, events to the
 * log.
 */
public class LiveEventHelper {

    /**
     * Shows a stream error on the live screen.
     */
    public static void showError(String message, BaseController controller) {
        Logger.log("liveEvent", "error " + message);
        controller.showLongSnackbar(message);
    }

    /**
     * Writes each entry of a player event (its state, bit rate and the like) to the log.
     */
    public static void handleEvent(Map<String, String> event, BaseController controller) {
        if (event == null) {
            return;
        }
        for (Map.Entry<String, String> entry : event.entrySet()) {
            Logger.log("liveEvent", entry.getKey() + "=" + entry.getValue());
        }
    }
}
