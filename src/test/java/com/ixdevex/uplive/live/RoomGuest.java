package com.ixdevex.uplive.live;

import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.uplive.ServiceUser;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.RoomNormalInto;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user of the service, on a phone of its own: enters the anchor's room and listens to
 * its chat.
 */
final class RoomGuest extends ServiceUser implements ChatRoomListener {
    private final GarudaClient chat = new GarudaClient();
    /** The types of the chat packets heard, in order. */
    final List<Integer> heard = new ArrayList<>();

    /** Signs up with the full number (e.g. "0086138..."), with the code the phone receives. */
    RoomGuest(String mobile) {
        super(mobile, null, null);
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

    @Override
    public void onMessage(RoomAddress room, ChatPacket packet) {
        heard.add(packet.getType());
    }

    @Override
    public void onStatusChanged(RoomAddress room, ChatPacket packet) {
    }
}
