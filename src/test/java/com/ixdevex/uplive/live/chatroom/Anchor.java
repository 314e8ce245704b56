package com.ixdevex.uplive.live.chatroom;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.net.NetClient;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.net.server.ServiceBackend;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorQuit;
import com.ixdevex.uplive.proto.RoomAnchorStart;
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
 * The other side of a room in the tests: a second user in a session of its own (another phone),
 * who signs up by phone with the service the app talks to, opens and starts a room there, and
 * joins the room's chat with a chat client of its own.
 */
class Anchor implements ChatRoomListener {
    final GarudaClient chat = new GarudaClient();
    /** What the room's chat has sent to the anchor, in order. */
    final List<ChatPacket> heard = new ArrayList<>();
    private final Map<String, String> session = new HashMap<>();
    final String name;
    long uid;
    long roomId;

    private Anchor(String name) {
        this.name = name;
    }

    /**
     * Signs up with the phone (the code as the phone receives it), names itself, opens and starts
     * a room and joins its chat.
     */
    static Anchor goLive(String phone, String name) {
        Anchor a = new Anchor(name);
        a.signUp(phone);
        JSONObject room = a.call(ApiUrls.getAnchorCreateUrl(), RoomAnchorCreate.Request.newBuilder().build());
        a.roomId = room.getLongValue("roomId");
        a.call(ApiUrls.getAnchorStartUrl(), RoomAnchorStart.Request.newBuilder().setRoomId(a.roomId).setTitle(name + " live").build());
        a.join(a.uid);
        return a;
    }

    private void signUp(String phone) {
        session.put("deviceId", "phone-of-" + name);
        call(ApiUrls.getSmsCodeUrl(), SmsSendCode.Request.newBuilder().setMobilePhone(phone).setModule("register").build());
        JSONObject user = call(ApiUrls.getThirdCheckRegisterUrl(), ThirdCheckRegister.Request.newBuilder()
                .setBindType(Type.BindType.MOBILE_PHONE).setMobilePhone(phone)
                .setSmsCode(ServiceBackend.current().sentSmsCode(phone)).setDeviceId("phone-of-" + name).build());
        uid = user.getLongValue("uid");
        session.put("uid", String.valueOf(uid));
        session.put("sessionKey", user.getString("sessionKey"));
        call(ApiUrls.getProfileSetUrl(), ProfileSet.Request.newBuilder().setUsername(name).build());
    }

    /** Joins the chat of the room of the anchor with that uid. */
    private void join(long anchorUid) {
        UserInfo me = new UserInfo();
        me.setUid(uid);
        me.setNickname(name);
        me.setGrade(1);
        me.setShowHighLevelText(true);
        RoomAddress address = new RoomAddress();
        address.setRoomId(roomId);
        address.setUid(anchorUid);
        chat.connect(me, address, this);
    }

    /**
     * Signs up with the phone like goLive, then comes into the room of the anchor as a viewer.
     */
    static Anchor member(String phone, String name, Anchor anchor) {
        return member(phone, name, anchor.roomId, anchor.uid);
    }

    /**
     * Signs up with the phone like goLive, then comes into the room (of the anchor with that uid).
     */
    static Anchor member(String phone, String name, long roomId, long anchorUid) {
        Anchor m = new Anchor(name);
        m.signUp(phone);
        m.roomId = roomId;
        m.call(ApiUrls.getNormalIntoUrl(), RoomNormalInto.Request.newBuilder().setRoomId(roomId).build());
        m.join(anchorUid);
        return m;
    }

    /**
     * Posts a request in the anchor's session and answers the service's JSON; it must succeed.
     */
    JSONObject call(String url, MessageLite request) {
        final JSONObject[] answer = new JSONObject[1];
        NetClient.post(url, session, request, new ResponseCallback<String>() {
            @Override
            public void onResponse(String text) {
                answer[0] = JSON.parseObject(text);
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                throw new AssertionError(String.valueOf(error));
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // With frames run only as time passes, a screen waiting for its next frame holds the
        // queue: frames pass until the answer is in.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertEquals(url, "SC_SUCCESS", answer[0].getString("code"));
        return answer[0];
    }

    /** Sends a heart to the room's anchor. */
    void heart(boolean first) {
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserBroadcastRequest.newBuilder()
                .setBType(ConnectorUser.UBroadcastType.HEART).setIsFirst(first).build());
    }

    /** Says a line in the room's chat. */
    void say(String text) {
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserRequest.newBuilder().setContent(text).build());
    }

    /**
     * Buys a gift for the room's anchor in the mall and shows it to the room, as the app does
     * (the count-th of a combo).
     */
    void giveGift(int giftId, long price, int count) {
        call(ApiUrls.getGiftSendUrl(), MallGiftSend.Request.newBuilder().setRoomId((int) roomId).setGiftId(giftId)
                .setComboTimes(count).setTransactionId(uid + "-" + giftId + "-" + count).build());
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserGiftRequest.newBuilder().setGiftId(giftId)
                .setMoney(price).setNumContinuous(count).setIsContinuous(true).build());
    }

    /** Ends the show: the service closes the room and the anchor leaves the chat. */
    void quit() {
        call(ApiUrls.getAnchorQuitUrl(), RoomAnchorQuit.Request.newBuilder().setRoomId(roomId).build());
        chat.disconnect();
    }

    /** The bodies of the packets of the type the anchor heard. */
    @SuppressWarnings("unchecked")
    <T extends Message> List<T> heard(int type) {
        List<T> list = new ArrayList<>();
        for (ChatPacket p : heard) {
            if (p.getType() == type) {
                list.add((T) p.getMessage());
            }
        }
        return list;
    }

    @Override
    public void onMessage(RoomAddress room, ChatPacket packet) {
        heard.add(packet);
    }

    @Override
    public void onStatusChanged(RoomAddress room, ChatPacket packet) {
    }
}
