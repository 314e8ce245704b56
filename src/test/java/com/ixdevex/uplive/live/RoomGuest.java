package com.ixdevex.uplive.live;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.MessageLite;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.server.ServiceBackend;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.RoomNormalInto;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.Type;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Another user of the service, on a phone of its own: signs up by phone through the service's
 * request paths, enters the anchor's room and listens to its chat.
 */
final class RoomGuest implements ChatRoomListener {
    private final Map<String, String> session = new HashMap<>();
    private final GarudaClient chat = new GarudaClient();
    /** The types of the chat packets heard, in order. */
    final List<Integer> heard = new ArrayList<>();
    final long uid;

    /** Signs up with the full number (e.g. "0086138..."), with the code the phone receives. */
    RoomGuest(String mobile) {
        session.put("deviceId", "device-" + mobile);
        call(ApiUrls.getSmsCodeUrl(), SmsSendCode.Request.newBuilder().setMobilePhone(mobile).setModule("register").build());
        JSONObject me = call(ApiUrls.getThirdCheckRegisterUrl(), ThirdCheckRegister.Request.newBuilder()
                .setBindType(Type.BindType.MOBILE_PHONE).setMobilePhone(mobile)
                .setSmsCode(ServiceBackend.current().sentSmsCode(mobile)).setDeviceId(session.get("deviceId")).build());
        uid = me.getLongValue("uid");
        session.put("uid", String.valueOf(uid));
        session.put("sessionKey", me.getString("sessionKey"));
    }

    /** Enters the room and joins its chat. */
    void enter(long roomId, long anchorUid) {
        call(ApiUrls.getNormalIntoUrl(), RoomNormalInto.Request.newBuilder().setRoomId(roomId).build());
        UserInfo me = new UserInfo();
        me.setUid(uid);
        me.setNickname("guest" + uid);
        me.setGrade(1);
        RoomAddress room = new RoomAddress();
        room.setRoomId(roomId);
        room.setUid(anchorUid);
        chat.connect(me, room, this);
    }

    void sendGift(long roomId, int giftId) {
        call(ApiUrls.getGiftSendUrl(), MallGiftSend.Request.newBuilder().setRoomId((int) roomId).setGiftId(giftId)
                .setTransactionId(uid + "-" + giftId).build());
    }

    /** Posts a request in this user's session; it must succeed. */
    JSONObject call(String url, MessageLite body) {
        final String[] answer = new String[1];
        NetClient.post(url, session, body, text -> answer[0] = text, error -> {
            throw new AssertionError(String.valueOf(error));
        });
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject o = JSON.parseObject(answer[0]);
        assertEquals(url, "SC_SUCCESS", o.getString("code"));
        return o;
    }

    @Override
    public void onMessage(RoomAddress room, ChatPacket packet) {
        heard.add(packet.getType());
    }

    @Override
    public void onStatusChanged(RoomAddress room, ChatPacket packet) {
    }
}
