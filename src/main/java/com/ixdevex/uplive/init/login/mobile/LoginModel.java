package com.ixdevex.uplive.init.login.mobile;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.ShareAuthListener;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.share.WeChatAuthResult;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.common.ScreenKeeper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.AppInitializer;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.RequestSender;
import com.ixdevex.uplive.init.api.request.RequestSenderImpl;
import com.ixdevex.uplive.init.user.service.ProfileSetRequest;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.ThirdCheckRegister;
import com.ixdevex.uplive.proto.ThirdPartyCheck;
import com.ixdevex.uplive.proto.Type;
import com.ixdevex.uplive.proto.UserLogin;
import com.ixdevex.uplive.util.DeviceUtils;

/**
 * Signs the user in: again with the stored uid and password, or with a third-party account.
 * Answers: 10002 signed in (the login is stored); 10006 the stored login could not be renewed,
 * the local session decides; 10007 sign-in failed; 10008 sign-in cancelled; 10009 the account
 * is banned; 10000 network error.
 */
public class LoginModel extends BasePresenter {

    private RequestSender requester;

    public LoginModel(BaseController controller) {
        super(controller);
        requester = new RequestSenderImpl(controller.activity);
    }

    /**
     * Signs the stored user in again. When the server refuses the login, the session is cleared,
     * so that the local check shows the sign-in page; without an answer the local session still
     * counts for its lifetime.
     */
    public void login(UserLogin.Request request) {
        requester.login(request, new ResponseCallback<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel response) {
                if (response != null && response.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    storeLogin(response, false);
                    sendEmptyMessage(10002);
                } else {
                    UserSession.clearSession();
                    sendEmptyMessage(10006);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(10006);
            }
        });
    }

    /**
     * Asks the platform for the user's account, then signs in with it; an account the service
     * does not know yet is registered.
     */
    public void loginWithPlatform(final SharePlatform platform) {
        controller.showLoading();
        IntentResultHelper.authorize(controller.activity, platform, new ShareAuthListener() {
            @Override
            public void onAuthorized(SharePlatform platform, WeChatAuthResult result) {
                if (result == null) {
                    sendEmptyMessage(10007);
                } else {
                    registerThirdParty(bindTypeOf(platform), result);
                }
            }

            @Override
            public void onAuthError(SharePlatform platform, Throwable error) {
                sendEmptyMessage(10007);
            }

            @Override
            public void onAuthCancel(SharePlatform platform) {
                sendEmptyMessage(10008);
            }
        });
    }

    private void registerThirdParty(Type.BindType bindType, WeChatAuthResult account) {
        // As with a phone: whether the account is bound tells a new user from a known one.
        requester.thirdPartyCheck(ThirdPartyCheck.Request.newBuilder()
                .setBindType(bindType)
                .setThirdId(account.getOpenId())
                .build(), new ResponseCallback<ResponseBaseModel>() {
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

        String deviceId = DeviceUtils.getDeviceId(controller.activity);
        ThirdCheckRegister.Request request = ThirdCheckRegister.Request.newBuilder()
                .setBindType(bindType)
                .setThirdId(account.getOpenId())
                .setNickname(account.getNickname() == null ? "" : account.getNickname())
                .setCountryCode(UserSession.getCountryCode())
                .setPushType(Type.PushType.GETUI)
                .setDeviceId(deviceId == null ? "" : deviceId)
                .setLocation(ScreenKeeper.getLocation())
                .build();
        requester.thirdCheckRegister(request, new ResponseCallback<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel response) {
                if (response == null) {
                    sendEmptyMessage(10007);
                } else if (response.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    UserAvatarStore.saveAvatar(response.getAvatar(), "", controller.activity);
                    saveLogin(response);
                    sendEmptyMessage(10002);
                } else if (response.getCode() == ResultResponse.Code.SC_ACCOUTN_USER_FORBIDDEN) {
                    sendEmptyMessage(10009);
                } else {
                    sendEmptyMessage(10007);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendEmptyMessage(10000);
            }
        });
    }

    private static Type.BindType bindTypeOf(SharePlatform platform) {
        switch (platform) {
            case QQ:
                return Type.BindType.QQ;
            case WEIXIN:
                return Type.BindType.WEIXIN;
            case SINA:
                return Type.BindType.SINA;
            case FACEBOOK:
                return Type.BindType.FACEBOOK;
            case TWITTER:
                return Type.BindType.TWITTER;
            default:
                return Type.BindType.GOOGLE_PLUS;
        }
    }

    /**
     * Sends the user's country to the service.
     */
    public void saveCountry(final String countryCode) {
        new ProfileSetRequest().send(ProfileSet.Request.newBuilder().setCountryCode(countryCode).build(),
                new ResponseCallback<ResponseBaseModel>() {
                    @Override
                    public void onResponse(ResponseBaseModel response) {
                        ProfileModel profile = UserSession.getProfile();
                        if (response != null && response.getCode() == ResultResponse.Code.SC_SUCCESS && profile != null) {
                            profile.setCountryCode(countryCode);
                            UserSession.setProfile(profile);
                        }
                    }
                }, null);
    }

    /**
     * Stores a sign-up or sign-in answer: the session, the profile and the bound phone. A user
     * whose account was not bound before the sign-in is a new user.
     */
    public static void saveLogin(ProfileModel profile) {
        storeLogin(profile, !UserSession.isThirdPartyBound());
    }

    private static void storeLogin(ProfileModel profile, boolean newUser) {
        UserSession.setSession(profile.getUid(), profile.getToken(), profile.getSessionKey(), profile.getPassword(), newUser);
        UserSession.setProfile(profile);
        UserSession.setBoundMobile(profile.getMobile() == null ? "" : profile.getMobile());
        // A push token that came before the sign-in is uploaded now.
        AppInitializer.getInstance().initPush(AppConfig.appContext);
    }
}
