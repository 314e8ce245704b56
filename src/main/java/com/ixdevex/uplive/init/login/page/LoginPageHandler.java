/*
 * Drives the mobile login page. The view posts numbered messages, handleMessage turns them into
 * MobileAuthModel calls, and the model's results come back through the same handler. There they
 * update the loading state, show snackbars or move the user on. The view also serves as the
 * adapter the base controller displays.
 */
package com.ixdevex.uplive.init.login.page;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.mobile.MobileAuthModel;
import com.ixdevex.uplive.init.login.register.RegisterMobileFragment;
import com.ixdevex.uplive.zibo.R;

public class LoginPageHandler extends BaseController {

    private MobileAuthModel mobileAuth;
    private RegisterMobileFragment loginView;

    public LoginPageHandler(ActivityContext activity, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activity, inflater, viewGroup);
        // The view is created and passed to setView, and handleMessage later reads the phone, the
        // code and the country back from it.
        loginView = new RegisterMobileFragment(this, inflater, viewGroup);
        mobileAuth = new MobileAuthModel(this);
        setView(loginView);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case 10001:
                showLoading();
                // The prefix from getCountryCode and the number are joined with no separator into
                // one phone string. The country's own code goes separately as the third argument.
                mobileAuth.bindMobilePhone(loginView.getCountryCode() + loginView.getMobile(),
                        loginView.getVerifyCode(), loginView.getCountry().getCode());
                break;
            case 10002:// 登录成功
                hideLoading();
                // The country is written to the session only after login succeeded, just before
                // moving on.
                UserSession.setCountryName(loginView.getCountry().getName());
                UserSession.setCountryCode(loginView.getCountry().getCode());
                loginView.goNext();
                break;
            case 2000:
                mobileAuth.sendSmsCode((String) message.obj);
                break;
            case MobileAuthModel.MSG_SEND_CODE_FAILED:
                loginView.resetSendCodeButton();
                // For both this case and 10006, arg1 holds a string resource id that is shown as
                // the snackbar text.
                showLongSnackbarRes(message.arg1);
                break;
            case 10009:// 封号
                hideLoading();
                break;
            case 10006:
                hideLoading();
                showLongSnackbarRes(message.arg1);
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return loginView;
    }
}
