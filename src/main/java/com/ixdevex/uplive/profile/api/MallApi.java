package com.ixdevex.uplive.profile.api;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.model.mall.ExchangeDiamondConfigModel;
import com.ixdevex.uplive.model.mall.ExchangeDiamondResultModel;
import com.ixdevex.uplive.model.mall.MallOrderModel;
import com.ixdevex.uplive.model.mall.RechargeConfigModels;
import com.ixdevex.uplive.model.mall.WithdrawRecordModels;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondExchange;
import com.ixdevex.uplive.proto.MallBillExchangeDiamondResult;
import com.ixdevex.uplive.proto.MallContributionRank;
import com.ixdevex.uplive.proto.MallPayOrder;
import com.ixdevex.uplive.proto.MallPayValidate;
import com.ixdevex.uplive.proto.MallWithdrawBind;
import com.ixdevex.uplive.proto.MallWithdrawExecute;
import com.ixdevex.uplive.proto.MallWithdrawResult;
import com.ixdevex.uplive.proto.MallWithdrawSummary;

import java.util.List;

/**
 * Mall requests: recharge, coin to diamond exchange, withdrawals and the contribution ranking.
 */
public interface MallApi {

    /** The recharge groups; null on failure. */
    void getRechargeConfig(ResponseCallback<List<RechargeConfigModels>> callback, ErrorCallback error);

    void createOrder(MallPayOrder.Request request, ResponseCallback<MallOrderModel> callback, ErrorCallback error);

    /**
     * Answers the new diamond balance (Long) when the order is paid, else the result code.
     */
    void validateOrder(MallPayValidate.Request request, ResponseCallback<Object> callback, ErrorCallback error);

    /** The exchange offers; null on failure. */
    void getExchangeConfig(ResponseCallback<List<ExchangeDiamondConfigModel>> callback, ErrorCallback error);

    void exchangeDiamond(MallBillExchangeDiamondExchange.Request request, ResponseCallback<ExchangeDiamondResultModel> callback, ErrorCallback error);

    void getExchangeResult(MallBillExchangeDiamondResult.Request request, ResponseCallback<ExchangeDiamondResultModel> callback, ErrorCallback error);

    void getWithdrawStatus(ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error);

    /** Withdraws; answers the withdrawal state after it. */
    void sendRequest(MallWithdrawExecute.Request request, ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error);

    /** The state after the withdrawal of the transaction, if it was made. */
    void sendRequest(MallWithdrawResult.Request request, ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error);

    /** One page of the withdrawal records (no models past the last page). */
    void sendRequest(MallWithdrawSummary.Request request, ResponseCallback<WithdrawRecordModels> callback, ErrorCallback error);

    /** Binds the WeChat account that withdrawals are paid to. */
    void sendRequest(MallWithdrawBind.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** Who gave the user most coins; null on failure. */
    void getContributionRank(MallContributionRank.Request request, ResponseCallback<List<ContributionRankModel>> callback, ErrorCallback error);
}
