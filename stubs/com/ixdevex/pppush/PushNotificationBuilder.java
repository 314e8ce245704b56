// Stand-in for the maker's push library (com.ixdevex.pppush.PushNotificationBuilder): builds a
// push notification and posts it through the NotificationManager.
package com.ixdevex.pppush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class PushNotificationBuilder {

    private static final String CHANNEL_ID = "push";

    private final Context context;
    private String title;
    private String content;
    private long notifyId;
    private Intent intent;
    private int priority;
    private long groupId;
    private int largeIcon;
    private int smallIcon;
    private boolean autoCancel;
    private int defaults;

    private PushNotificationBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushNotificationBuilder create(Context context) {
        return new PushNotificationBuilder(context);
    }

    /**
     * Removes every notification this app has posted.
     */
    public static void cancelNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public PushNotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public PushNotificationBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * A later notification with the same id replaces this one.
     */
    public PushNotificationBuilder setNotifyId(long notifyId) {
        this.notifyId = notifyId;
        return this;
    }

    /**
     * The activity the notification opens.
     */
    public PushNotificationBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * NotificationCompat priority, from PRIORITY_MIN (-2) to PRIORITY_MAX (2).
     */
    public PushNotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Notifications with the same group id are grouped together.
     */
    public PushNotificationBuilder setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public PushNotificationBuilder setLargeIcon(int resId) {
        this.largeIcon = resId;
        return this;
    }

    public PushNotificationBuilder setSmallIcon(int resId) {
        this.smallIcon = resId;
        return this;
    }

    public PushNotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    /**
     * Notification.DEFAULT_* flags (sound, vibration, lights); 0 for none.
     */
    public PushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(smallIcon)
                .setPriority(priority)
                .setAutoCancel(autoCancel)
                .setDefaults(defaults)
                .setGroup(String.valueOf(groupId));
        if (largeIcon != 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }
        }
        if (intent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, (int) notifyId, intent, flags));
        }
        manager.notify((int) notifyId, builder.build());
    }
}
