/*
 * Plain bean for one exchange offer, filled through setters after the no-argument constructor. It
 * stores no rate, so a ratio such as 100 diamonds for 10 coins is worked out from diamond and bill
 * by whoever reads it.
 */
package com.ixdevex.uplive.model.mall;

/**
 * An offer of the coin to diamond exchange: bill coins give diamond diamonds.
 */
public class ExchangeDiamondConfigModel {
    private int configId;
    private String icon;
    private long diamond;
    /**
     * Coins the offer costs; no check here keeps it positive.
     */
    private long bill;

    public ExchangeDiamondConfigModel() {
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public long getBill() {
        return bill;
    }

    public void setBill(long bill) {
        this.bill = bill;
    }
}
