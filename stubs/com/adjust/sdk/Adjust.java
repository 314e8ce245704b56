// Stand-in for the Adjust analytics SDK (com.adjust.sdk.Adjust), which no registry here serves:
// accepts the set-up, lifecycle and tracking calls; nothing is sent anywhere.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig config) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
