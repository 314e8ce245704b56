package com.ixdevex.uplive.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ixdevex.uplive.config.AppConfig;

import java.util.Locale;

/**
 * The device's whereabouts, as far as the system already knows them.
 */
public class ScreenKeeper {

    /**
     * The most recent location the system has from any provider, as "latitude,longitude", or ""
     * when none is known or location access is not granted. No new fix is requested.
     */
    public static String getLocation() {
        try {
            LocationManager manager = (LocationManager) AppConfig.appContext.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                return String.format(Locale.ENGLISH, "%.6f,%.6f", best.getLatitude(), best.getLongitude());
            }
        } catch (SecurityException e) {
            // location permission not granted
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
