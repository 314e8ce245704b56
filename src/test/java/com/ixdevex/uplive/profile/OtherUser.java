package com.ixdevex.uplive.profile;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.server.ServiceBackend;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.init.api.request.ApiRequest;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.MallPayOrder;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.Type;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user of the service on a phone of its own: signs up by phone and sends its requests through
 * the network library to the service's request paths, as its own app would.
 */
final class OtherUser {
    final long uid;
    private final Map<String, String> session;
    private int sent;

    /** Signs up with the phone (digits after +86) and takes the nickname. */
    OtherUser(String phone, String name) {
        String mobile = "0086" + phone;
        session = new HashMap<>();
        session.put("deviceId", "phone-" + phone);
        call(ApiUrls.getSmsCodeUrl(), SmsSendCode.Request.newBuilder().setMobilePhone(mobile).setModule("register").build());
        JSONObject me = call(ApiUrls.getThirdCheckRegisterUrl(), ThirdCheckRegister.Request.newBuilder()
                .setBindType(Type.BindType.MOBILE_PHONE).setMobilePhone(mobile)
                .setSmsCode(ServiceBackend.current().sentSmsCode(mobile)).setDeviceId(session.get("deviceId")).build());
        uid = me.getLongValue("uid");
        session.put("uid", String.valueOf(uid));
        session.put("sessionKey", me.getString("sessionKey"));
        call(ApiUrls.getProfileSetUrl(), ProfileSet.Request.newBuilder().setUsername(name).build());
    }

    private OtherUser(Map<String, String> session) {
        this.session = session;
        this.uid = Long.parseLong(session.get("uid"));
    }

    /** The user signed in to the app under test, in its own session (as from a live room). */
    static OtherUser signedIn() {
        return new OtherUser(ApiRequest.sessionFields());
    }

    void follow(long fuid) {
        call(ApiUrls.getFollowAddUrl(), FollowUserAdd.Request.newBuilder().setFuid(fuid).build());
    }

    /** Sends the gift of the service's catalogue to the user. */
    void sendGift(int giftId, long to) {
        call(ApiUrls.getGiftSendUrl(), MallGiftSend.Request.newBuilder().setGiftId(giftId).setRid(to)
                .setTransactionId(uid + "-" + (++sent)).build());
    }

    /** Orders the recharge item, which the payment provider then reports paid. */
    void buyDiamonds(String channel, int configId) {
        String orderId = call(ApiUrls.getPayOrderUrl(), MallPayOrder.Request.newBuilder().setChannel(channel)
                .setProductId(configId).build()).getString("orderId");
        ServiceBackend.current().notifyPaid(orderId);
    }

    /** Posts the request in this user's session and answers the service's JSON. */
    JSONObject call(String url, MessageLite body) {
        final String[] answer = new String[1];
        NetClient.post(url, session, body, text -> answer[0] = text, error -> {
            throw new AssertionError(error);
        });
        shadowOf(Looper.getMainLooper()).idle();
        return JSON.parseObject(answer[0]);
    }
}
