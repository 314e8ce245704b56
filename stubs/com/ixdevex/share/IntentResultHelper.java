// Stand-in for the maker's share/sign-in library (com.ixdevex.share.IntentResultHelper). There is
// no platform SDK or network here: the platform keys are accepted and not used, an authorization
// answers at once with an account of that platform bound to this device, and a share reports
// success (see ShareRequest). Whether a platform's app is installed is asked of the PackageManager.
package com.ixdevex.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

public class IntentResultHelper {

    private static final String PREFS_NAME = "ixdevex_share";

    /**
     * Does NOT decode anything: the encoded key stays unreadable here, so this answers null.
     */
    public static String decode(String data, String key) {
        return null;
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Platform keys: the stand-in reaches no platform, so they are accepted and not kept.
     */
    public static void initQQ(String appId, String appKey) {
    }

    public static void initWeibo(String appId, String appKey) {
    }

    public static void initWeixin(String appId, String appKey) {
    }

    public static void init(Application app) {
    }

    public static void initGoogle(String clientId) {
    }

    /**
     * True when the platform's app is installed (always true for COPY_LINK).
     */
    public static boolean isPlatformInstalled(Context context, SharePlatform platform) {
        if (platform.packageName == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ShareRequest create(Activity activity) {
        return new ShareRequest();
    }

    /**
     * Answers on the main thread with the account of this device on the platform: openId
     * "&lt;platform&gt;-&lt;device-local id&gt;" (the same id on every call), unionId equal to the openId
     * and a nickname made from both.
     */
    public static void authorize(Activity activity, final SharePlatform platform, final ShareAuthListener listener) {
        String deviceId = getDeviceLocalId(activity);
        String name = platform.name().toLowerCase(Locale.US);
        String openId = name + "-" + deviceId;
        final WeChatAuthResult result = new WeChatAuthResult(openId, openId, name + "_" + deviceId.substring(0, 6));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthorized(platform, result);
            }
        });
    }

    /**
     * A random id made on first use and kept in this app's preferences.
     */
    private static String getDeviceLocalId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
