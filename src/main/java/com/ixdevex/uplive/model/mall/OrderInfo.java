package com.ixdevex.uplive.model.mall;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A paid order that the server has not validated yet, kept in the user's database so that it
 * can be validated later. orderInfo is the receipt of the payment.
 */
@Table(name = "order_info")
public class OrderInfo {
    @Column(name = "orderId", isId = true, autoGen = false)
    private String orderId;
    @Column(name = "productId")
    private int productId;
    @Column(name = "orderInfo")
    private String orderInfo;
    @Column(name = "payType")
    private String payType;

    public OrderInfo() {
    }

    public OrderInfo(String orderId, int productId, String orderInfo, String payType) {
        this.orderId = orderId;
        this.productId = productId;
        this.orderInfo = orderInfo;
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
