/*
 * Shows system broadcasts in the chat list. bindMessage keeps the SystemBroadcast payload and then
 * runs the base binding. getTextPlaceholder chooses the text from the broadcast type and the
 * message's isShow flag. A click sends the broadcast user's id only when isShow is false and user
 * info is present.
 */
package com.ixdevex.uplive.live.message;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem.SBroadcastType;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem.SystemBroadcast;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.RoomEnterTextByLevel;
import com.ixdevex.uplive.zibo.R;

public class SystemBroadcastHolder extends BaseLiveMessage {
    private SystemBroadcast broadcast;

    public SystemBroadcastHolder(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        this.broadcast = (SystemBroadcast) message.getMessage();
        super.bindMessage(message);
    }

    @Override
    public String getNameText() {
        return controller.getStringById(R.string.live_msg_sys_format);
    }

    @Override
    public String getTextPlaceholder() {
        // SYS_MSG shows the broadcast content whatever isShow is. When isShow is set, login and
        // logout get fixed host texts. Otherwise only a login gets a text, and any other case
        // falls through to "".
        if (SBroadcastType.SYS_MSG.equals(broadcast.getBType())) {
            return broadcast.getContent();
        } else if (message.isShow) {
            if (SBroadcastType.USER_LOGIN.equals(broadcast.getBType())) {
                return controller.getStringById(R.string.live_author_up);
            } else if (SBroadcastType.USER_LOGOUT.equals(broadcast.getBType())) {
                return controller.getStringById(R.string.live_author_down);
            }
        } else {
            if (SBroadcastType.USER_LOGIN.equals(broadcast.getBType())) {
                // With no tag, the standard login text is filled with the user name. With a
                // RoomEnterTextByLevel tag, a value containing %s is formatted with the name;
                // otherwise the name is put in front, so " joined" gives "Ann joined". Any other
                // tag type falls through to "".
                if (null == message.getTag()) {
                        return String.format(controller.getStringById(R.string.live_user_login_in),broadcast.getUserInfo().getUserName());
                } else if (message.getTag() instanceof RoomEnterTextByLevel) {
                    RoomEnterTextByLevel roomEnterTextByLevel = (RoomEnterTextByLevel) message.getTag();
                    return roomEnterTextByLevel.getValue().indexOf("%s")>=0?String.format(roomEnterTextByLevel.getValue(), broadcast.getUserInfo().getUserName()):broadcast.getUserInfo().getUserName()+roomEnterTextByLevel.getValue();
                }
            } else if (SBroadcastType.USER_LOGOUT.equals(broadcast.getBType())) {
                // a user leaving shows no text
            }
        }
        return "";
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();
        if (!message.isShow && broadcast != null && broadcast.getUserInfo() != null) {
            sendUserClick(broadcast.getUserInfo().getUId());
        }
    }
}
