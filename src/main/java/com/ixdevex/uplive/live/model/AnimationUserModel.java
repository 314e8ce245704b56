package com.ixdevex.uplive.live.model;

/**
 * The sender shown in a gift animation: name and avatar URL.
 */
public class AnimationUserModel {
    public String userName;
    public String avatar;

    public AnimationUserModel(String userName, String avatar) {
        this.userName = userName;
        this.avatar = avatar;
    }
}
