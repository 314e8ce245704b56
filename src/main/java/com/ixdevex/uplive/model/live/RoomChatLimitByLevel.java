package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Chat rate limit by user grade: the least interval between two messages, in seconds.
 */
@Table(name = "room_chat_limit_by_level")
public class RoomChatLimitByLevel {
    @Column(name = "level", isId = true, autoGen = false)
    private int level;
    @Column(name = "interval")
    private float interval;

    public RoomChatLimitByLevel() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getInterval() {
        return interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }
}
