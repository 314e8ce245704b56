/*
 * Runs the diamond recharge screen as a chain of messages exchanged with RechargePresenter and
 * PayManager. Construction loads the recharge configs. Choosing one (10023) stores it and creates
 * an order. MSG_ORDER_READY either opens an H5 pay URL or starts native payment. PAY_SUCCESS
 * validates the result with the stored orderId and configId. MSG_VALIDATE_OK refreshes the
 * balance, reloads the configs, broadcasts RECHARGE_SUCCESS and tracks the purchase. onStart and
 * onStop connect and disconnect billing in step with the screen.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.pay.billing.GooglePurchase;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.MallOrderModel;
import com.ixdevex.uplive.model.mall.RechargeConfigModel;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.edit.DiamondListFragment;
import com.ixdevex.uplive.profile.withdraw.PayManager;
import com.ixdevex.uplive.profile.withdraw.RechargePresenter;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class RechargeHandler extends BaseController {

    private DiamondListFragment diamondListView;
    private RechargePresenter presenter;
    /**
     * Holds the config chosen most recently through 10023 or MSG_PAY_RETRY; it supplies the amount
     * and currency tracked after validation.
     */
    private RechargeConfigModel rechargeConfig;
    /**
     * Set at MSG_ORDER_READY and read at PAY_SUCCESS. A PAY_SUCCESS that arrives before any order
     * uses null.
     */
    private String orderId;
    /**
     * Set only by 10023, so a MSG_PAY_RETRY flow validates with the previously stored id, or 0 if
     * none was chosen.
     */
    private int configId;
    /**
     * True from the start of native payment until resumePendingPay clears it.
     */
    private boolean payPending = false;

    public RechargeHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        diamondListView = new DiamondListFragment(this, inflater, parent);
        presenter = new RechargePresenter(this);
        this.setView(diamondListView);
        // This loader is hidden by 10000, MSG_CONFIG_LOADED or MSG_CONFIG_EMPTY.
        showLoading();
        presenter.loadRechargeConfig();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                hideLoading();
                diamondListView.showEmptyState();
                break;
            case RechargePresenter.MSG_CONFIG_LOADED:
                hideLoading();
                diamondListView.setRechargeConfigs((List) msg.obj);
                break;
            case RechargePresenter.MSG_CONFIG_EMPTY:
                hideLoading();
                diamondListView.resetView();
                break;
            case 10023:
                rechargeConfig = (RechargeConfigModel) msg.obj;
                // A null msg.obj shows pay_error and starts no order.
                if (rechargeConfig == null) {
                    showLongSnackbarRes(R.string.pay_error);
                } else {
                    showLoading();
                    configId = rechargeConfig.getConfigId();
                    presenter.createOrderAndPay(diamondListView.getSelectedGroupCode(), configId);
                }
                break;
            case RechargePresenter.MSG_ORDER_READY:
                MallOrderModel orderModel = (MallOrderModel) msg.obj;
                orderId = orderModel.getOrderId();
                // H5 orders hide the loader and open the pay string in a web view. Other types
                // keep the loader up until a PayManager result message arrives.
                if (orderModel.getPay_type() == MallOrderModel.PAY_TYPE.H5) {
                    hideLoading();
                    diamondListView.openWebUrl(orderModel.getPayStr());
                } else {
                    payPending = true;
                    presenter.startPay(orderModel);
                }
                break;
            case RechargePresenter.MSG_PAY_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.pay_order_failure);
                // Failure events carry an extra label, and "other" covers order and payment
                // failures.
                diamondListView.postEventWithExtra("my_diamond_buy_fail", "other");
                break;
            case RechargePresenter.MSG_VALIDATE_OK:
                hideLoading();
                showLongSnackbarRes(R.string.pay_success);
                diamondListView.refreshBalance();
                // 发送充值成功事件
                EventBus.post(new ProfileEditEvent("RECHARGE_SUCCESS"));

                // 重新获取商品列表
                showLoading();
                presenter.loadRechargeConfig();

                // 充值成功，埋点
                diamondListView.postEventKey("my_diamond_buy_success");
                // Only the purchase tracking needs the stored config; the balance refresh, event
                // and reload above run even when it is null.
                if (rechargeConfig != null) {
                    AnalyticsEvent analyticsEvent = new AnalyticsEvent(activity);
                    analyticsEvent.setAmount(AppUtils.formatLong((long) rechargeConfig.getMoney()));
                    analyticsEvent.setCurrency(rechargeConfig.getCurrency());
                    EventTracker.trackPurchase(analyticsEvent);
                }
                break;
            case RechargePresenter.MSG_VALIDATE_FAILED:
                hideLoading();
                // msg.obj is the failure text and is shown as is.
                showLongSnackbar((String) msg.obj);
                // Tagged "buy success" to separate a validation failure after payment from the
                // "other" and "user canceled" failures.
                diamondListView.postEventWithExtra("my_diamond_buy_fail", "buy success");
                diamondListView.selectGooglePay();
                break;
            case 10028:
                showLoading();
                presenter.loadRechargeConfig();
                break;
            case RechargePresenter.MSG_PAY_RETRY:
                rechargeConfig = (RechargeConfigModel) msg.obj;
                if (rechargeConfig == null) {
                    showLongSnackbarRes(R.string.pay_error);
                } else {
                    showLoading();
                    // Resumes an order from the config's info; configId is not updated on this
                    // path.
                    presenter.resumeOrder(rechargeConfig.getInfo());
                }
                break;

            case PayManager.PAY_CANCEL:
                hideLoading();
                showLongSnackbarRes(R.string.pay_cancel);
                diamondListView.postEventWithExtra("my_diamond_buy_fail", "user canceled");
                break;
            case PayManager.PAY_SUCCESS:
                showLoading();
                // A GooglePurchase object is validated together with orderId and configId. Any
                // other obj, including null, validates by orderId alone.
                if (msg.obj != null && msg.obj instanceof GooglePurchase) {
                    presenter.validatePurchase(orderId, configId, (GooglePurchase) msg.obj);
                } else {
                    presenter.validateOrder(orderId);
                }
                break;
            case PayManager.PAY_FAILURE:
            // 60003 is handled exactly like PAY_FAILURE.
            case 60003:
                hideLoading();
                showLongSnackbarRes(R.string.pay_error);
                diamondListView.postEventWithExtra("my_diamond_buy_fail", "other");
                break;
            case PayManager.PAY_NOT_SUPPORTED:
                // Unlike the other failures, this case posts no tracking event.
                showLongSnackbarRes(R.string.pay_not_support_google);
                hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return diamondListView;
    }

    /**
     * Hides the loader left by native payment at most once. A call with no pending payment leaves
     * any other loader alone.
     */
    public void resumePendingPay() {
        if (payPending) {
            hideLoading();
            payPending = false;
        }
    }

    public void onStart() {
        presenter.connectBilling();
    }

    public void onStop() {
        presenter.disconnectBilling();
    }
}
