/*
 * Controls the bind-mobile screen by message code. The view posts 2000 to request an SMS code and
 * 3000 to bind, BindMobileModel does the network work, and its results come back as 2001, 3001,
 * 3002 or 10000. Those results drive the view. After a successful bind, the intent extras decide
 * whether to move on to WithdrawActivity, open a url, or stay on the page showing the bound
 * number.
 */
package com.ixdevex.uplive.settings.presenter;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.profile.ui.WithdrawActivity;
import com.ixdevex.uplive.proto.BindMobilephone;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.settings.model.BindMobileModel;
import com.ixdevex.uplive.settings.page.BindMobileView;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.DeviceUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class BindMobilePresenter extends BaseController {

    BindMobileModel bindModel;
    BindMobileView bindView;
    private boolean isBindWechat;
    private boolean isBindOther;
    private String url;

    public BindMobilePresenter(ActivityContext activityContext, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activityContext, inflater, viewGroup);
        // The view is built before the model and registered with setView. Intent extras are read
        // last, and they only matter once a bind succeeds.
        bindView = new BindMobileView(this, inflater, viewGroup);
        bindModel = new BindMobileModel(this);
        setView(bindView);
        initArgs();
    }

    private void initArgs() {
        // "bindwechat" and "bindOther" default to false and "url" to null when absent.
        isBindWechat = activity.getIntent().getBooleanExtra("bindwechat", false);
        isBindOther = activity.getIntent().getBooleanExtra("bindOther", false);
        url = activity.getIntent().getStringExtra("url");
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3000: // 提交绑定手机信息
                // The loading shown here is hidden again on 3001, 3002 and 10000.
                showLoading();
                bindModel.bindMobile((BindMobilephone.Request) msg.obj);
                break;
            case 3001: // 提交绑定手机信息 success
                hideLoading();
                EventTracker.trackEvent(new AnalyticsEvent(activity, "binding_mobile_click"));
                // A null result counts as failure. Otherwise the number is shown and stored.
                // "bindwechat" takes precedence over "bindOther" when both are set, and with
                // neither set the activity stays open.
                if (msg.obj != null) {
                    String mobile = (String) msg.obj;
                    bindView.showBoundMobile(mobile);
                    UserSession.setBoundMobile(mobile);
                    if (isBindWechat) {
                        Navigator.startActivity(activity, WithdrawActivity.class);
                        activity.finish();
                    } else if (isBindOther) {
                        Navigator.openUrl(activity, url);
                        activity.finish();
                    }
                } else {
                    bindView.showLongSnackbarRes(R.string.bind_mobile_fail);
                }
                break;
            case 3002: // 提交绑定手机信息 failure
                hideLoading();
                if (msg.obj != null) {
                    ResultResponse.Code resultCode = ((ResponseBaseModel) msg.obj).getCode();

                    // A success code arriving here shows nothing. Already-bound and wrong-code
                    // results get their own messages, and any other code gets the generic failure.
                    if (resultCode != ResultResponse.Code.SC_SUCCESS) {

                        if (resultCode == ResultResponse.Code.SC_ACCOUNT_MOBILE_PHONE_ALLREADY_BIND) {
                            bindView.showLongSnackbarRes(R.string.bind_mobile_existed);
                        } else if (resultCode == ResultResponse.Code.SC_SMS_VERIFY_CODE_NOTMATCH) {
                            bindView.showLongSnackbarRes(R.string.bind_mobile_sms_code_error);
                        } else {
                            bindView.showLongSnackbarRes(R.string.bind_mobile_fail);
                        }

                    }
                }
                break;
            case 2000: // 请求发送短信验证码
                // Wraps the full number in an SMS request for the "bindMobile" module. When the
                // device id is empty, a fixed id is sent in its place.
                SmsSendCode.Request request = SmsSendCode.Request.newBuilder()
                        .setMobilePhone((String) msg.obj)
                        .setModule("bindMobile")
                        .setDeviceId(TextUtils.isEmpty(DeviceUtils.getDeviceId(getActivity())) ? "38b0436dc14c4c9125c16ebad166bf51" : DeviceUtils.getDeviceId(getActivity()))
                        .setSignature(DeviceUtils.getSignature(getActivity()))
                        .build();
                bindModel.sendSmsCode(request);

                break;
            case 2001: // 请求发送短信验证码 success
                if (msg.obj != null) {
                    ResultResponse.Code resultCode = ((ResponseBaseModel) msg.obj).getCode();
                    // Only failures are acted on. Each one shows a message and resets the send
                    // button, so the user can ask again before the 60 seconds run out. On success
                    // the countdown keeps running.
                    if (resultCode != ResultResponse.Code.SC_SUCCESS) {
                        if (resultCode == ResultResponse.Code.SC_SMS_VERIFY_CODE_NOMOBILE) {
                            bindView.showLongSnackbarRes(R.string.mobile_is_not_existed);
                            bindView.resetSendButton();
                        } else if (resultCode == ResultResponse.Code.SC_ACCOUNT_MOBILE_PHONE_ALLREADY_BIND) {
                            bindView.showLongSnackbarRes(R.string.bind_mobile_existed);
                            bindView.resetSendButton();
                        } else {
                            bindView.showLongSnackbarRes(R.string.send_vCode_fail);
                            bindView.resetSendButton();
                        }
                    }
                }
                break;
            case 10000:// 网络错误提示
                hideLoading();
                showNetError();
                break;
            default:
                break;
        }

    }

    @Override
    public ListAdapter getAdapter() {
        // The bind view itself is returned as the adapter.
        return bindView;
    }

    // 选择国家回调
    public void selectCountry(CountryData.Country country) {
        // The view adds the "+" before the dial code, and getCountryCode strips it again when a
        // number is sent.
        bindView.setCountry(country);
    }

}
