// Stand-in for the maker's chat-room client (com.ixdevex.im.ChatPacket): one packet from the chat
// room. type is the message kind the app switches on (0 chat, 1 gift, 6 system broadcast, 7 online
// list, 11 room register...) or, for status packets, the status code; message is the protobuf
// body, null for a status.
package com.ixdevex.im;

import com.google.protobuf.Message;

public class ChatPacket {

    private final int type;
    private final Message message;

    public ChatPacket(int type, Message message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }
}
