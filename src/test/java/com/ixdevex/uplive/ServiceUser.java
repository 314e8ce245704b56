package com.ixdevex.uplive;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.server.ServiceBackend;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.ApiRequest;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorStart;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.Type;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user of the service in the tests: another one on a phone of its own, who signs up by phone
 * through the service's request paths, or the one signed in to the app here. Its requests go
 * through the network library in its own session, as its own app would send them.
 */
public class ServiceUser {
    public final long uid;
    private final Map<String, String> session;

    /** The user signed in to the app under test, in its own session (as from a live room). */
    public ServiceUser() {
        session = ApiRequest.sessionFields();
        uid = UserSession.getUserId();
    }

    /**
     * Signs up with the full number (e.g. "0086138..."), with the code the phone receives, from
     * the country (null for none), and takes the nickname (null to keep the service's).
     */
    public ServiceUser(String mobile, String name, String countryCode) {
        session = new HashMap<>();
        session.put("deviceId", "device-" + mobile);
        call(ApiUrls.getSmsCodeUrl(), SmsSendCode.Request.newBuilder().setMobilePhone(mobile).setModule("register").build());
        ThirdCheckRegister.Request.Builder register = ThirdCheckRegister.Request.newBuilder()
                .setBindType(Type.BindType.MOBILE_PHONE).setMobilePhone(mobile)
                .setSmsCode(ServiceBackend.current().sentSmsCode(mobile)).setDeviceId(session.get("deviceId"));
        if (countryCode != null) {
            register.setCountryCode(countryCode);
        }
        JSONObject me = call(ApiUrls.getThirdCheckRegisterUrl(), register.build());
        uid = me.getLongValue("uid");
        session.put("uid", String.valueOf(uid));
        session.put("sessionKey", me.getString("sessionKey"));
        if (name != null) {
            call(ApiUrls.getProfileSetUrl(), ProfileSet.Request.newBuilder().setUsername(name).build());
        }
    }

    /** Opens a room and starts the show; answers the room id. */
    public long goLive(String title) {
        long roomId = call(ApiUrls.getAnchorCreateUrl(), RoomAnchorCreate.Request.newBuilder().build()).getLongValue("roomId");
        call(ApiUrls.getAnchorStartUrl(), RoomAnchorStart.Request.newBuilder().setRoomId(roomId).setTitle(title).build());
        return roomId;
    }

    public void follow(long fuid) {
        call(ApiUrls.getFollowAddUrl(), FollowUserAdd.Request.newBuilder().setFuid(fuid).build());
    }

    /** Posts the request in this user's session; the service must take it. Answers its JSON. */
    public JSONObject call(String url, MessageLite body) {
        JSONObject answer = answer(url, body);
        assertEquals(url, "SC_SUCCESS", answer.getString("code"));
        return answer;
    }

    /** Posts the request in this user's session and answers the service's JSON, whatever it says. */
    public JSONObject answer(String url, MessageLite body) {
        final String[] answer = new String[1];
        NetClient.post(url, session, body, text -> answer[0] = text, error -> {
            throw new AssertionError(String.valueOf(error));
        });
        shadowOf(Looper.getMainLooper()).idle();
        // With frames run only as time passes, a screen waiting for its next frame holds the
        // queue: frames pass until the answer is in.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        return JSON.parseObject(answer[0]);
    }
}
