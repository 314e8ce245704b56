package com.ixdevex.uplive.profile.withdraw;

import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.googlepay.entity.GooglePayRequestEntity;
import com.ixdevex.pay.billing.GooglePurchase;
import com.ixdevex.pay.billing.PayClient;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.weixin.WeixinRequestEntity;

/**
 * Pays an order with WeChat, Alipay or Google Play and tells the controller how it ended: 60000
 * cancelled, 60001 paid (obj: the GooglePurchase for Google Play, else null), 60002 failed, 60004
 * Google Play billing not there.
 */
public class PayManager implements PayClient.PayListener {

    public static final int PAY_CANCEL = 60000;
    public static final int PAY_SUCCESS = 60001;
    public static final int PAY_FAILURE = 60002;
    public static final int PAY_NOT_SUPPORTED = 60004;

    private BaseController controller;
    private PayClient payClient;

    public PayManager(BaseController controller) {
        this.controller = controller;
        payClient = new PayClient(controller.activity);
    }

    /**
     * Connects Google Play billing.
     */
    public void connect() {
        payClient.connect();
    }

    public void disconnect() {
        payClient.disconnect();
    }

    /**
     * Whether Google Play billing is connected; when it is not, the controller hears 60004.
     */
    public boolean isBillingAvailable() {
        boolean available = payClient.isBillingAvailable();
        if (!available) {
            controller.sendEmptyMessage(PAY_NOT_SUPPORTED);
        }
        return available;
    }

    public void pay(WeixinRequestEntity entity) {
        payClient.pay(entity, this);
    }

    public void pay(AlipayRequestEntity entity) {
        payClient.pay(entity, this);
    }

    public void pay(GooglePayRequestEntity entity) {
        payClient.pay(entity, this);
    }

    @Override
    public void onPaid(GooglePurchase purchase) {
        controller.sendMessage(controller.obtainMessage(PAY_SUCCESS, purchase));
    }

    @Override
    public void onCancel() {
        controller.sendEmptyMessage(PAY_CANCEL);
    }

    @Override
    public void onFailure(String reason) {
        controller.sendEmptyMessage(PAY_FAILURE);
    }
}
