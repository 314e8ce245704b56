package com.ixdevex.uplive.live.model;

/**
 * A user entering a room, for the entry banner: animation type (1 to 3), name and avatar.
 */
public class EnteroomModel {
    private int type;
    private String name;
    private String avatar;

    public EnteroomModel(int type, String name, String avatar) {
        this.type = type;
        this.name = name;
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
