package com.ixdevex.uplive.live.chatroom.top;

/**
 * Told when an entrance banner item has played.
 */
public interface EnterItemListener {

    void onItemFinished(BaseEnterItem item);
}
