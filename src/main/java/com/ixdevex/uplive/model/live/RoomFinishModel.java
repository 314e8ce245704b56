/*
 * Plain mutable holder for the end-of-show totals: a no-argument constructor and one getter and
 * setter per field, so it is filled field by field after construction. No value is checked or
 * derived here.
 */
package com.ixdevex.uplive.model.live;

/**
 * Totals of a finished show: viewers, hearts, coins and length.
 */
public class RoomFinishModel {
    private long peoples;
    private long likeNum;
    /**
     * Kept as a long like the other totals; nothing in this class ties it to a unit.
     */
    private long moneyTotal;
    /** Length of the show in ms. */
    private long liveTimes;

    public RoomFinishModel() {
    }

    public long getPeoples() {
        return peoples;
    }

    public void setPeoples(long peoples) {
        this.peoples = peoples;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public long getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(long moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public long getLiveTimes() {
        return liveTimes;
    }

    public void setLiveTimes(long liveTimes) {
        this.liveTimes = liveTimes;
    }
}
