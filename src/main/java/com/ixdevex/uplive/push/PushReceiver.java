/*
 * Saves the push token handed over by the push library and routes incoming push messages. onBind
 * stores the token and push type in the "push" preferences and then calls uploadPushToken, which
 * sends them to the profile service once per logged-in user id. onReceiveMessage drops the message
 * if the user's profile turns pushes off or the message is addressed to another account. Otherwise
 * it reads the "aps" → "alert" JSON object and, while the app is in the foreground, posts a
 * PushDialogEvent on the EventBus. In the background it either starts an activity directly or
 * builds a system notification whose intent opens a profile, web page, live room or the splash
 * screen.
 */
package com.ixdevex.uplive.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.ixdevex.event.EventBus;
import com.ixdevex.log.Logger;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.pppush.PushListener;
import com.ixdevex.pppush.PushNotificationBuilder;
import com.ixdevex.pppush.PushType;
import com.ixdevex.pppush.PushTypeHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.user.service.ProfileSetRequest;
import com.ixdevex.uplive.live.ui.LiveShowActivity;
import com.ixdevex.uplive.live.ui.LiveWatchActivity;
import com.ixdevex.uplive.main.ui.MainActivity;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListUpdateEvent;
import com.ixdevex.uplive.model.live.PushDialogEvent;
import com.ixdevex.uplive.model.user.ProfileSettingsModel;
import com.ixdevex.uplive.profile.ui.ProfileActivity;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.init.splash.SplashActivity;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.JsonWrapper;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存推送token并处理收到的推送消息
 */
public class PushReceiver implements PushListener {

    static AlertDialog alertDialog;

    /**
     * Does nothing when logged out or when no non-empty token is stored. The "commited" flag is
     * keyed by user id, so a different account on the same device uploads the token again.
     */
    public static void uploadPushToken() {
        if (UserSession.isLoggedIn()) {
            SharedPreferences preferences = UserSession.getPreferences("push");
            // All three conditions must hold: a token key exists, its value is non-empty, and this
            // user's committed flag is not yet true.
            if (preferences.contains("token") && !TextUtils.isEmpty(preferences.getString("token", "")) && !preferences.getBoolean("commited" + UserSession.getUserId(), false)) {
                ProfileSetRequest request = new ProfileSetRequest();
                // The push type comes from the "type" preference and defaults to 0 when missing.
                request.send(ProfileSet.Request.newBuilder().setPushToken(preferences.getString("token", "")).setPushTypeValue(preferences.getInt("type", 0)).build(), new ResponseCallback<ResponseBaseModel>() {

                    @Override
                    public void onResponse(ResponseBaseModel model) {
                        // Only a success code marks the token as committed; a null or failed
                        // response leaves the flag unset, so a later call retries the upload.
                        if (model != null && model.getCode() == ResultResponse.Code.SC_SUCCESS) {
                            UserSession.getPreferences("push").edit().putBoolean("commited" + UserSession.getUserId(), true).apply();
                        }
                    }
                }, null);
            }
        }
    }

    @Override
    public void onBind(Context context, PushType pushType, String pushToken) {
        Logger.log("onBind.pushToken=" + pushToken + " pushType= " + pushType);
        // The token is written before the upload because uploadPushToken reads it back from these
        // preferences. The stored type is PushTypeHelper.getCurrentType(), not the pushType
        // argument.
        UserSession.getPreferences("push").edit().putInt("type", PushTypeHelper.getCurrentType()).putString("token", pushToken).apply();
        uploadPushToken();
    }

    @Override
    public void onReceiveMessage(Context context, PushType pushType, String pushmessage, boolean isNotified) {

        Logger.log("pushType= " + pushType + " onReceiveMessage.pushmessage=" + pushmessage);
        try {
            // Any exception while reading the profile drops the message. A null settings model
            // lets it through, and any push value other than 1 drops it.
            ProfileSettingsModel settingsModel = UserSession.getProfile().getProfileSettingsModel();
            //检查是否关闭推送
            if (settingsModel != null && settingsModel.getPush() != 1) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        String ids = null;
        // Expected shape: a top-level "aps" object, an optional "p" id string inside it, and the
        // payload in "aps.alert".
        JsonWrapper jo = new JsonWrapper(pushmessage);
        if (jo != null) {
            jo = jo.getObject("aps");
        }
        if (jo != null) {
            if (jo.has("p")) {
                ids = jo.getString("p");
                jo = jo.getObject("alert");
            } else {
                jo = jo.getObject("alert");
            }
            // "r" names the target account; a message for a different account id is ignored.
            if (jo != null && jo.has("r") && !jo.getString("r").equals(UserSession.getAccountId())) {
                return;
            }
        }

        if (jo != null) {

            // The type stays 0 when "t" is absent. Types 500 and 501 are reported to analytics as
            // host and operator pushes shown.
            int type = 0;
            if (jo.has("t")) {
                type = jo.getInt("t");
                if (type == 500) {
                    EventTracker.trackEvent(new AnalyticsEvent(context, "host_push_shown"));
                } else if (type == 501) {
                    EventTracker.trackEvent(new AnalyticsEvent(context, "op_push_shown"));
                }
            }

            //是否 在前台则显示dialog
            try {
                // Foreground path. Any exception inside it is logged and control falls through to
                // the background handling below, so a malformed field can turn a dialog into a
                // notification or activity start.
                if (!AppUtils.isAppInBackground(context)) {

                    //运营推送
                    if (type != 501 && !AppConfig.pushEnabled) {
                        return;
                    }

                    //如果是关注列表的更新数据的推送,需要推送过来后即时更新列表
                    if ("500".equals(jo.getString("t"))) {
                        EventBus.post(new LiveListUpdateEvent("LIVE_LIST_FOCUS_NEW"));
                    }

                    //直播间内推送
                    PushDialogEvent event = new PushDialogEvent();
                    if (jo.has("s")) {
                        event.setUid(jo.getLong("s"));
                    }
                    if (jo.has("body")) {
                        event.setBody(jo.getString("body"));
                    }
                    if (jo.has("roomid")) {
                        event.setRoomid(jo.getLong("roomid"));
                    }
                    if (jo.has("u")) {
                        String uri = jo.getString("u");
                        if (uri.startsWith("profile://")) {
                            event.setUid(Long.parseLong(uri.substring(10)));
                        } else {
                            event.setUrl(uri);
                        }
                    }
                    EventBus.post(event);
                    return;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

            Intent intent;
            //系统通知栏
            if (isNotified) {
                Logger.log("onReceive isNotified=" + isNotified + ",application=" + context);
                if (!UserSession.isLoggedIn()) {
                    intent = new Intent(context, SplashActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // Extras on this path are strings, while the notification path below puts
                    // "fuid" and "gid" as longs. A "g" value of "0" adds no "gid".
                    intent = new Intent(context, MainActivity.class);
                    if (jo != null) {
                        intent.putExtra("fuid", jo.getString("s"));
                        String gid = jo.getString("g");
                        if (!"0".equals(gid)) {
                            intent.putExtra("gid", gid);
                        }
                        if (!TextUtils.isEmpty(ids)) {
                            intent.putExtra("p", ids);
                            intent.putExtra("c", jo.getString("body"));
                        }
                        if (jo.has("t")) {
                            intent.putExtra("t", jo.getString("t"));
                        }
                        if (jo.has("j")) {
                            intent.putExtra("j", jo.getString("j"));
                        }
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
                    // Context that need not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                // An empty message produces no notification.
                if (!TextUtils.isEmpty(pushmessage)) {
                    Map<String, String> map = new HashMap<String, String>();
                    if (jo != null && jo.has("t")) {
                        map.put("t", jo.getString("t"));
                    }
                    if (jo != null && jo.has("g")) {
                        map.put("g", jo.getString("g"));
                    }

                    //有r则看下字段是跟谁相关 某些用户只能看属于他自己的推送
                    if (jo != null && jo.has("r") && !jo.getString("r").equals(UserSession.getAccountId())) {
                        return;
                    }
                    // The group id and sender uid are read as longs. They are used both for the
                    // intent extras and for the notification group.
                    long groupId = jo.getLong("g");
                    long fromUid = jo.getLong("s");
                    if (UserSession.isLoggedIn()) {
                        // No notification is shown while the topmost tracked activity is a
                        // LiveShowActivity.
                        if (AppConfig.activeActivities.size() > 0 && AppConfig.activeActivities.get(AppConfig.activeActivities.size() - 1) instanceof LiveShowActivity) {
                            return;
                        }
                        // A non-empty "u" takes precedence over "s" plus "roomid". A message with
                        // neither shows nothing.
                        if (jo.has("u") && !jo.getString("u").isEmpty()) {
                            String uri = jo.getString("u");
                            if (uri.startsWith("profile://")) {
                                intent = new Intent(context, ProfileActivity.class);
                                // The uid is passed as a long, as ProfileActivity reads it.
                                intent.putExtra("uid", Long.parseLong(uri.substring(10)));
                                intent.putExtra("from", 0);
                            } else {
                                WebViewModel webViewModel = new WebViewModel();
                                webViewModel.setUrl(uri);
                                intent = new Intent(context, ComWebViewActivity.class);
                                intent.putExtra("webView", webViewModel);
                            }
                        } else if (jo.has("s") && jo.has("roomid")) {
                            intent = new Intent(context, LiveWatchActivity.class);
                            // The live room is described by a LiveListModel that carries only the
                            // sender uid and room id, passed as "roominfo".
                            LiveListModel liveListModel = new LiveListModel();
                            liveListModel.setUid(jo.getLong("s"));
                            liveListModel.setRoomId(jo.getLong("roomid"));
                            intent.putExtra("roominfo", liveListModel);
                        } else {
                            return;
                        }
                    } else {
                        intent = new Intent(context, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("fuid", fromUid);
                    if (groupId != 0) {
                        intent.putExtra("gid", groupId);
                    }
                    if (!TextUtils.isEmpty(ids)) {
                        intent.putExtra("p", ids);
                        intent.putExtra("c", jo.getString("body"));
                    }
                    if (jo.has("t")) {
                        intent.putExtra("t", jo.getString("t"));
                    }
                    if (jo.has("j")) {
                        intent.putExtra("j", jo.getString("j"));
                    }
                    // Type 6 gets the intent built but no notification.
                    if (jo.getInt("t") != 6) {
                        jo.getString("i");
                        // The title falls back to the app name when "title" is null, and the
                        // notification id comes from "d". The group id is the group when positive,
                        // else the sender, e.g. g=0, s=42 → group 42.
                        PushNotificationBuilder.create(context)
                                .setTitle(jo.getString("title") == null ? context.getString(R.string.app_name) : jo.getString("title"))
                                .setContent(jo.getString("body"))
                                .setNotifyId(jo.getLong("d"))
                                .setIntent(intent)
                                .setPriority(1)
                                .setGroupId(groupId > 0 ? groupId : fromUid)
                                .setLargeIcon(R.mipmap.ic_launcher)
                                .setSmallIcon(R.mipmap.ic_launcher_small)
                                .setAutoCancel(true)
                                .setDefaults(0)
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Returns a new listener on every call; the class holds no instance fields, only the static
     * alertDialog.
     */
    public static PushListener getInstance() {
        return new PushReceiver();
    }
}
