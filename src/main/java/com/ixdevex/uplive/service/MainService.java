package com.ixdevex.uplive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started with the process. While it runs, Android keeps the
 * process (its push handling and a room's chat connection) alive when no screen is shown, and
 * starts it again after the process was killed.
 */
public class MainService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
