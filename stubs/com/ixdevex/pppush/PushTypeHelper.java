// Stand-in for the maker's push library (com.ixdevex.pppush.PushTypeHelper). There is no push
// service here: init registers the app's listener, and a token or a message is handed to it by
// whoever has one (a test, or a caller standing in for the push service) through deliverToken and
// deliverMessage.
package com.ixdevex.pppush;

import android.content.Context;

public class PushTypeHelper {

    private static Context appContext;
    private static PushListener listener;

    /**
     * @param global whether the build is the global one, which picks the push service; the stand-in has only one (GETUI)
     */
    public static void init(Context context, PushListener pushListener, boolean global) {
        appContext = context.getApplicationContext();
        listener = pushListener;
    }

    /**
     * The push type in use, as the number the app reports to its service.
     */
    public static int getCurrentType() {
        return PushType.GETUI.ordinal();
    }

    /**
     * Hands a push token to the registered listener, as the push service does once the device is
     * registered.
     */
    public static void deliverToken(String token) {
        if (listener != null) {
            listener.onBind(appContext, PushType.GETUI, token);
        }
    }

    /**
     * Hands a push message to the registered listener; isNotified tells whether the user opened it
     * from the notification bar.
     */
    public static void deliverMessage(String message, boolean isNotified) {
        if (listener != null) {
            listener.onReceiveMessage(appContext, PushType.GETUI, message, isNotified);
        }
    }
}
