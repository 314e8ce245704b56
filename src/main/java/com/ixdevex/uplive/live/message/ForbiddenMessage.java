/*
 * Renders a system line saying a user was muted. bindMessage stores the broadcast before the base
 * class builds the text. The text slot names the muted user from the command request and picks an
 * admin or ordinary wording from the broadcast user's type. A tap reports the broadcast user's
 * uid.
 */
package com.ixdevex.uplive.live.message;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 禁言消息
 */
public class ForbiddenMessage extends BaseLiveMessage {

    ConnectorUser.UserBroadcastResponse broadcast;

    public ForbiddenMessage(BaseController manager) {
        super(manager);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        // Assigned before super.bindMessage because getTextPlaceholder, called from there, reads
        // it.
        broadcast = (ConnectorUser.UserBroadcastResponse) message.getMessage();
        super.bindMessage(message);
    }

    @Override
    public String getNameText() {
        return controller.getStringById(R.string.live_msg_sys_format);
    }

    @Override
    public String getTextPlaceholder() {
        String targetName = null;
        if (broadcast.getUCommandReq() != null) {
            // The current user sees their own session nickname instead of the name carried in the
            // request.
            if (UserSession.getUserId() == broadcast.getUCommandReq().getRId()) {
                targetName = UserSession.getNickname();
            }
            else {
                targetName = broadcast.getUCommandReq().getRName();
            }
        }

        // If getUCommandReq() returned null, targetName is still null and %s renders it as the
        // word null.
        return GarudaMessage.UserType.ADMIN == broadcast.getUserInfo().getUType() ? String.format(controller.getStringById(R.string.live_msg_forbiden_by_admin), targetName) : String.format(controller.getStringById(R.string.live_msg_forbiden), targetName);
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();

        // Reports the broadcast user's uid, not the muted target's.
        if (broadcast != null && broadcast.getUserInfo() != null) {
            sendUserClick(broadcast.getUserInfo().getUId());
        }
    }
}
