package com.ixdevex.uplive.profile.withdraw;

import com.ixdevex.net.NetCallback;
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
    public final static int MSG_CONFIG_LOADED = 10050;
    public final static int MSG_CONFIG_FAILED = 10051;

    public final static int MSG_EXCHANGE_PENDING = 10052;
    public final static int MSG_EXCHANGE_SUCCESS = 10053;
    public final static int MSG_RESULT_PENDING = 10054;
    public final static int MSG_EXCHANGE_FAILED = 10055;
    public final static int MSG_RESULT_ERROR = 10056;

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
        exchangeApi.getExchangeConfig(new NetCallback.ResponseCallback<List<ExchangeDiamondConfigModel>>() {
            @Override
            public void onSuccess(List<ExchangeDiamondConfigModel> models) {
                // Only null counts as failure. An empty list is still reported as loaded.
                if (models == null) {
                    sendEmptyResult(MSG_CONFIG_FAILED);
                } else {
                    sendResult(MSG_CONFIG_LOADED, models);
                }
            }
        }, new NetCallback.ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyResult(MSG_CONFIG_FAILED);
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
        // The same transactionId is reused if the result has to be queried.
        MallBillExchangeDiamondExchange.Request request = MallBillExchangeDiamondExchange.Request.newBuilder()
                .setTransactionId(transactionId)
                .setConfigId(configId)
                .build();
        exchangeApi.exchangeDiamond(request, new NetCallback.ResponseCallback<ExchangeDiamondResultModel>() {
            @Override
            public void onSuccess(ExchangeDiamondResultModel resultModel) {
                if (resultModel == null) {
                    sendResult(MSG_EXCHANGE_FAILED, host.getStringById(R.string.exchange_error));
                } else if (resultModel.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    // Both balances are stored in UserSession before the success message goes out.
                    UserSession.setDiamond(resultModel.getDiamond());
                    UserSession.setBill(resultModel.getBill());
                    sendResult(MSG_EXCHANGE_SUCCESS, resultModel);
                } else if (resultModel.getCode() == ResultResponse.Code.SC_SYSTEM_ERROR) {
                    queryExchangeResult(transactionId);
                } else if (resultModel.getCode() == ResultResponse.Code.SC_MALL_MONEY_NOT_ENOUGH) {
                    sendResult(MSG_EXCHANGE_FAILED, host.getStringById(R.string.withdraw_not_enough));
                } else {
                    sendResult(MSG_EXCHANGE_FAILED, host.getStringById(R.string.exchange_error));
                }
            }
        }, new NetCallback.ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyResult(10000);
            }
        });
    }

    /**
     * 兑换结果
     *
     * @param transactionId
     */
    public void queryExchangeResult(String transactionId) {
        MallBillExchangeDiamondResult.Request request = MallBillExchangeDiamondResult.Request.newBuilder()
                .setTransactionId(transactionId)
                .build();
        exchangeApi.getExchangeResult(request, new NetCallback.ResponseCallback<ExchangeDiamondResultModel>() {
            @Override
            public void onSuccess(ExchangeDiamondResultModel resultModel) {
                // A success here does not write the diamond or bill balances into UserSession. A
                // failure is sent without any message text.
                if (resultModel == null || resultModel.getCode() != ResultResponse.Code.SC_SUCCESS) {
                    sendEmptyResult(MSG_EXCHANGE_FAILED);
                } else {
                    sendResult(MSG_EXCHANGE_SUCCESS, resultModel);
                }
            }
        }, new NetCallback.ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyResult(10000);
            }
        });
    }
}
