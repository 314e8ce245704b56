package com.ixdevex.uplive.calling;

import android.content.Context;
import android.os.PowerManager;

import com.ixdevex.uplive.config.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the screen awake for the length of a call or broadcast, through a wake lock held per
 * owner (needs the WAKE_LOCK permission).
 */
public class Calling {

    private static final Map<Object, PowerManager.WakeLock> locks = new HashMap<>();

    /**
     * Keeps the screen on for owner until release(owner), or until timeoutMs has passed. A lock
     * the owner already holds is replaced.
     *
     * @param bright full brightness; otherwise the screen may dim
     * @param tag    name of the lock in the system's diagnostics; null for the owner's class name
     */
    @SuppressWarnings("deprecation")
    public static synchronized void keepScreenOn(Object owner, long timeoutMs, boolean bright, String tag) {
        release(owner);
        PowerManager powerManager = (PowerManager) AppConfig.appContext.getSystemService(Context.POWER_SERVICE);
        int level = bright ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK;
        PowerManager.WakeLock lock = powerManager.newWakeLock(level | PowerManager.ON_AFTER_RELEASE,
                tag != null ? tag : "uplive:" + owner.getClass().getSimpleName());
        lock.setReferenceCounted(false);
        lock.acquire(timeoutMs);
        locks.put(owner, lock);
    }

    /**
     * Lets the screen sleep again for owner; nothing happens if it holds no lock.
     */
    public static synchronized void release(Object owner) {
        PowerManager.WakeLock lock = locks.remove(owner);
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
