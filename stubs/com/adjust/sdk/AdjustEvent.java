// Stand-in for the Adjust analytics SDK (com.adjust.sdk.AdjustEvent), which no registry here
// serves: one event to track.
package com.adjust.sdk;

public class AdjustEvent {

    public AdjustEvent(String eventToken) {
    }

    public void setRevenue(double revenue, String currency) {
    }
}
