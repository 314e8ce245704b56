package com.ixdevex.uplive.live.core;

import android.app.Application;

import com.ixdevex.uplive.config.AppConfig;

import java.io.File;

/**
 * Sets up the live part when the process starts.
 */
public class LiveInitializer {

    /**
     * Creates the media folders of the live part (images, voices, videos) under the app's cache
     * folder that AppConfig.initPaths worked out.
     */
    public void init(Application app) {
        String[] dirs = {AppConfig.imageDir, AppConfig.voiceDir, AppConfig.videoDir};
        for (String dir : dirs) {
            if (dir != null) {
                new File(dir).mkdirs();
            }
        }
    }
}
