/*
 * Implements the mall requests. Each maps to a URL from ApiUrls and one inherited ApiRequest
 * helper: post is given the answer's model class, postList the key "list" and the element class,
 * and postJson hands back the raw JSONObject. Requests without parameters pass null as the body.
 * Callbacks and error handlers pass straight through, except in validateOrder, which wraps the
 * callback to reshape the answer.
 */
package com.ixdevex.uplive.profile.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.init.api.request.ApiRequest;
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
import com.ixdevex.uplive.proto.ResultResponse;

import java.util.List;

public class MallApiImpl extends ApiRequest implements MallApi {

    /**
     * The Context is only handed on to ApiRequest.
     */
    public MallApiImpl(Context context) {
        super(context);
    }

    @Override
    public void getRechargeConfig(ResponseCallback<List<RechargeConfigModels>> callback, ErrorCallback error) {
        // The recharge groups take no request body and sit in the answer's array under "list".
        postList(ApiUrls.getRechargeConfigUrl(), null, "list", RechargeConfigModels.class, callback, error);
    }

    @Override
    public void createOrder(MallPayOrder.Request request, ResponseCallback<MallOrderModel> callback, ErrorCallback error) {
        post(ApiUrls.getPayOrderUrl(), request, MallOrderModel.class, callback, error);
    }

    @Override
    public void validateOrder(MallPayValidate.Request request, final ResponseCallback<Object> callback, ErrorCallback error) {
        // Asks for the raw JSONObject so that both the result code and the diamond field can be
        // read from one answer.
        postJson(ApiUrls.getPayValidateUrl(), request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // codeOf is inherited from ApiRequest and turns the answer into a
                // ResultResponse.Code.
                ResultResponse.Code code = codeOf(json);
                // The callback gets a Long on SC_SUCCESS and the ResultResponse.Code otherwise,
                // which is why its type is Object. A listener must test with instanceof. For
                // example, a success carrying diamond 120 yields 120L, while any other code yields
                // that code.
                callback.onResponse(code == ResultResponse.Code.SC_SUCCESS ? (Object) json.getLong("diamond") : code);
            }
        }, error);
    }

    @Override
    public void getExchangeConfig(ResponseCallback<List<ExchangeDiamondConfigModel>> callback, ErrorCallback error) {
        // Like the recharge groups: no body, elements under "list".
        postList(ApiUrls.getDiamondExchangeConfigUrl(), null, "list", ExchangeDiamondConfigModel.class, callback, error);
    }

    @Override
    public void exchangeDiamond(MallBillExchangeDiamondExchange.Request request, ResponseCallback<ExchangeDiamondResultModel> callback, ErrorCallback error) {
        post(ApiUrls.getDiamondExchangeUrl(), request, ExchangeDiamondResultModel.class, callback, error);
    }

    @Override
    public void getExchangeResult(MallBillExchangeDiamondResult.Request request, ResponseCallback<ExchangeDiamondResultModel> callback, ErrorCallback error) {
        post(ApiUrls.getDiamondExchangeResultUrl(), request, ExchangeDiamondResultModel.class, callback, error);
    }

    @Override
    public void getWithdrawStatus(ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error) {
        // The withdrawal state needs no parameters, so the body is null.
        post(ApiUrls.getWithdrawStatusUrl(), null, WithdrawStatusModel.class, callback, error);
    }

    @Override
    public void sendRequest(MallWithdrawExecute.Request request, ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error) {
        // The four sendRequest overloads are told apart by the request type at compile time. Each
        // has its own URL and answer class.
        post(ApiUrls.getWithdrawExecuteUrl(), request, WithdrawStatusModel.class, callback, error);
    }

    @Override
    public void sendRequest(MallWithdrawResult.Request request, ResponseCallback<WithdrawStatusModel> callback, ErrorCallback error) {
        post(ApiUrls.getWithdrawResultUrl(), request, WithdrawStatusModel.class, callback, error);
    }

    @Override
    public void sendRequest(MallWithdrawSummary.Request request, ResponseCallback<WithdrawRecordModels> callback, ErrorCallback error) {
        post(ApiUrls.getWithdrawSummaryUrl(), request, WithdrawRecordModels.class, callback, error);
    }

    @Override
    public void sendRequest(MallWithdrawBind.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        // The answer is read only as ResponseBaseModel, so nothing beyond the base fields comes
        // back.
        post(ApiUrls.getWithdrawBindUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void getContributionRank(MallContributionRank.Request request, ResponseCallback<List<ContributionRankModel>> callback, ErrorCallback error) {
        // The only postList here that sends a request body. The ranking still comes from "list".
        postList(ApiUrls.getContributionRankUrl(), request, "list", ContributionRankModel.class, callback, error);
    }
}
