// Stand-in for the maker's share/sign-in library (com.ixdevex.share.GooglePlayUtils).
package com.ixdevex.share;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayUtils {

    /**
     * True when Google Play services are installed on the device.
     */
    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
