/*
 * Renders a chat-room line saying a user followed the host, taking the user from a
 * UserBroadcastResponse. bindMessage stores the broadcast before the base class builds the text,
 * since the base calls back into getNameText, then sets the grade badge from the same user.
 * Tapping the line reports that user's id to the controller.
 */
package com.ixdevex.uplive.live.message;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 主播关注消息
 */
public class AuthorAttentionMessage extends BaseLiveMessage {

    /**
     * Set by bindMessage; getNameText and getUserInfo return empty text or null until then.
     */
    ConnectorUser.UserBroadcastResponse broadcast;

    public AuthorAttentionMessage(BaseController manager) {
        super(manager);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        if (message != null) {
            // Must be assigned before super.bindMessage, which runs refreshMessageText and so
            // getNameText.
            broadcast = (ConnectorUser.UserBroadcastResponse) message.getMessage();
        }
        super.bindMessage(message);

        levelView.setGrade(broadcast.getUserInfo().getUserGrade());
    }

    @Override
    public String getNameText() {
        return broadcast != null ? formatUserName(broadcast.getUserInfo()) : "";
    }


    public GarudaMessage.UserInfo getUserInfo() {
        return broadcast != null ? broadcast.getUserInfo() : null;
    }

    @Override
    public String getTextPlaceholder() {
        return controller.getStringById(R.string.live_attention_author);
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();
        if (broadcast != null) {
            // Sends the follower's uid as message 1012 after the base tap handling.
            sendUserClick(broadcast.getUserInfo().getUId());
        }
    }

}
