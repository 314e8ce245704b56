package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A gift of the quick-send row of the gift panel, kept in the database; time is when it
 * was last sent (0 for the first fill).
 */
@Table(name = "gift_top")
public class GiftTopModel {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "giftId")
    private int giftId;
    @Column(name = "time")
    private long time;

    public GiftTopModel() {
    }

    public GiftTopModel(int giftId, long time) {
        this.giftId = giftId;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
