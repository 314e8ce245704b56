/*
 * Renders a line saying a user shared the room, with a coin amount when one is present. Like the
 * heart line, it stores the broadcast, lets the base class build the text, then rebuilds the text
 * the same way before setting the grade badge.
 */
package com.ixdevex.uplive.live.message;

import android.text.Html;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 分享消息
 */
public class ShareMessage extends BaseLiveMessage {

    ConnectorUser.UserBroadcastResponse broadcast;

    public ShareMessage(BaseController manager) {
        super(manager);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        // Set before super.bindMessage, whose text refresh reads it.
        broadcast = (ConnectorUser.UserBroadcastResponse) message.getMessage();
        super.bindMessage(message);

        String format = getFormatForType(message.getType());
        format = fillSlots(format, getNameText(), getTextPlaceholder());

        messageText.setText(Html.fromHtml(format));
        levelView.setGrade(broadcast.getUserInfo().getUserGrade());
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();
    }

    @Override
    public String getTextPlaceholder() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(controller.getStringById(R.string.live_share_msg));
        // The coin suffix is added only for a positive amount, which is cast to int for the
        // format.
        if (broadcast.getUCommandReq().getMoney() > 0) {
            shareText.append(String.format(controller.getStringById(R.string.live_gift_coin), (int) broadcast.getUCommandReq().getMoney()));
        }
        return shareText.toString();
    }

    @Override
    public String getNameText() {
        return formatUserName(broadcast.getUserInfo());
    }
}
