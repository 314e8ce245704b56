// Stand-in for the maker's streaming SDK (com.ixdevex.pplive.LiveSdk). There is no camera,
// encoder or stream server here, so setting up the SDK has nothing to do.
package com.ixdevex.pplive;

import android.app.Application;

public class LiveSdk {

    public static void init(Application app, boolean debug) {
    }
}
