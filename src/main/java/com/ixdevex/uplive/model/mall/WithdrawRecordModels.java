/*
 * One page of the withdrawal answer. It extends the shared response base, so it also carries the
 * server result code. The rows and the total share one currency symbol at page level.
 */
package com.ixdevex.uplive.model.mall;

import com.ixdevex.uplive.model.ResponseBaseModel;
import java.util.List;

/**
 * One page of the withdrawal records and the total withdrawn.
 */
public class WithdrawRecordModels extends ResponseBaseModel {
    /**
     * Each row also has its own currencySymbol, and nothing here makes the two agree.
     */
    private String currencySymbol;
    /** In cents. */
    private float totalMoney;
    /**
     * Null until set; neither a null nor an empty list is checked here.
     */
    private List<WithdrawRecordModel> models;

    public WithdrawRecordModels() {
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public float getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(float totalMoney) {
        this.totalMoney = totalMoney;
    }

    public List<WithdrawRecordModel> getModels() {
        return models;
    }

    public void setModels(List<WithdrawRecordModel> models) {
        this.models = models;
    }
}
