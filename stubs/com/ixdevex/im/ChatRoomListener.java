// Stand-in for the maker's chat-room client (com.ixdevex.im.ChatRoomListener): what a connected
// client hears from its room.
package com.ixdevex.im;

public interface ChatRoomListener {

    void onMessage(RoomAddress roomAddr, ChatPacket msg);

    void onStatusChanged(RoomAddress roomAddr, ChatPacket msg);
}
