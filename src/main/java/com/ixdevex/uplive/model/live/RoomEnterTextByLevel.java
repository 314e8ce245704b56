package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Room entry text by user grade: the text shown when such a user comes in (it may hold a %s
 * for the name) and the entry animation (1 to 3).
 */
@Table(name = "room_enter_text_by_level")
public class RoomEnterTextByLevel {
    @Column(name = "level", isId = true, autoGen = false)
    private int level;
    @Column(name = "value")
    private String value;
    @Column(name = "animation")
    private int animation;

    public RoomEnterTextByLevel() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getAnimation() {
        return animation;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }
}
