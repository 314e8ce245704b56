package com.ixdevex.uplive.model.mall;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Answer of the order request: the order id and how to pay it. payStr is what the pay channel
 * needs (a web URL for H5, the JSON of the payment otherwise).
 */
public class MallOrderModel extends ResponseBaseModel {
    private String orderId;
    private PAY_TYPE pay_type;
    private String payStr;

    public MallOrderModel() {
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PAY_TYPE getPay_type() {
        return pay_type;
    }

    public void setPay_type(PAY_TYPE pay_type) {
        this.pay_type = pay_type;
    }

    public String getPayStr() {
        return payStr;
    }

    public void setPayStr(String payStr) {
        this.payStr = payStr;
    }

    /**
     * Pay channels; the name is also the channel code of the recharge groups.
     */
    public enum PAY_TYPE {
        H5, WX_PAY, ALI_PAY, GOOGLE_PAY, UNKNOW
    }
}
