package com.ixdevex.uplive;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * The app under Robolectric. Robolectric keeps static state from one test to the next in the same
 * JVM, where Android starts a new process: what the app and its libraries keep in statics is
 * cleared first, so each test starts like a new process. The JVM has no native library folder,
 * so SoLoader (which Fresco starts) is put in test mode, and Fresco is shut down to start afresh.
 */
public class TestUpliveApplication extends UpliveApplication {

    @Override
    public void onCreate() {
        try {
            for (Object database : new ArrayList<>(((Map<?, ?>) staticField("org.xutils.db.DbManagerImpl", "DAO_MAP").get(null)).values())) {
                ((Closeable) database).close();
            }
            ((Map<?, ?>) staticField("org.xutils.db.DbManagerImpl", "DAO_MAP").get(null)).clear();
            staticField("org.greenrobot.eventbus.EventBus", "defaultInstance").set(null, null);
            staticField(UserSession.class.getName(), "profile").set(null, null);
            staticField(UserSession.class.getName(), "profileLoaded").set(null, false);
            staticField(UserSession.class.getName(), "xutilsReady").set(null, false);
            // x.Ext.init takes an application only while none is kept: else the databases open
            // in the first test's folder.
            staticField("org.xutils.x$Ext", "app").set(null, null);
            staticField("com.ixdevex.uplive.live.LiveLevelConfig", "instance").set(null, null);
            staticField("com.ixdevex.uplive.profile.edit.PhotoBrowseState", "photos").set(null, null);
            GarudaClient.getInstance().disconnect();
            staticField("com.ixdevex.uplive.util.EditTextUtils", "sensitiveWords").set(null, new ArrayList<String>());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        UserSession.domainIpMap.clear();
        AppConfig.activeActivities.clear();
        SoLoader.setInTestMode();
        Fresco.shutDown();
        super.onCreate();
    }

    private static Field staticField(String className, String name) throws Exception {
        Field field = Class.forName(className).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
