package com.ixdevex.uplive.stat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.ixdevex.purchase.track.PurchaseReporter;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {


    public static void trackEvent(AnalyticsEvent event) {
        try {
            MobclickAgent.onEvent(event.getContext(), event.getEventId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithParams(AnalyticsEvent event) {
        try {
            MobclickAgent.onEvent(event.getContext(), event.getEventId(), event.getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns silently on a null event. Both reports share one try block, so if the first throws,
     * for example when parseInt rejects a fractional amount such as "6.50", the global-build reports
     * below are skipped too.
     */
    public static void trackPurchase(AnalyticsEvent event) {
        if (event == null) {
            return;
        }
        try {
            if ("CNY".equals(event.getCurrency())) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("channel", "zibo_91");
                // Here the amount must be a whole-number string. The global-build reports below parse
                // it as a double instead.
                MobclickAgent.onEventValue(event.getContext(), "af_purchase_1", map, Integer.parseInt(event.getAmount()));
            }
            if (AppConfig.isGlobalBuild) {
                PurchaseReporter.reportPurchase(event.getContext().getApplicationContext(), Double.parseDouble(event.getAmount()), event.getCurrency());
                AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");
                adjustEvent.setRevenue(Double.parseDouble(event.getAmount()), event.getCurrency());
                Adjust.trackEvent(adjustEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEventWithGender(AnalyticsEvent event) {
        Map<String, String> map;
        if (event.getParams() != null) {
            map = event.getParams();
        } else {
            map = new HashMap<String, String>();
        }
        // Writes into the event's own params map when it has one. Any gender value other than 1 is
        // reported as female, and unlike the methods above, exceptions here are not caught.
        map.put("key_1", UserSession.getGender() == 1 ? "male" : "female");
        MobclickAgent.onEvent(event.getContext(), event.getEventId(), map);
    }
}
