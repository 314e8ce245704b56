// Stands in for the app's service backend: the account part (users, sessions, SMS codes, third-party
// ids, profiles, follows, search, reports, uploads). See ServiceBackend.
package com.ixdevex.net.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.uplive.proto.BindMobilephone;
import com.ixdevex.uplive.proto.FollowFansList;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserList;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.proto.ProfileGet;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ReportAdd;
import com.ixdevex.uplive.proto.ResultResponse.Code;
import com.ixdevex.uplive.proto.SearchUser;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.ThirdPartyCheck;
import com.ixdevex.uplive.proto.Type;
import com.ixdevex.uplive.proto.UserLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the account side of the in-process backend in memory only: users by uid, phone and
 * third-party bindings, unused SMS codes, reports and an upload counter. handle parses each
 * request body by path. Login, SMS sending and the two third-party paths need no session. Eleven
 * listed paths first need sessionUser to accept the uid and session key fields, and any other path
 * gives null. Operator lists come from backend.data: admin, banned and official phone numbers,
 * grade thresholds, name limits and the new-user diamond grant.
 */
class Accounts {

    /** A user of the service. */
    static class User {
        long uid;
        String password;
        String token = "";
        String sessionKey = "";
        String deviceId = "";
        long loginTime;
        String mobile = "";
        String countryCode = "";
        String location = "";
        String username = "";
        String avatar = "";
        String signature = "";
        String upliveCode = "";
        int gender;
        long exp;
        /** Set by an admin: the user may no longer broadcast. */
        boolean anchorDisabled;
        int push = 1;
        int showHighLevelText = 1;
        String pushToken = "";
        int pushType;
        long diamond;
        long bill;
        long inBill;
        long outDiamond;
        String wechatOpenid;
        final Set<Long> following = new LinkedHashSet<>();
    }

    private final ServiceBackend backend;
    final Map<Long, User> users = new LinkedHashMap<>();
    /** "BINDTYPE:id" (the phone number for MOBILE_PHONE) to uid. */
    private final Map<String, Long> thirdIds = new HashMap<>();
    /** "module:phone" to the code sent and not used yet. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Phone to the last code sent: what the phone received. */
    final Map<String, String> smsOutbox = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    private long nextUid = 100001;
    private int nextUpload = 1;

    Accounts(ServiceBackend backend) {
        this.backend = backend;
    }

    JSONObject handle(String path, Map<String, String> f, byte[] body) throws IOException {
        switch (path) {
            case "/user/login":
                return login(UserLogin.Request.parseFrom(body));
            case "/sms/send/code":
                return sendSmsCode(SmsSendCode.Request.parseFrom(body));
            case "/third/party/check":
                return thirdPartyCheck(ThirdPartyCheck.Request.parseFrom(body));
            case "/third/check/register":
                return thirdCheckRegister(ThirdCheckRegister.Request.parseFrom(body));
            default:
                break;
        }
        // The rest need the caller's session.
        switch (path) {
            case "/bind/mobilephone":
            case "/profile/set":
            case "/profile/get":
            case "/chat/room/profile/get":
            case "/follow/user/add":
            case "/follow/user/unfollow":
            case "/follow/user/list":
            case "/follow/fans/list":
            case "/search/user":
            case "/report/add":
            case "/upload/image":
                break;
            default:
                return null;
        }
        User me = sessionUser(f);
        if (me == null) {
            return ServiceBackend.code(sessionError(f));
        }
        switch (path) {
            case "/bind/mobilephone":
                return bindMobile(me, BindMobilephone.Request.parseFrom(body));
            case "/profile/set":
                return profileSet(me, ProfileSet.Request.parseFrom(body));
            case "/profile/get":
                return profileOf(ProfileGet.Request.parseFrom(body).getUid(), me);
            case "/chat/room/profile/get":
                return profileOf(ProfileGet.Request.parseFrom(body).getUid(), me);
            case "/follow/user/add":
                return follow(me, FollowUserAdd.Request.parseFrom(body).getFuid(), true);
            case "/follow/user/unfollow":
                return follow(me, FollowUserUnfollow.Request.parseFrom(body).getFuid(), false);
            case "/follow/user/list": {
                FollowUserList.Request r = FollowUserList.Request.parseFrom(body);
                return userList(me, following(r.getUid()), r.getPageNo());
            }
            case "/follow/fans/list": {
                FollowFansList.Request r = FollowFansList.Request.parseFrom(body);
                return userList(me, fans(r.getUid()), r.getPageNo());
            }
            case "/search/user": {
                SearchUser.Request r = SearchUser.Request.parseFrom(body);
                return userList(me, search(r.getKeyword()), r.getPageNo());
            }
            case "/report/add":
                return report(me, ReportAdd.Request.parseFrom(body));
            default:
                return upload(me, f, body);
        }
    }

    // ---- sessions

    /**
     * The caller, if the uid and session key of the fields are the user's current ones.
     */
    User sessionUser(Map<String, String> f) {
        User u = users.get(parseLong(f.get(ServiceBackend.FIELD_UID)));
        if (u == null || banned(u) || u.sessionKey.isEmpty()
                || !u.sessionKey.equals(f.get(ServiceBackend.FIELD_SESSION_KEY))) {
            return null;
        }
        return u;
    }

    /**
     * Why sessionUser refused: a banned account, a session replaced by a login on another
     * device, or no valid session at all.
     */
    Code sessionError(Map<String, String> f) {
        User u = users.get(parseLong(f.get(ServiceBackend.FIELD_UID)));
        if (u != null && banned(u)) {
            return Code.SC_ACCOUTN_USER_FORBIDDEN;
        }
        String key = f.get(ServiceBackend.FIELD_SESSION_KEY);
        String device = f.get(ServiceBackend.FIELD_DEVICE_ID);
        if (u != null && key != null && !key.isEmpty() && !u.deviceId.equals(device == null ? "" : device)) {
            return Code.SC_LOGINED_IN_OTHER_DEVICE;
        }
        return Code.SC_ACCOUTN_USER_TOKEN_NOTMATCH;
    }

    /**
     * Opens a new session for the user on the device; an older session of the user ends.
     */
    private JSONObject openSession(User u, String deviceId) {
        u.deviceId = deviceId == null ? "" : deviceId;
        // No SMS gateway or token service is involved. The token and session key are random hex
        // and never expire. A session ends only when the next login on this user overwrites
        // sessionKey, and sessionError then reports the other device.
        u.token = backend.randomHex(16);
        u.sessionKey = backend.randomHex(16);
        u.loginTime = System.currentTimeMillis();
        JSONObject o = profile(u, u);
        o.put("password", u.password);
        o.put("token", u.token);
        o.put("sessionKey", u.sessionKey);
        o.put("mobile", u.mobile);
        return o;
    }

    /**
     * Whether the operator made the account a room admin (by its phone number).
     */
    boolean isAdmin(User u) {
        return !u.mobile.isEmpty() && backend.data.getJSONArray("admins").contains(u.mobile);
    }

    /**
     * Whether the operator has banned the account (by its phone number).
     */
    private boolean banned(User u) {
        return !u.mobile.isEmpty() && backend.data.getJSONArray("bannedMobiles").contains(u.mobile);
    }

    private User newUser() {
        User u = new User();
        u.uid = nextUid++;
        u.password = backend.randomHex(12);
        u.diamond = backend.data.getLongValue("newUserDiamond");
        users.put(u.uid, u);
        return u;
    }

    // ---- sign-in

    private JSONObject login(UserLogin.Request r) {
        User u = users.get(r.getUid());
        if (u == null || !u.password.equals(r.getPassword())) {
            return ServiceBackend.code(Code.SC_ACCOUTN_USER_TOKEN_NOTMATCH);
        }
        if (banned(u)) {
            return ServiceBackend.code(Code.SC_ACCOUTN_USER_FORBIDDEN);
        }
        return openSession(u, r.getDeviceId());
    }

    private JSONObject sendSmsCode(SmsSendCode.Request r) {
        String phone = r.getMobilePhone();
        // "00" + dial code + number, digits only.
        if (phone.length() < 9 || !phone.startsWith("00") || !phone.matches("[0-9]+")) {
            return ServiceBackend.code(Code.SC_SMS_VERIFY_CODE_NOMOBILE);
        }
        // No SMS leaves the device in this stub. The code is only kept for checkSmsCode and copied
        // into smsOutbox, where a test or tool can read what a real phone would have received.
        String code = String.format(Locale.US, "%06d", backend.random.nextInt(1000000));
        // One pending code per module and phone. A new send replaces the older code, and
        // checkSmsCode removes it on first success.
        smsCodes.put(r.getModule() + ":" + phone, code);
        smsOutbox.put(phone, code);
        return ServiceBackend.success();
    }

    /**
     * Uses up the code sent to the phone for the module; true if it was that code.
     */
    private boolean checkSmsCode(String module, String phone, String code) {
        String sent = smsCodes.get(module + ":" + phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(module + ":" + phone);
        return true;
    }

    private static String thirdKey(Type.BindType type, String id) {
        return type.name() + ":" + id;
    }

    private JSONObject thirdPartyCheck(ThirdPartyCheck.Request r) {
        return ServiceBackend.code(thirdIds.containsKey(thirdKey(r.getBindType(), r.getThirdId()))
                ? Code.SC_THIRD_PARTY_ALREADY_BIND : Code.SC_SUCCESS);
    }

    /**
     * Signs in with a phone and its SMS code, or with a third-party id; an unknown phone or id
     * registers a new user.
     */
    private JSONObject thirdCheckRegister(ThirdCheckRegister.Request r) {
        boolean phone = r.getBindType() == Type.BindType.MOBILE_PHONE;
        String id = phone ? r.getMobilePhone() : r.getThirdId();
        if (id.isEmpty()) {
            return ServiceBackend.code(phone ? Code.SC_SMS_VERIFY_CODE_NOMOBILE : Code.SC_SYSTEM_ERROR);
        }
        // Phone sign-in checks the code under the "register" module, while bindMobile uses
        // "bindMobile". A code sent for one module does not pass the other.
        if (phone && !checkSmsCode("register", id, r.getSmsCode())) {
            return ServiceBackend.code(Code.SC_SMS_VERIFY_CODE_FAIL);
        }
        Long uid = thirdIds.get(thirdKey(r.getBindType(), id));
        User u;
        if (uid != null) {
            u = users.get(uid);
        } else {
            u = newUser();
            u.countryCode = r.getCountryCode();
            u.location = r.getLocation();
            u.pushType = r.getPushTypeValue();
            if (phone) {
                u.mobile = id;
            } else {
                u.username = r.getNickname();
                u.avatar = r.getAvatar();
            }
            thirdIds.put(thirdKey(r.getBindType(), id), u.uid);
        }
        if (banned(u)) {
            return ServiceBackend.code(Code.SC_ACCOUTN_USER_FORBIDDEN);
        }
        return openSession(u, r.getDeviceId());
    }

    private JSONObject bindMobile(User me, BindMobilephone.Request r) {
        String phone = r.getMobilephone();
        if (!checkSmsCode("bindMobile", phone, r.getSmsCode())) {
            return ServiceBackend.code(Code.SC_SMS_VERIFY_CODE_NOTMATCH);
        }
        Long owner = thirdIds.get(thirdKey(Type.BindType.MOBILE_PHONE, phone));
        if (owner != null && owner != me.uid) {
            return ServiceBackend.code(Code.SC_ACCOUNT_MOBILE_PHONE_ALLREADY_BIND);
        }
        if (!me.mobile.isEmpty()) {
            thirdIds.remove(thirdKey(Type.BindType.MOBILE_PHONE, me.mobile));
        }
        me.mobile = phone;
        thirdIds.put(thirdKey(Type.BindType.MOBILE_PHONE, phone), me.uid);
        JSONObject o = ServiceBackend.success();
        o.put("mobile", phone);
        return o;
    }

    // ---- profile

    private JSONObject profileSet(User me, ProfileSet.Request r) {
        String name = r.getUsername();
        if (!name.isEmpty()) {
            // The nickname limit counts GBK bytes, so a CJK character costs two bytes where a
            // Latin letter costs one. If the JVM lacks GBK, gbkLength falls back to two bytes per
            // char.
            if (gbkLength(name) > backend.data.getIntValue("nicknameMaxGbkBytes")) {
                return ServiceBackend.code(Code.SC_ACCOUNT_USER_NAME_OVER_LONG);
            }
            if (backend.rooms.isSensitive(name)) {
                return ServiceBackend.code(Code.SC_SENSITIVE_CONTENT);
            }
        }
        if (!r.getSignature().isEmpty() && backend.rooms.isSensitive(r.getSignature())) {
            return ServiceBackend.code(Code.SC_SENSITIVE_CONTENT);
        }
        String code = r.getUpliveCode();
        if (!code.isEmpty()) {
            JSONObject rule = backend.data.getJSONObject("upliveCode");
            if (code.length() > rule.getIntValue("maxLength")) {
                return ServiceBackend.code(Code.SC_ACCOUNT_LIVE_CODE_OVER_LONG);
            }
            if (!code.matches("[A-Za-z0-9_]+")) {
                return ServiceBackend.code(Code.SC_ACCOUNT_LIVE_CODE_NOT_STANDARD);
            }
            if (code.length() < rule.getIntValue("minLength")) {
                return ServiceBackend.code(Code.SC_ACCOUNT_LIVE_CODE_TOO_SHORT);
            }
            for (User u : users.values()) {
                if (u != me && code.equalsIgnoreCase(u.upliveCode)) {
                    return ServiceBackend.code(Code.SC_ACCOUNT_LIVE_CODE_EXIST);
                }
            }
            // The code is chosen once.
            if (!me.upliveCode.isEmpty() && !me.upliveCode.equals(code)) {
                return ServiceBackend.code(Code.SC_ACCOUNT_LIVE_UPDATE_FAIL);
            }
            me.upliveCode = code;
        }
        if (!name.isEmpty()) {
            me.username = name;
        }
        if (r.getGender() != 0) {
            me.gender = r.getGender();
        }
        if (!r.getSignature().isEmpty()) {
            me.signature = r.getSignature();
        }
        if (!r.getCountryCode().isEmpty()) {
            me.countryCode = r.getCountryCode();
        }
        if (!r.getPushToken().isEmpty()) {
            me.pushToken = r.getPushToken();
            me.pushType = r.getPushTypeValue();
        }
        if (r.hasPush()) {
            me.push = r.getPush();
        }
        if (r.hasShowHighLevelText()) {
            me.showHighLevelText = r.getShowHighLevelText();
        }
        return ServiceBackend.success();
    }

    /**
     * The profile of uid as the viewer sees it.
     */
    private JSONObject profileOf(long uid, User viewer) {
        User u = users.get(uid);
        if (u == null) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        return profile(u, viewer);
    }

    /**
     * The profile answer of u as the viewer sees it; the user's own view adds the balances.
     */
    JSONObject profile(User u, User viewer) {
        JSONObject o = ServiceBackend.success();
        putUser(o, u);
        long[] steps = gradeSteps(u.exp);
        o.put("exp", u.exp);
        o.put("currentExp", steps[0]);
        o.put("nextExp", steps[1]);
        o.put("qualityAuth", 0);
        o.put("location", u.location);
        o.put("countryCode", u.countryCode);
        o.put("fanTotal", fans(u.uid).size());
        o.put("followTotal", u.following.size());
        o.put("followType", followType(viewer, u));
        o.put("chatroomid", backend.rooms.liveRoomOf(u.uid));
        o.put("admin", isAdmin(u) ? 1 : 0);
        o.put("rankAvatar", backend.mall.topContributorAvatar(u.uid));
        JSONObject money = new JSONObject();
        money.put("inBill", u.inBill);
        money.put("outDiamond", u.outDiamond);
        o.put("model", money);
        JSONObject settings = new JSONObject();
        settings.put("push", u.push);
        settings.put("showHighLevelText", u.showHighLevelText);
        o.put("profileSettingsModel", settings);
        if (u == viewer) {
            o.put("diamond", u.diamond);
            o.put("bill", u.bill);
        }
        return o;
    }

    /**
     * The fields of a user that every list row shows; the operator names official accounts (by
     * their phone numbers) with the text of their badge.
     */
    void putUser(JSONObject o, User u) {
        String official = u.mobile.isEmpty() ? null : backend.data.getJSONObject("officials").getString(u.mobile);
        o.put("uid", u.uid);
        o.put("username", u.username);
        o.put("avatar", u.avatar);
        o.put("gender", u.gender);
        o.put("grade", grade(u.exp));
        o.put("officialAuth", official == null ? 0 : 1);
        o.put("officialAuthContent", official == null ? "" : official);
        o.put("signature", u.signature);
        o.put("upliveCode", u.upliveCode);
    }

    /**
     * Grade for the experience: the number of steps of the operator's list reached.
     */
    int grade(long exp) {
        JSONArray steps = backend.data.getJSONArray("grades");
        int grade = 1;
        for (int i = 1; i < steps.size(); i++) {
            if (exp >= steps.getLongValue(i)) {
                grade = i + 1;
            }
        }
        return grade;
    }

    /**
     * Experience at the start of the grade and at the start of the next (at the top grade, the
     * user's own: nothing is left to reach).
     */
    private long[] gradeSteps(long exp) {
        JSONArray steps = backend.data.getJSONArray("grades");
        int g = grade(exp);
        long current = steps.getLongValue(g - 1);
        long next = g < steps.size() ? steps.getLongValue(g) : exp;
        return new long[]{current, next};
    }

    // ---- follows, lists, search

    /**
     * 0 none, 1 the viewer follows u, 2 u follows the viewer, 3 both.
     */
    int followType(User viewer, User u) {
        if (viewer == null || viewer == u) {
            return 0;
        }
        boolean a = viewer.following.contains(u.uid);
        boolean b = u.following.contains(viewer.uid);
        return a && b ? 3 : a ? 1 : b ? 2 : 0;
    }

    private JSONObject follow(User me, long fuid, boolean add) {
        if (fuid == me.uid || !users.containsKey(fuid)) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        if (add) {
            me.following.add(fuid);
        } else {
            me.following.remove(fuid);
        }
        JSONObject o = ServiceBackend.success();
        o.put("uid", fuid);
        o.put("followType", followType(me, users.get(fuid)));
        return o;
    }

    private List<User> following(long uid) {
        List<User> list = new ArrayList<>();
        User u = users.get(uid);
        if (u != null) {
            for (Long id : u.following) {
                list.add(users.get(id));
            }
        }
        return list;
    }

    List<User> fans(long uid) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.following.contains(uid)) {
                list.add(u);
            }
        }
        return list;
    }

    /**
     * Users whose nickname contains the keyword, or whose Uplive code or id is the keyword.
     */
    private List<User> search(String keyword) {
        List<User> list = new ArrayList<>();
        String k = keyword.trim().toLowerCase(Locale.US);
        if (k.isEmpty()) {
            return list;
        }
        for (User u : users.values()) {
            if (u.username.toLowerCase(Locale.US).contains(k) || k.equalsIgnoreCase(u.upliveCode)
                    || k.equals(String.valueOf(u.uid))) {
                list.add(u);
            }
        }
        return list;
    }

    private JSONObject userList(User me, List<User> all, int pageNo) {
        JSONArray rows = new JSONArray();
        for (User u : ServiceBackend.page(all, pageNo)) {
            JSONObject row = new JSONObject();
            putUser(row, u);
            row.put("followType", followType(me, u));
            rows.add(row);
        }
        JSONObject o = ServiceBackend.success();
        o.put("list", rows);
        o.put("total", all.size());
        return o;
    }

    private JSONObject report(User me, ReportAdd.Request r) {
        if (!users.containsKey(r.getAccusedId())) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        JSONObject row = new JSONObject();
        row.put("reporter", me.uid);
        row.put("accusedId", r.getAccusedId());
        row.put("reason", r.getReason());
        row.put("time", System.currentTimeMillis());
        reports.add(row);
        return ServiceBackend.success();
    }

    /**
     * Keeps the uploaded file in the app's cache and answers its file:// URL.
     */
    private JSONObject upload(User me, Map<String, String> f, byte[] body) throws IOException {
        if (body.length == 0) {
            return ServiceBackend.code(Code.SC_SYSTEM_ERROR);
        }
        File dir = new File(backend.context.getCacheDir(), "backend-uploads");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot store " + dir);
        }
        String module = f.get("module") == null ? "file" : f.get("module");
        File file = new File(dir, module + "_" + me.uid + "_" + (nextUpload++) + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(body);
        } finally {
            out.close();
        }
        String url = "file://" + file.getAbsolutePath();
        if ("avatar".equals(module)) {
            me.avatar = url;
        }
        JSONObject data = new JSONObject();
        data.put("url", url);
        JSONObject o = ServiceBackend.success();
        o.put("data", data);
        return o;
    }

    static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int gbkLength(String s) {
        try {
            return s.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            return s.length() * 2;
        }
    }
}
