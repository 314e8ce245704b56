/*
 * Loads the diamond exchange options and runs an exchange through MallApi, reporting each outcome
 * to the controller as a message code. An exchange is tied to a transaction id chosen by the
 * caller. When the server answers with a system error, that same id is used to query the result,
 * so the outcome of an uncertain exchange is fetched rather than the exchange being sent again. On
 * success, both the diamond and bill balances in UserSession are updated before the success
 * message carries the result model. Network errors on the exchange or the query send code 10000.
 */
package com.ixdevex.uplive.profile.withdraw;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.ExchangeDiamondConfigModel;
import com.ixdevex.uplive.model.mall.ExchangeDiamondResultModel;
import com.ixdevex.uplive.profile.api.MallApi;
import com.ixdevex.uplive.profile.api.MallApiImpl;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondExchange;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondResult;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * 兑换钻石
 */

public class DiamondExchangePresenter extends BasePresenter {
    /**
     * Message codes for the outcome of loading the exchange options.
     */
    public final static int MSG_CONFIG_LOADED = 10050;
    public final static int MSG_CONFIG_FAILED = 10051;

    public final static int MSG_EXCHANGE_PENDING = 10052;
    public final static int MSG_EXCHANGE_SUCCESS = 10053;
    public final static int MSG_RESULT_PENDING = 10054;
    public final static int MSG_EXCHANGE_FAILED = 10055;
    public final static int MSG_RESULT_ERROR = 10056;

    /**
     * Kept to look up the localized texts sent with failure messages.
     */
    private BaseController host;
    private MallApi exchangeApi;

    public DiamondExchangePresenter(BaseController controller) {
        super(controller);
        this.host = controller;
        exchangeApi = new MallApiImpl(controller.activity);
    }

    /**
     * 加载兑换额度配置
     */
    public void loadExchangeConfig() {
        exchangeApi.getExchangeConfig(new ResponseCallback<List<ExchangeDiamondConfigModel>>() {
            @Override
            public void onResponse(List<ExchangeDiamondConfigModel> models) {
                // Only a null list counts as failure, reported the same way as a network error; an
                // empty list is still sent as loaded.
                if (models == null) {
                    sendEmptyMessage(MSG_CONFIG_FAILED);
                } else {
                    sendMessageObject(MSG_CONFIG_LOADED, models);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(MSG_CONFIG_FAILED);
            }
        });
    }

    /**
     * 请求兑换
     *
     * @param transactionId
     * @param configId
     */
    public void exchangeDiamond(final String transactionId, int configId) {
        // The request carries the caller's transaction id, which is reused if the result has to be
        // queried later.
        MallBillExchangeDiamondExchange.Request request = MallBillExchangeDiamondExchange.Request.newBuilder()
                .setTransactionId(transactionId)
                .setConfigId(configId)
                .build();
        exchangeApi.exchangeDiamond(request, new ResponseCallback<ExchangeDiamondResultModel>() {
            @Override
            public void onResponse(ExchangeDiamondResultModel resultModel) {
                // A null result or an unlisted code gets the generic exchange error text. Success
                // stores both balances and sends the model. A system error switches to querying
                // the result, and insufficient funds gets its own text.
                if (resultModel == null) {
                    sendMessageObject(MSG_EXCHANGE_FAILED, host.getStringById(R.string.exchange_error));
                } else if (resultModel.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    // The balances are written before the success message is sent, so its handler
                    // already reads the new values.
                    UserSession.setDiamond(resultModel.getDiamond());
                    UserSession.setBill(resultModel.getBill());
                    sendMessageObject(MSG_EXCHANGE_SUCCESS, resultModel);
                } else if (resultModel.getCode() == ResultResponse.Code.SC_SYSTEM_ERROR) {
                    queryExchangeResult(transactionId);
                } else if (resultModel.getCode() == ResultResponse.Code.SC_MALL_MONEY_NOT_ENOUGH) {
                    sendMessageObject(MSG_EXCHANGE_FAILED, host.getStringById(R.string.withdraw_not_enough));
                } else {
                    sendMessageObject(MSG_EXCHANGE_FAILED, host.getStringById(R.string.exchange_error));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                // 10000 is the network error code, the same one RechargePresenter sends for a
                // failed config load.
                sendEmptyMessage(10000);
            }
        });
    }

    /**
     * 兑换结果
     *
     * @param transactionId
     */
    public void queryExchangeResult(String transactionId) {
        // Only the transaction id is sent, so the server reports on the exchange started with that
        // id.
        MallBillExchangeDiamondResult.Request request = MallBillExchangeDiamondResult.Request.newBuilder()
                .setTransactionId(transactionId)
                .build();
        exchangeApi.getExchangeResult(request, new ResponseCallback<ExchangeDiamondResultModel>() {
            @Override
            public void onResponse(ExchangeDiamondResultModel resultModel) {
                // A success here stores both balances as the exchange does. A failure is sent
                // without any message text.
                if (resultModel == null || resultModel.getCode() != ResultResponse.Code.SC_SUCCESS) {
                    sendEmptyMessage(MSG_EXCHANGE_FAILED);
                } else {
                    UserSession.setDiamond(resultModel.getDiamond());
                    UserSession.setBill(resultModel.getBill());
                    sendMessageObject(MSG_EXCHANGE_SUCCESS, resultModel);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(10000);
            }
        });
    }
}
