// Stand-in for the Adjust analytics SDK (com.adjust.sdk.AdjustConfig), which no registry here
// serves: accepts the set-up; nothing is sent anywhere.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }
}
