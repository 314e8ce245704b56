package com.ixdevex.uplive.live.chatroom;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.uplive.AppDriver;
import com.ixdevex.uplive.zibo.R;

import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Another member of a room in the tests, as the chat client of another phone: it joins the room's
 * chat as its own user and says, gives and broadcasts what a member can.
 */
class RoomMember implements ChatRoomListener {
    final GarudaClient chat = new GarudaClient();
    final UserInfo user = new UserInfo();

    RoomMember(long uid, String name, int grade, boolean showHighLevelText) {
        user.setUid(uid);
        user.setNickname(name);
        user.setGrade(grade);
        user.setShowHighLevelText(showHighLevelText);
    }

    /**
     * The viewer, signed in, opens the first room of the hot list, as a user taps it, and waits
     * until the room's chat counts the viewer in. From then on frames run only as time passes
     * (play), so what plays can be seen while it plays.
     */
    static Activity watchFirstHotRoom(AppDriver driver) {
        ShadowChoreographer.setPaused(true);
        View row = driver.find(R.id.txtLiveUserName);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        driver.settle();
        for (int t = 0; t < 100 && ((TextView) driver.find(R.id.tvCount)).getText().length() == 0; t++) {
            play(driver, 100);
        }
        return play(driver, 500);
    }

    /** Lets the time pass frame by frame. */
    static Activity play(AppDriver driver, long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return driver.settle();
    }

    RoomMember join(Anchor anchor) {
        RoomAddress room = new RoomAddress();
        room.setRoomId(anchor.roomId);
        room.setUid(anchor.uid);
        chat.connect(user, room, this);
        return this;
    }

    void say(String text) {
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserRequest.newBuilder().setContent(text).build());
    }

    /** A private line to one member; the app writes it as "sender@receiver text". */
    void whisper(long toUid, String text) {
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserRequest.newBuilder().setContent(text)
                .setRId(toUid).setUReqType(ConnectorUser.UserReqType.USER_1V1).build());
    }

    /**
     * Gives a gift, as the app tells the room once the mall took it; chestId is the chest opened
     * to win it (0 for none).
     */
    void gift(long giftId, long chestId) {
        chat.send(GarudaMessage.MessageType.BROADCAST, ConnectorUser.UserGiftRequest.newBuilder().setGiftId(giftId)
                .setSendGiftId(chestId).setNumContinuous(1).build());
    }

    void broadcast(ConnectorUser.UserBroadcastRequest.Builder request) {
        chat.send(GarudaMessage.MessageType.BROADCAST, request.build());
    }

    /** The member as the chat server shows it in the room's messages. */
    GarudaMessage.UserInfo info() {
        return GarudaMessage.UserInfo.newBuilder().setUId(user.getUid()).setUserName(user.getNickname())
                .setUserGrade(user.getGrade()).build();
    }

    @Override
    public void onMessage(RoomAddress room, ChatPacket packet) {
    }

    @Override
    public void onStatusChanged(RoomAddress room, ChatPacket packet) {
    }
}
