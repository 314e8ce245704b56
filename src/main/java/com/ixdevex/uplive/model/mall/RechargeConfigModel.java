/*
 * Plain bean for one package on the recharge page, filled through setters. The price is a double
 * in cents, with currencySymbol and currency beside it, so showing 600 means dividing by 100 to
 * get 6.00 after the symbol. info holds a stored OrderInfo row for a package whose payment still
 * awaits validation.
 */
package com.ixdevex.uplive.model.mall;

/**
 * A diamond package that can be bought: amount diamonds for money in currency. status 1 with
 * info marks a package paid but not validated yet.
 */
public class RechargeConfigModel {
    private int configId;
    /**
     * Kept as received; this class gives its values no meaning.
     */
    private int type;
    private String icon;
    private String description;
    private long amount;
    /**
     * status and info are set separately, so nothing here keeps them in step. A package may have
     * status 1 while info is null, or the reverse.
     */
    private int status;
    private String currencySymbol;
    /** Price in cents. */
    private double money;
    private String currency;
    /**
     * Holds a whole OrderInfo, so the order id, product id, receipt and pay type are at hand
     * together when validation is tried again.
     */
    private OrderInfo info;

    public RechargeConfigModel() {
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public OrderInfo getInfo() {
        return info;
    }

    public void setInfo(OrderInfo info) {
        this.info = info;
    }
}
