// Stand-in for the maker's SDK hub (com.ixdevex.sdk.SdkManager): sets up the third-party SDKs. The
// stand-ins here need no set-up, so init only accepts the call.
package com.ixdevex.sdk;

import android.app.Application;

public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application app, boolean debug) {
    }
}
