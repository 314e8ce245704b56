package com.ixdevex.uplive.init.api.request;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.AppInitializer;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.splash.SplashActivity;
import com.ixdevex.uplive.proto.ResultResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the API classes: sends a protobuf request with the user's session through the
 * network library and parses the JSON answer with fastjson. Callbacks run on the main thread.
 */
public abstract class ApiRequest {

    protected final Context context;

    protected ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * The header fields of every request: who asks, and with which session.
     */
    public static Map<String, String> sessionFields() {
        Map<String, String> fields = new HashMap<>();
        if (UserSession.isLoggedIn()) {
            fields.put("uid", String.valueOf(UserSession.getUserId()));
            fields.put("sessionKey", UserSession.getSessionKey());
        }
        String deviceId = UserSession.getDeviceId();
        fields.put("deviceId", deviceId == null ? "" : deviceId);
        return fields;
    }

    /**
     * Posts the request (null for none) and answers the JSON object.
     */
    protected void postJson(String url, MessageLite request, final ResponseCallback<JSONObject> callback,
                            final ErrorCallback error) {
        NetClient.post(url, sessionFields(), request, new ResponseCallback<String>() {
            @Override
            public void onResponse(String text) {
                JSONObject json;
                try {
                    json = JSON.parseObject(text);
                } catch (Exception e) {
                    if (error != null) {
                        error.onError(e);
                    }
                    return;
                }
                if (codeOf(json) == ResultResponse.Code.SC_LOGINED_IN_OTHER_DEVICE) {
                    onSessionReplaced();
                }
                callback.onResponse(json);
            }
        }, error);
    }

    /**
     * The session was replaced by a login on another device: sign out and go back to the splash,
     * which tells the user why.
     */
    private void onSessionReplaced() {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        AppInitializer.getInstance().onLogout(context);
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("loginerror", ResultResponse.Code.SC_LOGINED_IN_OTHER_DEVICE.getNumber());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Posts the request and answers the JSON parsed into the model class.
     */
    protected <T> void post(String url, MessageLite request, final Class<T> type,
                            final ResponseCallback<T> callback, ErrorCallback error) {
        postJson(url, request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                callback.onResponse(json == null ? null : json.toJavaObject(type));
            }
        }, error);
    }

    /**
     * For models without a result code: answers the model on success, null otherwise.
     */
    protected <T> void postModel(String url, MessageLite request, final Class<T> type,
                                 final ResponseCallback<T> callback, ErrorCallback error) {
        postJson(url, request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                callback.onResponse(isSuccess(json) ? json.toJavaObject(type) : null);
            }
        }, error);
    }

    /**
     * For list answers: the rows under the key on success, null otherwise.
     */
    protected <T> void postList(String url, MessageLite request, final String key, final Class<T> type,
                                final ResponseCallback<List<T>> callback, ErrorCallback error) {
        postJson(url, request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                if (!isSuccess(json)) {
                    callback.onResponse(null);
                    return;
                }
                JSONArray rows = json.getJSONArray(key);
                callback.onResponse(rows == null ? new ArrayList<T>() : rows.toJavaList(type));
            }
        }, error);
    }

    /**
     * The result code of an answer (null when it has none).
     */
    protected static ResultResponse.Code codeOf(JSONObject json) {
        return json == null ? null : json.getObject("code", ResultResponse.Code.class);
    }

    protected static boolean isSuccess(JSONObject json) {
        return codeOf(json) == ResultResponse.Code.SC_SUCCESS;
    }
}
