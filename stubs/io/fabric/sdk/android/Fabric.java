// Stand-in for the Fabric SDK (io.fabric.sdk.android.Fabric), which no registry here serves:
// accepts the set-up of its kits; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, String apiKey, Object... kits) {
    }
}
