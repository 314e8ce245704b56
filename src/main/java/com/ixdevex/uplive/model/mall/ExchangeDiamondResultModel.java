package com.ixdevex.uplive.model.mall;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Answer of a coin to diamond exchange: the new diamond and coin balances.
 */
public class ExchangeDiamondResultModel extends ResponseBaseModel {
    private long diamond;
    private long bill;

    public ExchangeDiamondResultModel() {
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
