// Stand-in for the maker's chat-room client (com.ixdevex.im.GarudaClient): one connection of this
// app to a chat room. The room lives in ChatRoomHub, the in-process stand-in for the chat server;
// packets from the room are handed to the listener on the main thread.
package com.ixdevex.im;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.Message;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;

public class GarudaClient {

    private static final GarudaClient instance = new GarudaClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserInfo user;
    private RoomAddress room;
    private ChatRoomListener listener;

    /**
     * getInstance() is the app's own connection; a test may open more to act as other members.
     */
    public GarudaClient() {
    }

    public static GarudaClient getInstance() {
        return instance;
    }

    /**
     * Joins the room; a connection held before is closed first.
     */
    public void connect(UserInfo user, RoomAddress room, ChatRoomListener listener) {
        synchronized (ChatRoomHub.class) {
            disconnect();
            this.user = user;
            this.room = room;
            this.listener = listener;
            ChatRoomHub.join(this);
        }
    }

    public void disconnect() {
        synchronized (ChatRoomHub.class) {
            if (room != null) {
                ChatRoomHub.leave(this);
                room = null;
                user = null;
                listener = null;
            }
        }
    }

    /**
     * Sends a request to the room; nothing is sent while not connected.
     */
    public void send(GarudaMessage.MessageType type, Message request) {
        synchronized (ChatRoomHub.class) {
            if (room != null) {
                ChatRoomHub.receive(this, type, request);
            }
        }
    }

    /** Called by the hub, which holds its lock. */
    UserInfo getUser() {
        return user;
    }

    RoomAddress getRoom() {
        return room;
    }

    /**
     * The server closed this connection: the listener hears the status on the main thread. Called
     * by the hub, which holds its lock.
     */
    void closedByServer(final int status) {
        final RoomAddress closed = room;
        final ChatRoomListener target = listener;
        room = null;
        user = null;
        listener = null;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onStatusChanged(closed, new ChatPacket(status, null));
            }
        });
    }

    /**
     * Hands a packet from the room to the listener on the main thread, unless this connection was
     * closed or replaced in the meantime. Called by the hub, which holds its lock.
     */
    void deliver(final ChatPacket packet) {
        final RoomAddress sentTo = room;
        final ChatRoomListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatRoomHub.class) {
                    if (listener != target || room != sentTo) {
                        return;
                    }
                }
                target.onMessage(sentTo, packet);
            }
        });
    }
}
