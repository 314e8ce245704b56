/*
 * Eagerly created singleton that runs the app's start-up sequence from Application.onCreate and
 * performs session-wide resets. onCreate sets the build flag first, then paths, logging, locale
 * and the network client, before the service, image pipeline, sharing SDKs, push, the preload
 * request that fills UserSession.domainIpMap and live setup that rely on them. onLogout and
 * switchEnvironment both clear session state, finish every tracked activity and cancel
 * notifications; switchEnvironment also flips the ApiUrls hosts and empties the domain-to-IP map.
 */
package com.ixdevex.uplive.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.alibaba.fastjson.JSON;
import com.ixdevex.log.Logger;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.pplive.LiveSdk;
import com.ixdevex.pppush.PushNotificationBuilder;
import com.ixdevex.pppush.PushTypeHelper;
import com.ixdevex.sdk.SdkManager;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.uplive.init.data.remote.SystemPreloadSource;
import com.ixdevex.uplive.init.data.remote.SystemPreloadSourceImpl;
import com.ixdevex.uplive.live.core.LiveInitializer;
import com.ixdevex.uplive.live.service.RoomServiceImpl;
import com.ixdevex.uplive.model.preload.IpModel;
import com.ixdevex.uplive.model.preload.SystemPreloadModel;
import com.ixdevex.uplive.proto.SystemPreload;
import com.ixdevex.uplive.push.PushReceiver;
import com.ixdevex.uplive.service.MainService;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.FileUtils;
import com.ixdevex.uplive.zibo.R;
import com.crashlytics.android.Crashlytics;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;
import java.util.List;


/**
 * Application组件初始化
 */

public class AppInitializer {

    private static AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    private AppInitializer() {
    }

    public void onCreate(final Application app) {
        // Must be assigned before initPaths and applyLocale below, since locale resolution and
        // document URLs branch on it.
        AppConfig.isGlobalBuild = "global".equals("zibo");
        if (AppConfig.isGlobalBuild) {
            // Crash reporting is set up only for global builds, using a key produced by
            // IntentResultHelper.decode.
            String key = IntentResultHelper.decode("Q3LHscwlURNU5ZE5WU0ZphNvb", "SGgkncdBGRs93SUFGol4E68tjyhX3Di8s60GqiK495mYcXGD4E");
            io.fabric.sdk.android.Fabric.with(app, key, new Crashlytics());
        }

        // Runs before the Fresco setup because the disk cache location is taken from
        // AppConfig.cacheDir and imageSubdir; it also stores the application context.
        AppConfig.initPaths(app);
        Logger.init("uplive", false);
        LiveSdk.init(app, false);
        SdkManager.getInstance().init(app, false);
        // Sets AppConfig.languageTag, which ApiUrls reads for document suffixes and chat URLs.
        LocaleManager.applyLocale(app);
        AppConfig.memoryClass = AppUtils.getMemoryClass(app);

        // The network client is initialized before loadSystemPreload issues its request.
        NetClient.init(app);

        app.startService(new Intent(app, MainService.class));


        FLog.setMinimumLoggingLevel(FLog.WARN);
        // The disk cache ends up in cacheDir + "images/", the same directory as
        // AppConfig.imageDir.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(app)
                .setBaseDirectoryPath(new File(AppConfig.cacheDir))
                //缓存文件放在cacheDir下名为images的目录中
                .setBaseDirectoryName(AppConfig.imageSubdir)
                .build();
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(app)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true).build();
        Fresco.initialize(app, config);

        AppConfig.channel = AppUtils.getChannelFromMeta(app, "UMENG_CHANNEL");

        // Example: channel "store" yields "Android/store version/1.5.3 " followed by the
        // place_ua_param string resource.
        AppConfig.userAgent = "Android/" + AppConfig.channel + " version/1.5.3";
        AppConfig.userAgent = AppConfig.userAgent + " " + app.getString(R.string.place_ua_param);

        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        IntentResultHelper.setDebugMode("zibo_91".contains("LocalDevelop"));

        IntentResultHelper.initQQ(app.getString(R.string.qq_app_id), app.getString(R.string.qq_app_key));
        IntentResultHelper.initWeibo(app.getString(R.string.weibo_app_id), app.getString(R.string.weibo_app_key));
        IntentResultHelper.initWeixin(app.getString(R.string.weixin_app_id), app.getString(R.string.weixin_app_key));


        // Install attribution, the extra share setup and Google sign-in are configured only in
        // global builds.
        if (AppConfig.isGlobalBuild) {
            IntentResultHelper.init(app);
            initAdjust(app);
            final String clientId = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
            IntentResultHelper.initGoogle(clientId);

        }

        PushTypeHelper.init(app, PushReceiver.getInstance(), AppConfig.isGlobalBuild);

        // The request is asynchronous; IP mappings reach UserSession.domainIpMap when the callback
        // runs, not before this call returns.
        loadSystemPreload(app);

        new LiveInitializer().init(app);

        // The shortcut is added on a background thread, and the flag is set only after addShortcut
        // returns, so if the process ends first the next launch tries again.
        if (!UserSession.isShortcutCreated() && !"google".equals("zibo_91")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.addShortcut(app);
                    UserSession.setShortcutCreated();
                }
            }).start();

        }

    }

    /**
     * Any exception is printed and swallowed so start-up continues without attribution tracking.
     */
    private void initAdjust(Application application) {
        try {
            AdjustConfig adjustConfig = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", "production");
            adjustConfig.setLogLevel(LogLevel.ASSERT);
            Adjust.onCreate(adjustConfig);

            application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }



    //加载预加载
    void loadSystemPreload(Context app) {
        try {
            SystemPreloadSource source = new SystemPreloadSourceImpl(app);
            new RoomServiceImpl(app);

            // The last stored preload supplies lastTime for the request; when nothing is stored
            // the request carries 0.
            final SystemPreloadModel preload = UserSession.getDb(UserSession.getDbConfig()).findFirst(SystemPreloadModel.class);
            SystemPreload.Request request = SystemPreload.Request.newBuilder()
                    .setLastTime(preload == null ? 0 : preload.getLastTime())
                    .build();

            source.requestPreload(request, new ResponseCallback<SystemPreloadModel>() {
                @Override
                public void onResponse(SystemPreloadModel model) {
                    List<IpModel> ips = null;
                    // A null response or one without IPs falls back to the IPs parsed from the
                    // stored preload's JSON text; if that is missing or unparsable, ips stays null
                    // and the map is left unchanged.
                    if (null == model || !AppUtils.isListNotEmpty(model.getIps())) {
                        if (null != preload) {
                            SystemPreloadModel storedModel = JSON.parseObject(preload.getText(), SystemPreloadModel.class);
                            if (null != storedModel) {
                                ips = storedModel.getIps();
                            }
                        }
                    } else {
                        ips = model.getIps();
                    }
                    if (AppUtils.isListNotEmpty(ips)) {
                        for (IpModel ipModel : ips) {
                            // put replaces any earlier address for the same domain, so fresh
                            // entries overwrite older ones.
                            UserSession.domainIpMap.put(ipModel.getDomain(), ipModel.getIpAddress());
                        }
                    }
                }
            }, null);


        } catch (Exception e) {
            // Failures are printed and swallowed so start-up is not aborted.
            e.printStackTrace();
        }
    }


    public void logLauncherActivity(Activity context) {
        Logger.log("initLauncherActivity");
    }

    public void initPush(Context context) {
        PushReceiver.uploadPushToken();
    }

    public void onLogout(Context context) {
        // Profile and session are cleared before the activities are finished; the flags are reset
        // so the next login syncs again with push enabled.
        UserSession.setProfile(null);
        UserSession.clearSession();
        clearActivities();
        PushNotificationBuilder.cancelNotifications(context);
        AppConfig.needsSync = true;
        AppConfig.pushEnabled = true;
    }

    /**
     * 清除缓存
     */
    public void clearCache(Context context) {
        FileUtils.deleteFile(new File(AppConfig.cacheDir));
    }

    /**
     * 更换开发环境
     */
    public void switchEnvironment(Context context) {
        // The session is cleared before the hosts change. Example: from PRODUCT, environment
        // becomes STAGE and applyEnvironment stores 0 and the staging hosts.
        UserSession.clearSession();
        if (ApiUrls.Environment.PRODUCT == ApiUrls.environment) {
            ApiUrls.environment = ApiUrls.Environment.STAGE;
        } else {
            ApiUrls.environment = ApiUrls.Environment.PRODUCT;
        }

        ApiUrls.applyEnvironment(ApiUrls.environment);
        // The cached IPs belong to the previous environment's domains, so they are dropped.
        UserSession.domainIpMap.clear();

        clearActivities();
        PushNotificationBuilder.cancelNotifications(context);
    }

    public void clearActivities() {
        // The size is read once before finishing; the list is emptied afterwards so finished
        // activities are no longer referenced.
        int len = AppConfig.activeActivities.size();
        for (int i = 0; i < len; ++i) {
            AppConfig.activeActivities.get(i).finish();
        }
        AppConfig.activeActivities.clear();
    }

    /**
     * 获取内存缓存配置
     */
    private Supplier<MemoryCacheParams> memoryCacheSupplier() {
        // Caps the memory cache at 20 MB with no limit on entry counts or entry size; the returned
        // supplier hands back the same params object on every get().
        final MemoryCacheParams params = new MemoryCacheParams(
                20 * ByteConstants.MB,          //可用于缓存的最大值
                Integer.MAX_VALUE,              //最多缓存条目个数
                20 * ByteConstants.MB,          //从内存缓存中逐出条目时，内存缓存可用的最大值 (内存缓存不超过该值)
                Integer.MAX_VALUE,              //驱逐缓存条目的最大个数
                Integer.MAX_VALUE);             //内存缓存中的单个条目的最大大小

        return new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return params;
            }

        };
    }

}
