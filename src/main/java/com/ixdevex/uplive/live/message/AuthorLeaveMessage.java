/*
 * Renders a system line saying the host left or came back; the constructor flag picks which string
 * fills the text slot, and the name slot holds the system label.
 */
package com.ixdevex.uplive.live.message;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.zibo.R;

/**
 * 主播离开、回来消息
 */
public class AuthorLeaveMessage extends BaseLiveMessage {
    /**
     * 是否是离开消息
     */
    private boolean isLeave = true;

    /**
     * Leaves isLeave at its default of true, so this builds a leave message.
     */
    public AuthorLeaveMessage(BaseController manager) {
        super(manager);
    }

    /**
     * Pass false for the came-back wording.
     */
    public AuthorLeaveMessage(BaseController manager, boolean isLeave) {
        super(manager);
        this.isLeave = isLeave;
    }

    @Override
    public void bindMessage(LiveMsgModel message) {
        super.bindMessage(message);
    }

    @Override
    public String getNameText() {
        return controller.getStringById(R.string.live_msg_sys_format);
    }

    @Override
    public String getTextPlaceholder() {
        return isLeave ? controller.getStringById(R.string.live_author_leave) : controller.getStringById(R.string.live_author_back);
    }
}
