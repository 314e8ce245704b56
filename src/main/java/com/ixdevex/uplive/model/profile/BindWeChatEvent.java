package com.ixdevex.uplive.model.profile;

/**
 * Posted when the WeChat account for withdrawals has been bound (or not).
 */
public class BindWeChatEvent {
    private boolean bindWeChat;

    public BindWeChatEvent(boolean bindWeChat) {
        this.bindWeChat = bindWeChat;
    }

    public boolean isBindWeChat() {
        return bindWeChat;
    }
}
