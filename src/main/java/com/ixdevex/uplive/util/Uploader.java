package com.ixdevex.uplive.util;

import android.app.Activity;

import com.ixdevex.net.NetClient;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.init.api.request.ApiRequest;
import com.ixdevex.uplive.proto.ResultResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a local file to the upload host. The answer is JSON {"data":{"url":...}} with the URL of
 * the stored copy.
 */
public class Uploader {

    public enum UploadType {
        IMAGE
    }

    public interface UploadCallback {
        /**
         * Called on the main thread with the uploaded path; response is null when the upload
         * failed.
         */
        void onUploadResult(String path, UploadType uploadType, JsonWrapper response);
    }

    /**
     * @param path   the local file, a path or a file:// URI
     * @param params form fields sent with the file (module, uid, desc)
     */
    public static void uploadFile(Activity activity, final UploadType type, final String path,
                                  HashMap<String, String> params, final UploadCallback callback) {
        Map<String, String> fields = ApiRequest.sessionFields();
        if (params != null) {
            fields.putAll(params);
        }
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        NetClient.upload(ApiUrls.getUploadImageUrl(), fields, file, new ResponseCallback<String>() {
            @Override
            public void onResponse(String text) {
                JsonWrapper json = new JsonWrapper(text);
                boolean ok = ResultResponse.Code.SC_SUCCESS.name().equals(json.getString("code"));
                callback.onUploadResult(path, type, ok ? json : null);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                callback.onUploadResult(path, type, null);
            }
        });
    }
}
