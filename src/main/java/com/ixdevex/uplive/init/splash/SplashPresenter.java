/*
 * Splash view that decides where a launch goes. checkLoginState either sends a stored-credential
 * login to the controller as message 10004 or shows the login page. checkSession and enterApp then
 * choose between the splash screen, the main screen and the country page, based on session and
 * country data. The LoginPage is made on first use and kept in a field, so it is attached once and
 * its intro animation can be replayed or stopped.
 */
package com.ixdevex.uplive.init.splash;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.utils.IntentLauncher;
import com.ixdevex.log.Logger;
import com.ixdevex.pppush.PushNotificationBuilder;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.register.LoginPage;
import com.ixdevex.uplive.init.login.ui.RegisterUpdateInfoActivity;
import com.ixdevex.uplive.init.splashscreen.SplashScreenActivity;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.main.ui.MainActivity;
import com.ixdevex.uplive.proto.UserLogin;
import com.ixdevex.uplive.util.DeviceUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class SplashPresenter extends BaseView {

    private LoginPage loginPage;
    private RelativeLayout splashLayout;

    /**
     * Eight hours in milliseconds: 8 * 60 * 60 * 1000 = 28,800,000. A stored session stays usable
     * for this long after the recorded login time.
     */
    private long cacheDuration = 8 * 60 * 60 * 1000;

    public SplashPresenter(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup viewGroup) {
        super(controller, inflater, viewGroup);
        inflateView(R.layout.splash, inflater, viewGroup);
    }

    @Override
    public void initViews() {
        // The login page is later added into this layout, so initViews must have run before
        // showLoginPage.
        splashLayout = (RelativeLayout) rootView.findViewById(R.id.layout);
    }

    /**
     * 检查登录状态
     */
    public void checkLoginState() {
        // Platform 7 with no token clears the profile, the session and notifications first, so
        // isLoggedIn below is checked against the cleared session.
        if (ShareHelper.getLoginPlatform(context) == 7
                && TextUtils.isEmpty(UserSession.getToken())) {
            UserSession.setProfile(null);
            UserSession.clearSession();
            PushNotificationBuilder.cancelNotifications(context);
        }
        if (UserSession.isLoggedIn()) { // 已登录，尝试登录
            UserLogin.Request request = UserLogin.Request.newBuilder()
                    .setLoginType(1)
                    .setUid(UserSession.getUserId())
                    .setPassword(UserSession.getPassword())
                    .setDeviceId(DeviceUtils.getDeviceId(controller.activity) == null ? "" : DeviceUtils.getDeviceId(controller.activity))
                    .build();
            // The handler answers 10004 by calling LoginModel.login with this request.
            controller.sendMessage(controller.obtainMessage(10004, request));
        } else { // 未登录展示LoginPage
            showLoginPage();
        }
    }

    /**
     * 展示 loginPage
     */
    public void showLoginPage() {
        // Second and later calls only replay the animation; the view is inflated and attached to
        // splashLayout just once.
        if (loginPage != null) {
            loginPage.startIntroAnim();
        } else {
            loginPage = new LoginPage(controller, LayoutInflater.from(controller.getActivity()), null);
            View view = loginPage.getView();
            splashLayout.addView(view);
            loginPage.startIntroAnim();
        }
    }

    /**
     * 进入应用主页
     */
    public void enterApp() {
        // Both branches finish this activity after starting the next screen, so the splash does
        // not stay on the back stack.
        hideLogin();
        if (!TextUtils.isEmpty(UserSession.getCountryCode())) { // 直接进入SplashScreen
            IntentLauncher.launch(context, SplashScreenActivity.class);
        } else { // 上传国家信息
            navigateAfterCountry();
        }
        controller.getActivity().finish();
    }

    /**
     * 校验本地session
     */
    public void checkSession() {
        // 登录成功
        if (!TextUtils.isEmpty(UserSession.getSessionKey()) && ((UserSession.getLoginTime() + cacheDuration) > System.currentTimeMillis())) {
            // Reached only with a non-empty session key and a login time plus cacheDuration still
            // in the future. For example, a login recorded 7 hours ago enters the app, while one
            // recorded 9 hours ago shows the login page.
            enterApp();
        } else {
            showLoginPage();
        }
    }

    private void navigateAfterCountry() {
        // Declared outside the try so the catch block can reuse whatever was read before a
        // failure. It stays null if reading the profile or parsing the location threw first.
        String country = null;
        try {
            String location = UserSession.getProfile().getLocation();
            if (!TextUtils.isEmpty(location)) {
                JSONObject profileJSON = JSON.parseObject(location);
                if (profileJSON != null) {
                    country = profileJSON.getString("country");
                }
            }
            // China is assumed when the language tag is empty or zh-CN and the profile gives no
            // country or the localized China name. In that case CN is stored, 10005 syncs it and
            // the main screen opens; otherwise the user is sent to choose a country.
            if ((TextUtils.isEmpty(AppConfig.languageTag) || AppConfig.languageTag.equals("zh-CN"))
                    && (TextUtils.isEmpty(country) || country.equals(getStringById(R.string.china)))) {// 面向国内兼容大陆用户
                UserSession.setCountryCode("CN");
                UserSession.setCountryName(getStringById(R.string.china));
                controller.sendMessage(controller.obtainMessage(10005, "CN"));
                IntentLauncher.launch(context, MainActivity.class);
            } else {
                goToUpdateCountry(country);
            }
        } catch (Exception e) {// json 异常
            // Same decision after an exception, using country as far as it had been read.
            if ((TextUtils.isEmpty(AppConfig.languageTag) || AppConfig.languageTag.equals("zh-CN"))
                    && (TextUtils.isEmpty(country) || country.equals(getStringById(R.string.china)))) {
                UserSession.setCountryCode("CN");
                UserSession.setCountryName(getStringById(R.string.china));
                controller.sendMessage(controller.obtainMessage(10005, "CN"));
                IntentLauncher.launch(context, MainActivity.class);
            } else {
                goToUpdateCountry(country);
            }
        }
    }

    private void goToUpdateCountry(String country) {
        Bundle bundle = new Bundle();
        // The flag and the parsed country, possibly null, are handed to RegisterUpdateInfoActivity
        // in the bundle.
        bundle.putBoolean("uploadCountry", true);
        bundle.putString("country", country);
        Navigator.startActivity(context, RegisterUpdateInfoActivity.class, bundle);
    }

    public void hideLogin() {
        hideLoginSafely();
    }

    /**
     * Exceptions from stopping the animation are logged and swallowed, so enterApp still goes on
     * to launch the next screen and finish.
     */
    private void hideLoginSafely() {
        try {
            if (loginPage != null) {
                loginPage.stopIntroAnim();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
