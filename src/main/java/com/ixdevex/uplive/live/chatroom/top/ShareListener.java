package com.ixdevex.uplive.live.chatroom.top;

/**
 * Told when a popup panel of the room (the gift panel, the share menu) is shown or hidden.
 */
public interface ShareListener {

    void onPanelVisibilityChanged(boolean shown);
}
