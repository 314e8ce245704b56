/*
 * Sends the requests for the mobile phone sign-in flow: asking for an SMS code, registering or
 * binding a phone with that code, and checking whether the phone is already bound. Each request
 * goes through one RequestSender. The server's answer is turned into a numbered message for the
 * owning controller, sometimes with a string resource, and the controller decides what to show.
 * The binding check only records its answer in UserSession and does not post any message.
 */
package com.ixdevex.uplive.init.login.mobile;

import android.text.TextUtils;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.common.ScreenKeeper;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.RequestSender;
import com.ixdevex.uplive.init.api.request.RequestSenderImpl;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.SmsSendCode;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.ThirdPartyCheck;
import com.ixdevex.uplive.proto.Type;
import com.ixdevex.uplive.util.DeviceUtils;
import com.ixdevex.uplive.zibo.R;

public class MobileAuthModel extends BasePresenter {

    /**
     * Public so the page handler can switch on it. LoginPageHandler answers it by resetting the
     * send-code button and showing the string resource carried in arg1.
     */
    public static final int MSG_SEND_CODE_FAILED = 200001;

    /**
     * Built once from the controller's activity in the constructor and shared by all three
     * requests below.
     */
    private RequestSender requester;

    public MobileAuthModel(BaseController controller) {
        super(controller);
        requester = new RequestSenderImpl(controller.activity);
    }

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String mobilePhone) {
        // A null device id is replaced with an empty string so the builder is never given null.
        // getDeviceId is called twice for this.
        SmsSendCode.Request request = SmsSendCode.Request.newBuilder()
                .setMobilePhone(mobilePhone)
                .setModule("register")
                .setDeviceId(DeviceUtils.getDeviceId(controller.activity) == null ? "" : DeviceUtils.getDeviceId(controller.activity))
                .setSignature(DeviceUtils.getSignature(controller.activity))
                .build();

        // Success posts 2001 with the whole response as the object. The no-mobile code posts
        // MSG_SEND_CODE_FAILED with mobile_is_not_existed. A null body or any other code falls
        // back to send_vCode_fail.
        requester.sendSmsCode(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                if (response == null) {
                    sendMessage(MSG_SEND_CODE_FAILED, R.string.send_vCode_fail);
                } else if (response.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    sendMessageObject(2001, response);
                } else if (response.getCode() == ResultResponse.Code.SC_SMS_VERIFY_CODE_NOMOBILE) {
                    sendMessage(MSG_SEND_CODE_FAILED, R.string.mobile_is_not_existed);
                } else {
                    sendMessage(MSG_SEND_CODE_FAILED, R.string.send_vCode_fail);
                }
            }

        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                // Transport failures post 10000. LoginPageHandler turns that into hiding the
                // loader and a network-error snackbar.
                sendEmptyMessage(10000);
            }

        });
    }

    /**
     * 绑定、注册手机号
     *
     * @param mobilePhone 手机号
     * @param smsCode     验证码
     * @param countryCode 国家代码
     */
    public void bindMobilePhone(String mobilePhone, String smsCode, String countryCode) {
        // Only the phone and the SMS code are required, and countryCode is sent as given. If
        // either one is null or empty, no request is made and 10006 carries
        // lack_of_mobile_or_vCode instead.
        if (!TextUtils.isEmpty(mobilePhone) && !TextUtils.isEmpty(smsCode)) {
            // 验证第三方是否绑定
            checkThirdPartyBind(mobilePhone);

            ThirdCheckRegister.Request request = ThirdCheckRegister.Request.newBuilder()
                    .setBindType(Type.BindType.MOBILE_PHONE)
                    .setMobilePhone(mobilePhone)
                    .setSmsCode(smsCode)
                    .setCountryCode(countryCode)
                    .setPushType(Type.PushType.GETUI)
                    .setDeviceId(DeviceUtils.getDeviceId(controller.activity) == null ? "" : DeviceUtils.getDeviceId(controller.activity))
                    .setLocation(ScreenKeeper.getLocation())
                    .build();

            // On success the avatar and the login are stored before 10002 is posted, so the
            // handler reacting to 10002 finds them in place. A banned account posts 10009 with no
            // text. A wrong code posts 10006 with bind_mobile_sms_code_error. A null body or any
            // other code posts 10006 with login_error.
            requester.thirdCheckRegister(request, new ResponseCallback<ProfileModel>() {
                @Override
                public void onResponse(ProfileModel response) {

                    if (response == null) {
                        sendMessage(10006, R.string.login_error);
                    } else if (response.getCode() == ResultResponse.Code.SC_SUCCESS) {
                        UserAvatarStore.saveAvatar(response.getAvatar(), "", controller.activity);
                        LoginModel.saveLogin(response);
                        sendEmptyMessage(10002);
                    } else if (response.getCode() == ResultResponse.Code.SC_ACCOUTN_USER_FORBIDDEN) {
                        sendEmptyMessage(10009);
                    } else if (response.getCode() == ResultResponse.Code.SC_SMS_VERIFY_CODE_FAIL) {
                        sendMessage(10006, R.string.bind_mobile_sms_code_error);
                    } else {
                        sendMessage(10006, R.string.login_error);
                    }
                }
            }, new ErrorCallback() {
                @Override
                public void onError(Object error) {
                    sendEmptyMessage(10000);
                }
            });
        } else {
            sendMessage(10006, R.string.lack_of_mobile_or_vCode);
        }
    }

    /**
     * 检查第三方帐号是否绑定
     */
    public void checkThirdPartyBind(String uniqueId) {
        ThirdPartyCheck.Request request =
                ThirdPartyCheck.Request.newBuilder()
                        .setBindType(Type.BindType.MOBILE_PHONE)
                        .setThirdId(uniqueId)
                        .build();

        // Only two codes change state: already-bound sets the session flag to true and success
        // sets it to false. A null response, any other code and an error all leave the flag as it
        // was.
        requester.thirdPartyCheck(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                if (response != null) {
                    if (response.getCode() == ResultResponse.Code.SC_THIRD_PARTY_ALREADY_BIND) {
                        UserSession.setThirdPartyBound(true);
                    } else if (response.getCode() == ResultResponse.Code.SC_SUCCESS) {
                        UserSession.setThirdPartyBound(false);
                    }
                }
            }

        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {

            }

        });

    }

}
