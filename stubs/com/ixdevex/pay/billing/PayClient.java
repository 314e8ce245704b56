// Stand-in for the maker's pay libraries (WeChat pay, Alipay and Google Play billing). No pay app,
// pay service or Play Store account is reached here, so every payment answers UNPAID: the user
// leaves the pay page (onCancel). Only a test's own call to setAnswer makes it answer otherwise.
// Answers arrive on the main thread, as when the pay page closes.
package com.ixdevex.pay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.googlepay.entity.GooglePayRequestEntity;
import com.ixdevex.weixin.WeixinRequestEntity;

import java.util.UUID;

public class PayClient {

    public static final int ANSWER_CANCEL = 0;
    public static final int ANSWER_FAILURE = 1;
    public static final int ANSWER_PAID = 2;

    private static int answer = ANSWER_CANCEL;

    /**
     * Test hook: the answer every later payment gives (ANSWER_CANCEL by default).
     */
    public static void setAnswer(int testAnswer) {
        answer = testAnswer;
    }

    /**
     * The end of one payment.
     */
    public interface PayListener {

        /**
         * @param purchase the Google Play purchase, null for WeChat and Alipay
         */
        void onPaid(GooglePurchase purchase);

        void onCancel();

        void onFailure(String reason);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean billingConnected;

    public PayClient(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    /**
     * Connects to Google Play billing, which is there only when the Play Store app is installed.
     */
    public void connect() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            billingConnected = true;
        } catch (PackageManager.NameNotFoundException e) {
            billingConnected = false;
        }
    }

    public void disconnect() {
        billingConnected = false;
    }

    public boolean isBillingAvailable() {
        return billingConnected;
    }

    public void pay(WeixinRequestEntity entity, PayListener listener) {
        answer(null, listener);
    }

    public void pay(AlipayRequestEntity entity, PayListener listener) {
        answer(null, listener);
    }

    /**
     * Without a billing connection the payment fails at once. A paid answer carries the purchase
     * of the entity's product for its order; there is no Play signing key here, so the signature
     * is empty.
     */
    public void pay(GooglePayRequestEntity entity, PayListener listener) {
        if (!billingConnected) {
            deliver(ANSWER_FAILURE, null, listener);
            return;
        }
        JSONObject data = new JSONObject();
        data.put("orderId", entity.orderId);
        data.put("productId", entity.productId);
        data.put("purchaseTime", System.currentTimeMillis());
        data.put("purchaseToken", UUID.randomUUID().toString());
        answer(new GooglePurchase(data.toJSONString(), ""), listener);
    }

    private void answer(GooglePurchase purchase, PayListener listener) {
        deliver(answer, purchase, listener);
    }

    private void deliver(final int result, final GooglePurchase purchase, final PayListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result == ANSWER_PAID) {
                    listener.onPaid(purchase);
                } else if (result == ANSWER_FAILURE) {
                    listener.onFailure("Payment failed");
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
