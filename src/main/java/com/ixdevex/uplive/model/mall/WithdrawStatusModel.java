/*
 * Response bean, extending the shared response base, that holds in one object all the withdraw
 * screen reads, filled through setters. Balances and money limits are longs and rate is the only
 * float. The pair timesPerDay and todayAlreadyCount gives the withdrawals left today, e.g. 3 minus
 * 1 leaves 2. Nothing here checks that the limits, counts or payout fields are consistent with
 * each other.
 */
package com.ixdevex.uplive.model.mall;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Withdrawal state of the user: coins, money that can be taken out (in cents), limits and how
 * the money is paid out (withdrawType 1 is WeChat, others go through h5WithdrawUrl).
 */
public class WithdrawStatusModel extends ResponseBaseModel {
    /**
     * Which of hasBindWechat and h5WithdrawUrl matters depends on this value. Changing it clears
     * neither field.
     */
    private int withdrawType;
    private long bill;
    private long diamond;
    /**
     * totalLeftMoney and todayLeftMoney are separate values in cents; no method here takes the
     * smaller of the two.
     */
    private long totalLeftMoney;
    private long todayLeftMoney;
    /**
     * minValue and maxValue are stored as given; nothing keeps minValue at or below maxValue.
     */
    private long minValue;
    private long maxValue;
    /**
     * No method here applies the rate, and it carries no unit in this class.
     */
    private float rate;
    private String currencySymbol;
    private boolean hasBindWechat;
    /**
     * Read with todayAlreadyCount; no check stops the count from exceeding this.
     */
    private int timesPerDay;
    private int todayAlreadyCount;
    private String h5WithdrawUrl;

    public WithdrawStatusModel() {
    }

    public int getWithdrawType() {
        return withdrawType;
    }

    public void setWithdrawType(int withdrawType) {
        this.withdrawType = withdrawType;
    }

    public long getBill() {
        return bill;
    }

    public void setBill(long bill) {
        this.bill = bill;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getTotalLeftMoney() {
        return totalLeftMoney;
    }

    public void setTotalLeftMoney(long totalLeftMoney) {
        this.totalLeftMoney = totalLeftMoney;
    }

    public long getTodayLeftMoney() {
        return todayLeftMoney;
    }

    public void setTodayLeftMoney(long todayLeftMoney) {
        this.todayLeftMoney = todayLeftMoney;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isHasBindWechat() {
        return hasBindWechat;
    }

    public void setHasBindWechat(boolean hasBindWechat) {
        this.hasBindWechat = hasBindWechat;
    }

    public int getTimesPerDay() {
        return timesPerDay;
    }

    public void setTimesPerDay(int timesPerDay) {
        this.timesPerDay = timesPerDay;
    }

    public int getTodayAlreadyCount() {
        return todayAlreadyCount;
    }

    public void setTodayAlreadyCount(int todayAlreadyCount) {
        this.todayAlreadyCount = todayAlreadyCount;
    }

    public String getH5WithdrawUrl() {
        return h5WithdrawUrl;
    }

    public void setH5WithdrawUrl(String h5WithdrawUrl) {
        this.h5WithdrawUrl = h5WithdrawUrl;
    }
}
