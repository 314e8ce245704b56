// Stand-in for the maker's logging library (com.ixdevex.log.Logger): writes to android.util.Log
// under the tag given to init(). Plain messages only while logging is enabled; exceptions always.
package com.ixdevex.log;

import android.util.Log;

public class Logger {

    /**
     * True while debug messages are written; set by init.
     */
    public static boolean logEnabled = false;

    private static String tag = "Logger";

    public static void init(String appTag, boolean enabled) {
        tag = appTag;
        logEnabled = enabled;
    }

    public static void log(String msg) {
        if (logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Writes msg prefixed by a sub tag, e.g. "liveGift: ...".
     */
    public static void log(String subTag, String msg) {
        if (logEnabled) {
            Log.d(tag, subTag + ": " + msg);
        }
    }

    public static void logException(Throwable e) {
        Log.w(tag, String.valueOf(e), e);
    }
}
