/*
 * Sends withdrawal and WeChat binding requests through MallApi and reports each outcome to the
 * owning BaseController as a message. The message code is one of the constants below, or 10000 for
 * most transport errors. Successful status, execute and result replies write the rate and today's
 * remaining money into UserSession; status also writes diamond, min, max and currency symbol.
 * Binding takes two steps: authorizeWeChat runs platform authorization, and its callback passes
 * the openid and unionId to submitWeChatBind.
 */
package com.ixdevex.uplive.profile.withdraw;

import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.share.ShareAuthListener;
import com.ixdevex.share.WeChatAuthResult;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.mall.WithdrawRecordModels;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.profile.api.MallApi;
import com.ixdevex.uplive.profile.api.MallApiImpl;
import com.ixdevex.uplive.proto.MallWithdrawBind;
import com.ixdevex.uplive.proto.MallWithdrawExecute;
import com.ixdevex.uplive.proto.MallWithdrawResult;
import com.ixdevex.uplive.proto.MallWithdrawSummary;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

/**
 * 提现及微信绑定相关请求
 */
public class WithdrawPresenter extends BasePresenter {

    /**
     * Message codes delivered to the controller's handler; 10000 is used separately for transport
     * errors.
     */
    public static final int WITHDRAW_STATUS_OK = 10061;
    public static final int WITHDRAW_STATUS_FAILED = 10062;
    public static final int WITHDRAW_EXECUTE_PENDING = 10063;
    public static final int WITHDRAW_EXECUTE_OK = 10064;
    public static final int WITHDRAW_RESULT_OK = 10065;

    public static final int WITHDRAW_ERROR = 10066;
    public static final int WECHAT_NOT_BOUND = 10067;
    public static final int WITHDRAW_SYSTEM_ERROR = 10068;
    public static final int WITHDRAW_RETRY = 10069;

    public static final int WITHDRAW_RECORDS_OK = 10070;
    public static final int WITHDRAW_RECORDS_FAILED = 10071;

    public static final int WECHAT_BIND_START = 10072;
    public static final int WECHAT_BIND_OK = 10073;
    public static final int WECHAT_BIND_FAILED = 10074;

    private MallApi service;
    /**
     * Kept for string lookup, the activity, loader control and obtainMessage.
     */
    private BaseController view;

    public WithdrawPresenter(BaseController view) {
        super(view);
        this.view = view;
        // The API client is built from the controller's activity.
        service = new MallApiImpl(view.activity);
    }

    public void loadWithdrawStatus() {
        service.getWithdrawStatus(new ResponseCallback<WithdrawStatusModel>() {
            @Override
            public void onResponse(WithdrawStatusModel clientData) {
                // A null reply and a non-success code both send WITHDRAW_STATUS_FAILED, and the
                // session keeps its previous values.
                if (clientData != null && clientData.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    UserSession.setWithdrawRate(clientData.getRate());
                    UserSession.setTodayLeftMoney(clientData.getTodayLeftMoney());
                    UserSession.setDiamond(clientData.getDiamond());
                    UserSession.setMinValue(clientData.getMinValue());
                    UserSession.setMaxValue(clientData.getMaxValue());
                    UserSession.setCurrencySymbol(clientData.getCurrencySymbol());
                    sendMessageObject(WITHDRAW_STATUS_OK, clientData);
                } else {
                    sendEmptyMessage(WITHDRAW_STATUS_FAILED);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object errObj) {
                sendEmptyMessage(10000);
            }
        });
    }

    public void executeWithdraw(final String transactionId, int bill) {
        // One request carries the transaction id and bill amount.
        MallWithdrawExecute.Request request = MallWithdrawExecute.Request.newBuilder().setTransactionId(transactionId).setBill(bill).build();
        service.sendRequest(request, new ResponseCallback<WithdrawStatusModel>() {
            @Override
            public void onResponse(WithdrawStatusModel clientData) {
                // A null reply gets the generic withdraw_failure text.
                if (clientData == null) {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_failure));
                } else if (clientData.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    UserSession.setWithdrawRate(clientData.getRate());
                    UserSession.setTodayLeftMoney(clientData.getTodayLeftMoney());
                    sendMessageObject(WITHDRAW_EXECUTE_OK, clientData);
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_NOT_BIND_WECHAT) {
                    sendEmptyMessage(WECHAT_NOT_BOUND);
                } else if (clientData.getCode() == ResultResponse.Code.SC_SYSTEM_ERROR) {
                    // A server system error carries the transaction id instead of text, which
                    // queryWithdrawResult takes.
                    sendMessageObject(WITHDRAW_SYSTEM_ERROR, transactionId);
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_MONEY_NOT_ENOUGH) {
                    // Each known limit code maps to its own localized text, and any other code
                    // falls back to withdraw_failure.
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_not_enough));
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_EXCEED_WITHDRAW_TIMES) {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_exceeded_count));
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_EXCEED_WITHDRAW_LINE) {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_exceeded_line));
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_WITHDRAW_FREQ_LIMIT) {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_frequency));
                } else if (clientData.getCode() == ResultResponse.Code.SC_MALL_WITHDRAW_SENDNUM_LIMIT) {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_exceeded_wx_line));
                } else {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_failure));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object errObj) {
                // Unlike the other requests here, a transport error in this request is also
                // reported as WITHDRAW_SYSTEM_ERROR with the transaction id, not as 10000.
                sendMessageObject(WITHDRAW_SYSTEM_ERROR, transactionId);
            }
        });
    }

    public void queryWithdrawResult(final String transactionId) {
        MallWithdrawResult.Request request = MallWithdrawResult.Request.newBuilder().setTransactionId(transactionId).build();
        service.sendRequest(request, new ResponseCallback<WithdrawStatusModel>() {
            @Override
            public void onResponse(WithdrawStatusModel clientData) {
                if (clientData != null && clientData.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    UserSession.setWithdrawRate(clientData.getRate());
                    UserSession.setTodayLeftMoney(clientData.getTodayLeftMoney());
                    // A successful result query sends the same WITHDRAW_EXECUTE_OK as a direct
                    // execute.
                    sendMessageObject(WITHDRAW_EXECUTE_OK, clientData);
                } else {
                    sendMessageObject(WITHDRAW_ERROR, view.getStringById(R.string.withdraw_failure));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object errObj) {
                sendEmptyMessage(10000);
            }
        });
    }

    public void loadWithdrawRecords(int pageNo, final boolean isRefresh) {
        MallWithdrawSummary.Request request = MallWithdrawSummary.Request.newBuilder().setPageNo(pageNo).build();
        service.sendRequest(request, new ResponseCallback<WithdrawRecordModels>() {
            @Override
            public void onResponse(WithdrawRecordModels clientData) {
                if (clientData != null && clientData.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    // arg1 is 1 for a refresh and 0 otherwise, and obj holds the records. For
                    // example, isRefresh true gives arg1 = 1.
                    view.sendMessage(view.obtainMessage(WITHDRAW_RECORDS_OK, isRefresh ? 1 : 0, 0, clientData));
                } else {
                    sendEmptyMessage(WITHDRAW_RECORDS_FAILED);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object errObj) {
                sendEmptyMessage(10000);
            }
        });
    }

    public void bindWeChat() {
        // Binding always authorizes against WEIXIN.
        authorizeWeChat(SharePlatform.WEIXIN);
    }

    private void submitWeChatBind(WeChatAuthResult authResult) {
        // Shows the loader again, since it may have been hidden after the authorization step.
        view.showLoading();
        MallWithdrawBind.Request request = MallWithdrawBind.Request.newBuilder().setOpenid(authResult.getOpenId()).setUnionId(authResult.getUnionId()).build();
        service.sendRequest(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel clientData) {
                if (clientData != null && clientData.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    sendMessageObject(WECHAT_BIND_OK, clientData);
                } else {
                    sendEmptyMessage(WECHAT_BIND_FAILED);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object errObj) {
                sendEmptyMessage(10000);
            }
        });
    }

    public void authorizeWeChat(SharePlatform platform) {
        view.showLoading();
        IntentResultHelper.authorize(view.activity, platform, new ShareAuthListener() {
            @Override
            public void onAuthorized(SharePlatform platform, WeChatAuthResult authResult) {
                // A null auth result is reported as 10000, not as a bind failure.
                if (authResult == null) {
                    sendEmptyMessage(10000);
                } else {
                    submitWeChatBind(authResult);
                }
            }

            @Override
            public void onAuthError(SharePlatform platform, Throwable throwable) {
                sendEmptyMessage(WECHAT_BIND_FAILED);
            }

            @Override
            public void onAuthCancel(SharePlatform platform) {
                // Cancel only hides the loader and sends no message, so WeChatBindHandler's
                // pendingBind stays set.
                view.hideLoading();
            }
        });
    }
}
