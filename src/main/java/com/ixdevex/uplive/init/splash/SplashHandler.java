/*
 * Controls the splash screen. At construction it shows any login error passed in the launching
 * intent, then it routes messages coming from SplashPresenter and LoginModel. Login requests go to
 * LoginModel, whose results come back here. 10002 enters the app, 10006 re-checks the stored
 * session, and the error codes hide the loader.
 */
package com.ixdevex.uplive.init.splash;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.share.GooglePlayUtils;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.mobile.LoginModel;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.UserLogin;
import com.ixdevex.uplive.zibo.R;

public class SplashHandler extends BaseController {

    private LoginModel loginModel;
    private SplashPresenter splashView;

    public SplashHandler(ActivityContext activity, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activity, inflater, viewGroup);
        splashView = new SplashPresenter(this, inflater, viewGroup);
        loginModel = new LoginModel(this);
        setView(splashView);

        checkLoginError();
    }

    /**
     * 检查 error
     */
    private void checkLoginError() {
        // The extra defaults to 0 when it is absent. Only the logged-in-elsewhere code shows a
        // dialog, and the isFinishing check keeps a dialog from opening on an activity that is
        // closing.
        int loginError = activity.getIntent().getIntExtra("loginerror", 0);
        if (loginError == ResultResponse.Code.SC_LOGINED_IN_OTHER_DEVICE.getNumber()) { // 在其他设备登录
            if (!activity.isFinishing()) {
                showDialogRes(R.string.login_other);
            }
        } else if (loginError == ResultResponse.Code.SC_ACCOUTN_USER_TOKEN_NOTMATCH.getNumber()) {
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case 10001:
                // obj is the chosen SharePlatform. For Google Plus, Play services availability is
                // checked first; if it is missing, a dialog is shown instead and no login starts.
                if (message.obj == SharePlatform.GOOGLE_PLUS && !GooglePlayUtils.isAvailable(getActivity().getApplicationContext())) {
                    showDialogRes(R.string.pay_not_support_google);
                } else {
                    loginModel.loginWithPlatform((SharePlatform) message.obj);
                }
                break;
            case 10002:// 登录成功
                hideLoading();
                splashView.enterApp();
                break;
            case 10004:
                // The request is built by SplashPresenter.checkLoginState from the stored uid and
                // password.
                loginModel.login((UserLogin.Request) message.obj);
                break;
            case 10005:// 同步国家
                // The event is posted only when the session already counts as China, while the
                // country in obj is saved either way.
                if (UserSession.isChinaCountry()) {
                    splashView.postEventWithExtra("e_reg_country", "china");
                }
                loginModel.saveCountry((String) message.obj);
                break;
            case 10006:// 验证session
                hideLoading();
                splashView.checkSession();
                break;
            case 10007:// 登录错误
                showLongSnackbarRes(R.string.login_error);
                hideLoading();
                break;
            case 10008:
                hideLoading();
                break;
            case 10009:// 封号
                hideLoading();
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return splashView;
    }

    /**
     * Re-runs the presenter's login-state check, which either logs in again with stored
     * credentials or shows the login page.
     */
    public void restartCheck() {
        splashView.checkLoginState();
    }

    public void dismissSplash() {
        splashView.hideLogin();
    }

}
