/*
 * Drives a recharge: it loads the recharge options, creates a server order for the chosen channel
 * and product, launches the matching payment SDK through PayManager, and validates the payment
 * with the server. Validation is retried, up to five attempts in all, when there is a receipt to
 * resend. When the attempts run out, the receipt is saved in the current user's local database so
 * that resumeOrder can send it again later. A saved receipt is deleted once the server accepts the
 * payment or finally rejects it. Results reach the controller as message codes, and Google billing
 * connects and disconnects only in global builds.
 */
package com.ixdevex.uplive.profile.withdraw;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.alipay.utils.AlipayRequestEntity;
import com.ixdevex.googlepay.entity.GooglePayRequestEntity;
import com.ixdevex.pay.billing.GooglePurchase;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.MallOrderModel;
import com.ixdevex.uplive.model.mall.OrderInfo;
import com.ixdevex.uplive.model.mall.RechargeConfigModels;
import com.ixdevex.uplive.profile.api.MallApi;
import com.ixdevex.uplive.profile.api.MallApiImpl;
import com.ixdevex.uplive.proto.MallPayOrder;
import com.ixdevex.uplive.proto.MallPayValidate;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;
import com.ixdevex.weixin.WeixinRequestEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class RechargePresenter extends BasePresenter {

    public final static int MSG_CONFIG_LOADED = 10020;
    public final static int MSG_CONFIG_EMPTY = 10021;

    public final static int MSG_ORDER_CREATED = 10023;
    public final static int MSG_ORDER_READY = 10024;
    public final static int MSG_PAY_FAILED = 10025;
    public final static int MSG_VALIDATE_OK = 10026;
    public final static int MSG_VALIDATE_FAILED = 10027;
    public final static int MSG_ORDER_ERROR = 10028;
    public final static int MSG_PAY_RETRY = 10029; //重新支付

    private BaseController host;
    private PayManager payManager;
    private MallApi orderApi;

    /**
     * Number of the current validation attempt, starting at 1. It is a single counter shared by
     * every validation on this presenter, not one per order, and it is reset only when a
     * validation gives up.
     */
    private int retryCount = 1; //验证次数

    public RechargePresenter(BaseController controller) {
        super(controller);
        this.host = controller;
        orderApi = new MallApiImpl(controller.activity);
        payManager = new PayManager(controller);
    }

    /**
     * 请求充值配置
     */
    public void loadRechargeConfig() {
        orderApi.getRechargeConfig(new ResponseCallback<List<RechargeConfigModels>>() {
            @Override
            public void onResponse(List<RechargeConfigModels> models) {
                // An empty list is reported the same way as a null one.
                if (models != null && models.size() > 0) {
                    sendMessageObject(MSG_CONFIG_LOADED, models);
                } else {
                    sendEmptyMessage(MSG_CONFIG_EMPTY);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(10000);
            }
        });
    }

    /**
     * 创建订单
     *
     * @param channel
     * @param productId
     */
    public void createOrderAndPay(String channel, int productId) {
        // With Google Pay and no billing connection, no order is made; PayManager has told the
        // controller (60004).
        if (channel.equals(MallOrderModel.PAY_TYPE.GOOGLE_PAY.toString()) && !payManager.isBillingAvailable()) {
            return; //验证 Google 连接是否正常
        }
        // If WeChat is chosen but its app is not installed, no order is created: loading is hidden
        // and a toast is shown instead.
        if (channel.equals(MallOrderModel.PAY_TYPE.WX_PAY.toString())
                && !IntentResultHelper.isPlatformInstalled(host.getActivity(), SharePlatform.WEIXIN)) {
            host.hideLoading();
            host.showToast(R.string.live_weixin_noinstall);
            return;
        }
        MallPayOrder.Request request = MallPayOrder.Request.newBuilder()
                .setPurpose(1)
                .setChannel(channel)
                .setProductId(productId)
                .build();
        // Even a successful order fails if its pay type is UNKNOW. MSG_ORDER_READY carries the
        // model whose pay string startPay reads.
        orderApi.createOrder(request, new ResponseCallback<MallOrderModel>() {
            @Override
            public void onResponse(MallOrderModel orderModel) {
                if (orderModel != null && orderModel.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    if (orderModel.getPay_type() == MallOrderModel.PAY_TYPE.UNKNOW) {
                        sendEmptyMessage(MSG_PAY_FAILED); //不支持或暂时没开通的支付类型
                    } else {
                        sendMessageObject(MSG_ORDER_READY, orderModel);
                    }
                } else {
                    sendEmptyMessage(MSG_PAY_FAILED);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(MSG_PAY_FAILED);
            }
        });
    }

    /**
     * 拉起支付功能
     *
     * @param model
     */
    public void startPay(MallOrderModel model) {
        // The pay string's format depends on the pay type. For WeChat it is a JSON object whose
        // fields are copied into the entity; Alipay gets the string as it is; for Google it is
        // JSON whose iabProductId selects the product, and the order id is attached. Any other
        // type starts no payment.
        if (model.getPay_type() == MallOrderModel.PAY_TYPE.WX_PAY) {
            JSONObject jsonObject = JSON.parseObject(model.getPayStr());
            WeixinRequestEntity entity = new WeixinRequestEntity<>();
            entity.appid = jsonObject.getString("appid");
            entity.prepayid = jsonObject.getString("prepayid");
            // The JSON key "package" is stored in packageName.
            entity.packageName = jsonObject.getString("package");
            entity.noncestr = jsonObject.getString("noncestr");
            entity.timestamp = jsonObject.getString("timestamp");
            entity.sign = jsonObject.getString("sign");
            entity.app_data = jsonObject.getString("app_data");
            entity.partnerid = jsonObject.getString("partnerid");
            payManager.pay(entity);
        } else if (model.getPay_type() == MallOrderModel.PAY_TYPE.ALI_PAY) {
            AlipayRequestEntity entity = new AlipayRequestEntity<>();
            entity.aliPay = model.getPayStr();
            payManager.pay(entity);
        } else if (model.getPay_type() == MallOrderModel.PAY_TYPE.GOOGLE_PAY) {
            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(model.getPayStr());
            GooglePayRequestEntity entity = new GooglePayRequestEntity<>();
            entity.productId = jsonObject.getString("iabProductId");
            entity.orderId = model.getOrderId(); //为给购买传入订单号
            payManager.pay(entity);
        }
    }

    /**
     * 支付完成后, 将 Google 返回数据发送到服务端验证
     *
     * @param orderId
     * @param productId
     * @param purchase
     */
    public void validatePurchase(final String orderId, final int productId, GooglePurchase purchase) {
        // The Google receipt is JSON holding the purchase data and its signature. It is passed on
        // as orderMsg, so every retry and any saved record resend exactly this receipt.
        JSONObject object = new JSONObject();
        object.put("purchase_data", purchase.getPurchaseData());
        object.put("data_signature", purchase.getDataSignature());
        validateOnServer(orderId, productId, object.toString());
    }

    /**
     * 重新拉起未验证支付
     *
     * @param info
     */
    public void resumeOrder(OrderInfo info) {
        // Resends a saved receipt under its original order id and product; if validation succeeds
        // or fails finally, the saved record is removed.
        validateOnServer(info.getOrderId(), info.getProductId(), info.getOrderInfo());
    }

    /**
     * 验证已支付订单
     *
     * @param orderId
     */
    public void validateOrder(String orderId) {
        // With an empty receipt, retryOrFail neither retries nor saves, so this makes one
        // validation attempt only.
        validateOnServer(orderId, 0, "");
    }

    /**
     * 进行服务器验证
     *
     * @param orderId
     * @param productId
     * @param orderMsg
     */
    private void validateOnServer(final String orderId, final int productId, final String orderMsg) {
        MallPayValidate.Request request = MallPayValidate.Request.newBuilder().setOrderId(orderId).setReceipt(orderMsg).build();
        // A Long body is the new diamond balance: it is stored, the saved record is removed, and
        // the OK message is sent. A pay-fail or IAB-validation-fail code is final, so the record
        // is removed and failure text is sent. A null body or any other code leads to a retry or a
        // failure with query-failure text, and a network error does the same with net-error text.
        // A non-null body of any other type sends no message.
        orderApi.validateOrder(request, new ResponseCallback() {
            @Override
            public void onResponse(Object body) {
                if (body != null) {
                    if (body instanceof Long) {
                        UserSession.setDiamond((long) body);
                        removeOrder(orderId);
                        sendMessageObject(MSG_VALIDATE_OK, body);
                    } else if (body instanceof ResultResponse.Code) {
                        if (body == ResultResponse.Code.SC_MALL_PAY_FAIL
                                || body == ResultResponse.Code.SC_MALL_IAB_VALIDATE_FAIL) {
                            removeOrder(orderId);
                            sendMessageObject(MSG_PAY_FAILED, host.getStringById(R.string.pay_failure));
                        } else {
                            retryOrFail(orderId, productId, orderMsg, host.getStringById(R.string.pay_query_failure));
                        }
                    }
                } else {
                    retryOrFail(orderId, productId, orderMsg, host.getStringById(R.string.pay_query_failure));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                retryOrFail(orderId, productId, orderMsg, host.getStringById(R.string.net_error));
            }
        });
    }

    /**
     * 连接 Google 支付
     */
    public void connectBilling() {
        // Billing connects and disconnects only when AppConfig.isGlobalBuild is true.
        if (AppConfig.isGlobalBuild) {
            payManager.connect();
        }
    }

    /**
     * 关闭 Google 支付
     */
    public void disconnectBilling() {
        if (AppConfig.isGlobalBuild) {
            payManager.disconnect();
        }
    }

    /**
     * 验证后台订单, 失败重试
     *
     * @param orderId
     * @param productId
     * @param orderMsg
     * @param message
     */
    private void retryOrFail(String orderId, int productId, String orderMsg, String message) {
        // Retries follow at once, with no delay. Traced from the first attempt (count 1), each
        // failure raises the count to 2, 3, 4 and then 5, each time sending the receipt again;
        // when the fifth attempt fails, 5 < 5 is false, so validation gives up after five attempts
        // in all.
        if (retryCount < 5 && !TextUtils.isEmpty(orderMsg)) {
            retryCount++;
            validateOnServer(orderId, productId, orderMsg);
        } else {
            // Resetting the counter gives the next validation its full five attempts.
            retryCount = 1;
            if (!TextUtils.isEmpty(orderMsg)) {
                saveOrder(orderId, productId, orderMsg);
            }
            sendMessageObject(MSG_VALIDATE_FAILED, message);
        }
    }

    /**
     * 记录 Google 支付验证失败数据
     *
     * @param orderId
     * @param productId
     * @param orderMsg
     */
    private void saveOrder(String orderId, int productId, String orderMsg) {
        try {
            // Each user has their own database. The existing record with this order id is deleted
            // first, so saving again replaces it rather than adding a second copy; the record is
            // always tagged as a Google Pay order.
            DbManager dbManager = UserSession.getDbManager(UserSession.getUserId());
            dbManager.deleteById(OrderInfo.class, orderId);
            dbManager.save(new OrderInfo(orderId, productId, orderMsg, MallOrderModel.PAY_TYPE.GOOGLE_PAY.toString()));
        } catch (DbException e) {
            // A database failure is only printed; the failure message is still sent.
            e.printStackTrace();
        }
    }

    /**
     * Removes the saved receipt for this order from the current user's database after the server
     * has given a final answer.
     */
    private void removeOrder(String orderId) {
        try {
            UserSession.getDbManager(UserSession.getUserId()).deleteById(OrderInfo.class, orderId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
