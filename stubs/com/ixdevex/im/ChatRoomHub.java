// Stand-in for the maker's chat server: an in-process hub of chat rooms keyed by room id. It keeps
// who is connected to each room, the room's gift money and who is muted in it, tells every member
// when someone joins or leaves, answers the online list, and relays chat texts (but a muted
// user's), gifts and broadcasts to the room.
package com.ixdevex.im;

import com.google.protobuf.Message;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.garuda.chatroom.protobuf.PresenceRegister;
import com.ixdevex.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatRoomHub {

    // Packet types, as the app's message switch reads them.
    static final int TYPE_CHAT = 0;
    static final int TYPE_GIFT = 1;
    static final int TYPE_FOLLOW = 2;
    static final int TYPE_HEART = 3;
    static final int TYPE_SHUT_UP = 4;
    static final int TYPE_SHARE = 5;
    static final int TYPE_SYSTEM = 6;
    static final int TYPE_ONLINE = 7;
    static final int TYPE_REGISTER = 11;
    static final int TYPE_ANCHOR_STEP_OUT = 27;
    static final int TYPE_ANCHOR_COME_BACK = 28;
    static final int TYPE_CHAT_1V1 = 29;
    static final int TYPE_SHUT_UP_LIFTED = 31;
    /** Connection status: the server closed the connection. */
    static final int STATUS_CLOSED = 24;

    private static class Room {
        final List<GarudaClient> clients = new ArrayList<>();
        /** Users that have been in the room, to tell a reconnect from a first entry. */
        final Set<Long> seenUids = new HashSet<>();
        /** Users muted in the room by an admin of the service. */
        final Set<Long> muted = new HashSet<>();
        long moneyTotal;
        long hearts;
    }

    private static final Map<Long, Room> rooms = new HashMap<>();

    private ChatRoomHub() {
    }

    private static Room roomOf(long roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        return room;
    }

    static synchronized void join(GarudaClient client) {
        Room room = roomOf(client.getRoom().getRoomId());
        UserInfo user = client.getUser();
        boolean reconnect = !room.seenUids.add(user.getUid());
        room.clients.add(client);

        List<GarudaMessage.UserInfo> online = onlineUsers(room, client.getRoom().getUid());
        client.deliver(new ChatPacket(TYPE_REGISTER, PresenceRegister.RegisterResponse.newBuilder()
                .addAllUserInfo(online)
                .setMoneyTotal(room.moneyTotal)
                .setOnlineTotal(online.size())
                .build()));
        sendToAll(room, new ChatPacket(TYPE_SYSTEM, ConnectorSystem.SystemBroadcast.newBuilder()
                .setBType(ConnectorSystem.SBroadcastType.USER_LOGIN)
                .setUserInfo(toRoomUser(user))
                .setOnlineTotal(online.size())
                .setMoneyTotal(room.moneyTotal)
                .setReceiveTime(System.currentTimeMillis())
                .setIsReconn(reconnect)
                .setIsShowHighText(user.isShowHighLevelText())
                .build()), null);
    }

    static synchronized void leave(GarudaClient client) {
        Room room = rooms.get(client.getRoom().getRoomId());
        if (room == null || !room.clients.remove(client)) {
            return;
        }
        int onlineTotal = onlineUsers(room, client.getRoom().getUid()).size();
        sendToAll(room, new ChatPacket(TYPE_SYSTEM, ConnectorSystem.SystemBroadcast.newBuilder()
                .setBType(ConnectorSystem.SBroadcastType.USER_LOGOUT)
                .setUserInfo(toRoomUser(client.getUser()))
                .setOnlineTotal(onlineTotal)
                .setMoneyTotal(room.moneyTotal)
                .setReceiveTime(System.currentTimeMillis())
                .build()), null);
    }

    /**
     * Handles one request of a connected client. A chat text goes to the whole room, the sender
     * included (a private one to the sender and its receiver only). A broadcast or a gift goes to
     * the other members: the app shows its own copy of these as it sends them, and shows every
     * packet of these types that reaches it, so an echo would show twice.
     */
    static synchronized void receive(GarudaClient sender, GarudaMessage.MessageType type, Message request) {
        Room room = rooms.get(sender.getRoom().getRoomId());
        if (room == null) {
            return;
        }
        GarudaMessage.UserInfo from = toRoomUser(sender.getUser());
        if (request instanceof ConnectorUser.UserGetOnlineRequest) {
            ConnectorUser.UserGetOnlineRequest r = (ConnectorUser.UserGetOnlineRequest) request;
            List<GarudaMessage.UserInfo> online = onlineUsers(room, sender.getRoom().getUid());
            int start = Math.max(0, Math.min(r.getStart(), online.size()));
            int end = Math.max(start, Math.min(r.getEnd(), online.size()));
            sender.deliver(new ChatPacket(TYPE_ONLINE, ConnectorUser.UserGetOnlineResponse.newBuilder()
                    .addAllUserInfo(online.subList(start, end))
                    .setOnlineTotal(online.size())
                    .build()));
        } else if (request instanceof ConnectorUser.UserBroadcastRequest) {
            ConnectorUser.UserBroadcastRequest r = (ConnectorUser.UserBroadcastRequest) request;
            int packetType = broadcastType(r.getBType());
            if (packetType == TYPE_HEART) {
                room.hearts++;
            }
            if (packetType >= 0) {
                sendToAll(room, new ChatPacket(packetType, ConnectorUser.UserBroadcastResponse.newBuilder()
                        .setUserInfo(from)
                        .setUCommandReq(r)
                        .build()), sender);
            }
        } else if (request instanceof ConnectorUser.UserGiftRequest) {
            ConnectorUser.UserGiftRequest r = (ConnectorUser.UserGiftRequest) request;
            room.moneyTotal += r.getMoney();
            sendToAll(room, new ChatPacket(TYPE_GIFT, ConnectorUser.UserGiftResponse.newBuilder()
                    .setUGiftReq(r)
                    .setUserInfo(from)
                    .setMoneyTotal(room.moneyTotal)
                    .setReceiveTime(System.currentTimeMillis())
                    .build()), sender);
        } else if (request instanceof ConnectorUser.UserRequest) {
            if (room.muted.contains(from.getUId())) {
                Logger.log("ChatRoomHub", "line of a muted user not relayed: " + from.getUId());
                return;
            }
            ConnectorUser.UserRequest r = (ConnectorUser.UserRequest) request;
            ConnectorUser.UserResponse response = ConnectorUser.UserResponse.newBuilder()
                    .setUReq(r)
                    .setUserInfo(from)
                    .build();
            if (r.getUReqType() == ConnectorUser.UserReqType.USER_1V1) {
                ChatPacket packet = new ChatPacket(TYPE_CHAT_1V1, response);
                for (GarudaClient c : room.clients) {
                    if (c == sender || c.getUser().getUid() == r.getRId()) {
                        c.deliver(packet);
                    }
                }
            } else {
                sendToAll(room, new ChatPacket(TYPE_CHAT, response), null);
            }
        } else {
            Logger.log("ChatRoomHub", "request not handled: " + type + " " + request.getClass().getSimpleName());
        }
    }

    /**
     * The service ended the user's stay in the room (an admin stopped the anchor): the server
     * closes the user's connections to it, and the room hears that the user left.
     */
    public static synchronized void close(long roomId, long uid) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        for (GarudaClient c : new ArrayList<>(room.clients)) {
            if (c.getUser().getUid() == uid) {
                // The others hear that the user left.
                leave(c);
                c.closedByServer(STATUS_CLOSED);
            }
        }
    }

    /**
     * An admin's mute request for the user in the room: it mutes the user, or lifts the mute of a
     * muted one, and tells the room (a mute, or its lift) in the admin's name.
     */
    public static synchronized void switchMute(long roomId, GarudaMessage.UserInfo admin, long uid, String name) {
        Room room = roomOf(roomId);
        boolean lift = room.muted.remove(uid);
        if (!lift) {
            room.muted.add(uid);
        }
        sendToAll(room, new ChatPacket(lift ? TYPE_SHUT_UP_LIFTED : TYPE_SHUT_UP, ConnectorUser.UserBroadcastResponse.newBuilder()
                .setUserInfo(admin)
                .setUCommandReq(ConnectorUser.UserBroadcastRequest.newBuilder()
                        .setBType(ConnectorUser.UBroadcastType.SHUT_UP).setRId(uid).setRName(name))
                .build()), null);
    }

    /**
     * A fresh chat server: no rooms and no members (the service starts afresh with it).
     */
    public static synchronized void reset() {
        rooms.clear();
    }

    /**
     * The hearts sent in the room so far (the service reads them when the show ends).
     */
    public static synchronized long hearts(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? 0 : room.hearts;
    }

    /**
     * Sends a packet from the server side (the service stand-in) to every member of a room, e.g.
     * a gift or a system message.
     */
    public static synchronized void publish(long roomId, int type, Message message) {
        Room room = rooms.get(roomId);
        if (room != null) {
            sendToAll(room, new ChatPacket(type, message), null);
        }
    }

    private static void sendToAll(Room room, ChatPacket packet, GarudaClient except) {
        for (GarudaClient c : room.clients) {
            if (c != except) {
                c.deliver(packet);
            }
        }
    }

    /**
     * The members of the room other than its anchor, in the order they joined.
     */
    private static List<GarudaMessage.UserInfo> onlineUsers(Room room, long anchorUid) {
        List<GarudaMessage.UserInfo> users = new ArrayList<>();
        Set<Long> listed = new HashSet<>();
        for (GarudaClient c : room.clients) {
            long uid = c.getUser().getUid();
            if (uid != anchorUid && listed.add(uid)) {
                users.add(toRoomUser(c.getUser()));
            }
        }
        return users;
    }

    private static int broadcastType(ConnectorUser.UBroadcastType bType) {
        switch (bType) {
            case FOLLOW_ANCHOR:
                return TYPE_FOLLOW;
            case SHUT_UP:
                return TYPE_SHUT_UP;
            case SHARE:
                return TYPE_SHARE;
            case HEART:
                return TYPE_HEART;
            case ANCHOR_STEP_OUT:
                return TYPE_ANCHOR_STEP_OUT;
            case ANCHOR_COME_BACK:
                return TYPE_ANCHOR_COME_BACK;
            default:
                return -1;
        }
    }

    private static GarudaMessage.UserInfo toRoomUser(UserInfo user) {
        return GarudaMessage.UserInfo.newBuilder()
                .setUId(user.getUid())
                .setUserName(user.getNickname() == null ? "" : user.getNickname())
                .setUserIcon(user.getAvatar() == null ? "" : user.getAvatar())
                .setUserGrade(user.getGrade())
                .setOfficialAuth(user.getOfficialAuth())
                .build();
    }
}
