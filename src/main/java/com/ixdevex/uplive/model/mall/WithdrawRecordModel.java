/*
 * Plain bean for one withdrawal row, filled through setters. money is a float in cents and
 * createTime an int of seconds, so display needs money / 100 and createTime * 1000L for
 * milliseconds. The long must be used before multiplying, since 1,500,000,000 * 1000 in int
 * arithmetic overflows.
 */
package com.ixdevex.uplive.model.mall;

/**
 * A withdrawal of the user. tradeStatus 3 is paid out, 5 failed, others pending.
 */
public class WithdrawRecordModel {
    private String currencySymbol;
    /** In cents. */
    private float money;
    /** In seconds. */
    private int createTime;
    /**
     * Kept as a raw int; no constant or check here limits it to the codes listed above.
     */
    private int tradeStatus;

    public WithdrawRecordModel() {
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
