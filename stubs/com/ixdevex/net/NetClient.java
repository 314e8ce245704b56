// Stands in for the maker's network library (com.ixdevex.net). There is no network here: each request,
// its URL path, its header fields and its protobuf body, goes to the in-process service backend
// (com.ixdevex.net.server.ServiceBackend), which NetClient.init starts.
package com.ixdevex.net;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.ixdevex.im.ChatRoomHub;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.net.server.ServiceBackend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

/**
 * Sends requests and calls back on the main thread with the answer text (JSON) or the error.
 */
public final class NetClient {

    private static ServiceBackend backend;
    private static Handler mainHandler;

    private NetClient() {
    }

    /**
     * Starts the service backend, and the chat server beside it. Each call starts fresh ones with
     * empty state.
     */
    public static void init(Application app) {
        mainHandler = new Handler(Looper.getMainLooper());
        backend = new ServiceBackend(app);
        ChatRoomHub.reset();
    }

    /**
     * Posts a protobuf body (null for none) with the given header fields to the url.
     */
    public static void post(String url, Map<String, String> fields, MessageLite body,
                            ResponseCallback<String> onResponse, ErrorCallback onError) {
        send(url, fields, body == null ? new byte[0] : body.toByteArray(), onResponse, onError);
    }

    /**
     * Uploads a local file; the form fields travel with the header fields.
     */
    public static void upload(String url, Map<String, String> fields, File file,
                              ResponseCallback<String> onResponse, ErrorCallback onError) {
        byte[] bytes;
        try {
            bytes = readFile(file);
        } catch (IOException e) {
            deliver(null, e, onResponse, onError);
            return;
        }
        send(url, fields, bytes, onResponse, onError);
    }

    /**
     * The backend answers at once in the calling thread; the callback is posted to the main
     * looper, so it runs after the caller returns, as with a real request.
     */
    private static void send(String url, Map<String, String> fields, byte[] body,
                             ResponseCallback<String> onResponse, ErrorCallback onError) {
        try {
            if (backend == null) {
                throw new IOException("NetClient.init has not run");
            }
            String answer = backend.handle(URI.create(url).getPath(), fields, body);
            deliver(answer, null, onResponse, onError);
        } catch (Exception e) {
            deliver(null, e, onResponse, onError);
        }
    }

    private static void deliver(final String answer, final Exception error,
                                final ResponseCallback<String> onResponse, final ErrorCallback onError) {
        Handler handler = mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (onError != null) {
                        onError.onError(error);
                    }
                } else if (onResponse != null) {
                    onResponse.onResponse(answer);
                }
            }
        });
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
