package com.ixdevex.uplive;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * The app under Robolectric: the JVM has no native library folder, so SoLoader (which Fresco
 * starts) is put in test mode first; Fresco is shut down so that each test starts it afresh.
 */
public class TestUpliveApplication extends UpliveApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Fresco.shutDown();
        super.onCreate();
    }
}
