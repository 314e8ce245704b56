/*
 * Renders a line saying a user sent a heart. bindMessage lets the base class set the text, then
 * fills the same format again and re-parses it with HeartImageGetter so image tags in the heart
 * format show the heart icon. It finishes by setting the grade badge.
 */
package com.ixdevex.uplive.live.message;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 心消息
 */
public class HeartMessage extends BaseLiveMessage {

    ConnectorUser.UserBroadcastResponse broadcast;

    public HeartMessage(BaseController manager) {
        super(manager);
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        // Set before super.bindMessage, whose text refresh calls getNameText.
        broadcast = (ConnectorUser.UserBroadcastResponse) message.getMessage();
        super.bindMessage(message);

        String format = getFormatForType(message.getType());
        format = fillSlots(format, getNameText(), getTextPlaceholder());

        // Replaces the text the base class set, which was parsed without an image getter.
        messageText.setText(Html.fromHtml(format, new HeartImageGetter(), null));
        levelView.setGrade(broadcast.getUserInfo().getUserGrade());
    }

    @Override
    public String getNameText() {
        return formatUserName(broadcast.getUserInfo());
    }

    @Override
    public String getTextPlaceholder() {
        return controller.getStringById(R.string.live_heart);
    }

    @Override
    public void onMessageClick() {
        super.onMessageClick();

        if (broadcast != null && broadcast.getUserInfo() != null) {
            sendUserClick(broadcast.getUserInfo().getUId());
        }
    }

    public class HeartImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {


            // Every image tag gets the same heart icon whatever its source, drawn at its intrinsic
            // size.
            Drawable drawable = controller.getActivity().getResources().getDrawable(R.mipmap.live_msg_heart_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            return drawable;
        }
    }
}
