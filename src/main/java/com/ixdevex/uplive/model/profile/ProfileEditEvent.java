package com.ixdevex.uplive.model.profile;

/**
 * Posted when the user's profile has changed; type tells what (NICK_EDIT_EVENT, AVATAR_EDIT_EVENT,
 * RECHARGE_SUCCESS...).
 */
public class ProfileEditEvent {
    private String type;

    public ProfileEditEvent() {
    }

    public ProfileEditEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
