package com.ixdevex.uplive.live.model;

import android.graphics.Bitmap;

import com.google.protobuf.Message;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.uplive.live.LiveMessageSender;
import com.ixdevex.uplive.model.live.SystemHint;

/**
 * One line of the live room: the message type (0 chat, 1 gift, 2 follow, 3 heart, 4 mute,
 * 5 share, 6 system broadcast, 7 online list, 11 register, 12 system hint, 27/28 anchor away and
 * back, 29 private chat, 33 fight), its protobuf payload and the models the room tagged it with
 * (the gift, the entry text, the hint...).
 */
public class LiveMsgModel {
    private int type;
    private Message message;
    private Object tag;
    private Object secondGift;
    private long time;
    private Bitmap bitmap;
    /**
     * A system broadcast about the anchor (on the air, gone) rather than about a viewer.
     */
    public boolean isShow;

    public LiveMsgModel() {
    }

    public LiveMsgModel(int type) {
        this.type = type;
    }

    /**
     * Takes the type and payload of a packet from the chat room. A private chat is tagged with the
     * name of its receiver, which its text carries; a system hint (12), a system message whose
     * text may hold a link, is tagged with that text as the hint its line shows.
     */
    public void setMsgModel(ChatPacket packet) {
        type = packet.getType();
        message = packet.getMessage();
        if (12 == type && message instanceof ConnectorSystem.SystemBroadcast) {
            tag = new SystemHint(((ConnectorSystem.SystemBroadcast) message).getContent());
        }
        if (message instanceof ConnectorUser.UserResponse) {
            ConnectorUser.UserRequest request = ((ConnectorUser.UserResponse) message).getUReq();
            if (ConnectorUser.UserReqType.USER_1V1 == request.getUReqType()) {
                tag = LiveMessageSender.getSingleTargetName(request.getContent());
            }
        }
    }

    public int getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getSecondGift() {
        return secondGift;
    }

    public void setSecondGift(Object secondGift) {
        this.secondGift = secondGift;
    }

    /**
     * When the line was last updated (a gift combo keeps only its latest update).
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The picture of the gift in the line, once loaded; null until then.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
