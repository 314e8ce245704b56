package com.ixdevex.uplive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixdevex.uplive.live.ui.LiveWatchActivity;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.profile.ui.ProfileActivity;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;

/**
 * Starts the app's screens.
 */
public class Navigator {

    public static void startActivity(Context context, Class<?> activityClass) {
        startActivity(context, activityClass, null);
    }

    /**
     * @param extras the intent extras, or null
     */
    public static void startActivity(Context context, Class<?> activityClass, Bundle extras) {
        Intent intent = new Intent(context, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent);
    }

    public static void startActivity(Context context, Class<?> activityClass, String key, Parcelable value) {
        Bundle extras = new Bundle();
        extras.putParcelable(key, value);
        startActivity(context, activityClass, extras);
    }

    /**
     * Opens a web page in the app's web view.
     */
    public static void openUrl(Context context, String url) {
        startActivity(context, ComWebViewActivity.class, "webView", new WebViewModel(null, url));
    }

    public static void openUserProfile(Context context, long uid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("uid", uid);
        start(context, intent);
    }

    /**
     * Opens a live room to watch, known by its id only.
     */
    public static void openLiveRoom(Context context, long roomId) {
        openLiveRoom(context, 0, roomId);
    }

    /**
     * Opens the live room of an anchor to watch.
     */
    public static void openLiveRoom(Context context, long uid, long roomId) {
        LiveListModel room = new LiveListModel();
        room.setUid(uid);
        room.setRoomId(roomId);
        startActivity(context, LiveWatchActivity.class, "roominfo", room);
    }

    private static void start(Context context, Intent intent) {
        // Outside an Activity there is no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
