// Stands in for the app's service backend (every host in config/ApiUrls), which can't be reached here.
// It runs in process: com.ixdevex.net.NetClient hands it each request (URL path, header fields,
// protobuf body) and it answers JSON computed from the request and from what earlier requests stored.
// What only the operator sets (gift catalogue, prices, banners, splash ad, sensitive words, grade
// steps...) comes from the data file backend.json on the class path (stubs/resources).
package com.ixdevex.net.server;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.uplive.proto.ResultResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The service: routes each path to the part that keeps its state (accounts, mall, rooms).
 */
public class ServiceBackend {

    /** Header fields that carry the caller's session. */
    public static final String FIELD_UID = "uid";
    public static final String FIELD_SESSION_KEY = "sessionKey";
    public static final String FIELD_DEVICE_ID = "deviceId";

    static final int PAGE_SIZE = 20;

    private static ServiceBackend current;

    final Context context;
    /** The operator's data file. */
    final JSONObject data;
    final SecureRandom random = new SecureRandom();
    final Accounts accounts;
    final Mall mall;
    final Rooms rooms;
    private boolean reachable = true;

    public ServiceBackend(Context context) {
        this.context = context;
        this.data = loadData();
        accounts = new Accounts(this);
        mall = new Mall(this);
        rooms = new Rooms(this);
        current = this;
    }

    /**
     * The backend that NetClient started last (for the SMS outbox and the payment notice).
     */
    public static ServiceBackend current() {
        return current;
    }

    /**
     * The last SMS code sent to the phone: what the user would read on the phone. Null if none.
     */
    public synchronized String sentSmsCode(String mobilePhone) {
        return accounts.smsOutbox.get(mobilePhone);
    }

    /**
     * The payment provider's notice that an order was paid. The billing stand-ins never pay, so
     * only a test's own call marks an order paid.
     */
    public synchronized boolean notifyPaid(String orderId) {
        return mall.markPaid(orderId);
    }

    /**
     * Whether the service can be reached: a test's own call takes it off the network, and every
     * request then fails as with no connection.
     */
    public synchronized void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /**
     * The operator changes one of its settings (a key of backend.json, e.g. "canLiveGrade"). Only
     * a test's own call does this.
     */
    public synchronized void setOperatorValue(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Answers one request. An unknown path fails like an HTTP 404.
     */
    public synchronized String handle(String path, Map<String, String> fields, byte[] body) throws IOException {
        if (!reachable) {
            throw new IOException("No connection to " + path);
        }
        Map<String, String> f = fields == null ? Collections.<String, String>emptyMap() : fields;
        byte[] b = body == null ? new byte[0] : body;
        JSONObject answer = accounts.handle(path, f, b);
        if (answer == null) {
            answer = mall.handle(path, f, b);
        }
        if (answer == null) {
            answer = rooms.handle(path, f, b);
        }
        if (answer == null) {
            throw new IOException("404 Not Found: " + path);
        }
        return answer.toJSONString();
    }

    static JSONObject code(ResultResponse.Code code) {
        JSONObject o = new JSONObject();
        o.put("code", code.name());
        return o;
    }

    static JSONObject success() {
        return code(ResultResponse.Code.SC_SUCCESS);
    }

    /**
     * Page pageNo (1-based) of the list.
     */
    static <T> List<T> page(List<T> list, int pageNo) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * PAGE_SIZE);
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static JSONObject loadData() {
        InputStream in = ServiceBackend.class.getResourceAsStream("/backend.json");
        if (in == null) {
            throw new IllegalStateException("backend.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
