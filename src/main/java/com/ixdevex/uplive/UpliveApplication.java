package com.ixdevex.uplive;

import android.app.Application;

import com.ixdevex.uplive.config.AppInitializer;

/**
 * The app's process: sets everything up through AppInitializer.
 */
public class UpliveApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().onCreate(this);
    }
}
