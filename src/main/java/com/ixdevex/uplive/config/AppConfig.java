/*
 * Process-wide settings kept in mutable static fields: storage paths derived by initPaths, build
 * and feature flags, the user agent, the current language tag and the list of open activities that
 * AppInitializer finishes on logout or environment switch. AppInitializer.onCreate and
 * LocaleManager fill most values during start-up, so code reading them earlier sees only the
 * defaults below.
 */
package com.ixdevex.uplive.config;

import android.content.Context;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Application的配置类
 */

public class AppConfig {
    /**
     * These directory paths are null until initPaths runs.
     */
    public static String cacheDir;
    public static String imageDir;
    public static String voiceDir;
    public static String videoDir;

    public static String userAgent;

    public static String imageSubdir;
    public static final String appNameSpaced = "  uplive";
    public static final String appName = "uplive";
    public static final String preloadDbName = "preload.db";

    public static String rootDir;

    public static Context appContext;            //Application Context

    /**
     * Set at start-up by AppInitializer.onCreate; when false, LocaleManager forces simplified
     * Chinese and ApiUrls.getDocUrl uses the _show and _zibo page variants.
     */
    public static boolean isGlobalBuild = true;

    public static boolean logEnabled = true;
    public static boolean sessionFlag = false;
    public static String channel;
    /**
     * Holds a key of LocaleManager.localeOptions, written by LocaleManager.storeLocale and read
     * for document suffixes and chat URLs.
     */
    public static String languageTag = "zh-CN";             //当前设定的语言标识

    public static int memoryClass = 256;
    public static int lowMemoryClass = 128;

    /**
     * Set to "p" or "s" by ApiUrls.applyEnvironment together with the hosts.
     */
    public static String platformCode = "p";

    /**
     * AppInitializer.clearActivities finishes each entry and then empties the list.
     */
    public static List<BaseActivity> activeActivities = new ArrayList<>();

    public static boolean pushEnabled = true;

    /**
     * Reset to true on logout, together with pushEnabled.
     */
    public static boolean needsSync = true;

    /** Whether the live room's top bar shows the name beside the live icon. */
    public static boolean showLiveIconName = true;

    /**
     * Must run before the image pipeline is configured, because that reads cacheDir and
     * imageSubdir. Example: root "R" and package suffix "S" give cacheDir "R/S/", imageDir
     * "R/S/images/", voiceDir "R/S/voices/".
     */
    public static void initPaths(Context context) {
        AppConfig.appContext = context;
        rootDir = AppUtils.getStorageRootPath(context);
        cacheDir = rootDir + "/" + AppUtils.getPackageSuffix(context) + "/";
        imageSubdir = "images/";
        imageDir = cacheDir + imageSubdir;
        voiceDir = cacheDir + "voices/";
        videoDir = cacheDir + "videos/";

        if ("localDevelop".equals("zibo_91")) {
            // Restores the environment last saved by ApiUrls.applyEnvironment; a missing key reads
            // as 1, meaning production.
            int environmentFlag = UserSession.getPreferences(UserSession.PREFS_NAME).getInt("environment", 1);
            if (environmentFlag == 1) {     //0 为stage环境，默认为生产环境
                ApiUrls.applyEnvironment(ApiUrls.Environment.PRODUCT);
            } else {
                ApiUrls.applyEnvironment(ApiUrls.Environment.STAGE);
            }
        }

    }

    /**
     * Exact match against "ar-EG", the only Arabic tag in LocaleManager.localeOptions.
     */
    public static boolean isArabicLocale() {
        return LocaleManager.AR_EG.equals(languageTag);
    }




}
