package com.ixdevex.uplive.live.chatroom;

import com.google.protobuf.Message;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.uplive.ServiceUser;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.RoomAnchorQuit;
import com.ixdevex.uplive.proto.RoomNormalInto;

import java.util.ArrayList;
import java.util.List;

/**
 * The other side of a room in the tests: a second user of the service (another phone), who opens
 * and starts a room there, or comes into one, and joins the room's chat with a chat client of its
 * own.
 */
class Anchor extends ServiceUser implements ChatRoomListener {
    final GarudaClient chat = new GarudaClient();
    /** What the room's chat has sent to the anchor, in order. */
    final List<ChatPacket> heard = new ArrayList<>();
    final String name;
    long roomId;

    /** Signs up with the phone (the code as the phone receives it) and names itself. */
    private Anchor(String phone, String name) {
        super(phone, name, null);
        this.name = name;
    }

    /**
     * Signs up with the phone, opens and starts a room and joins its chat.
     */
    static Anchor goLive(String phone, String name) {
        Anchor a = new Anchor(phone, name);
        a.roomId = a.goLive(name + " live");
        a.join(a.uid);
        return a;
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
        Anchor m = new Anchor(phone, name);
        m.roomId = roomId;
        m.call(ApiUrls.getNormalIntoUrl(), RoomNormalInto.Request.newBuilder().setRoomId(roomId).build());
        m.join(anchorUid);
        return m;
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
