/*
 * Collects a phone number and SMS verification code for registration and passes them to the
 * controller as messages. initViews wires the views and picks a starting country from
 * AppConfig.languageTag. On non-global builds it then forces China, and setCountry lets the host
 * replace the choice later. Tapping send checks the number, starts a 60-second countdown on the
 * button and sends message 2000 with the padded dial code in front of the number. Tapping the
 * toolbar's right text sends 10001 once both fields are filled, and goNext routes to profile setup
 * or the splash screen and finishes the host activity.
 */
package com.ixdevex.uplive.init.login.register;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.utils.IntentLauncher;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.AppInitializer;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.ui.RegisterUpdateInfoActivity;
import com.ixdevex.uplive.init.splashscreen.SplashScreenActivity;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.selectcountry.SelectCountryActivity;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class RegisterMobileFragment extends BaseView implements View.OnClickListener {

    private ToolbarHelper toolbarHelper;//自定义Toolbar
    private TextView countryNameView;//国家名称
    private TextView countryCodeView;//国家区号
    private EditText mobileInput;//手机号码
    private EditText verifyCodeInput;//验证码
    private TextView sendCodeButton;//发送验证码
    private RelativeLayout countryLayout;
    /**
     * Holds the running countdown so that a new start or resetSendCodeButton can cancel it; it is
     * null when idle or after a reset.
     */
    private CountDownTimer countdownTask;
    /**
     * Set by initCountry and replaced by setCountry; getCountry returns it, while getCountryCode
     * reads the displayed code text instead.
     */
    private CountryData.Country selectedCountry; // 选中的国家

    public RegisterMobileFragment(@NonNull BaseController baseController, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(baseController, inflater, container);
        inflateView(R.layout.fragment_register_mobile, inflater, container);
    }

    @Override
    public void initViews() {
        toolbarHelper = new ToolbarHelper(rootView, controller.getActivity());
        toolbarHelper.setTitleRes(R.string.register_mobile);
        toolbarHelper.setRightTextRes(R.string.next);

        countryLayout = (RelativeLayout) rootView.findViewById(R.id.layoutCountry);
        countryNameView = (TextView) rootView.findViewById(R.id.txtCountryName);
        countryCodeView = (TextView) rootView.findViewById(R.id.txtCountryCode);
        mobileInput = (EditText) rootView.findViewById(R.id.editMobile);
        verifyCodeInput = (EditText) rootView.findViewById(R.id.editVerifyCode);
        sendCodeButton = (TextView) rootView.findViewById(R.id.txtSendVCode);

        countryLayout.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        toolbarHelper.getRightText().setOnClickListener(this);

        // initCountry runs first. On a domestic build the call below replaces its choice with
        // China (+86) every time.
        initCountry();

        if (!AppConfig.isGlobalBuild) {
            setCountry(new CountryData.Country("中国", "CN", 86));
        }
    }

    /**
     * 初始化选择的国家
     */
    private void initCountry() {
        // A null or empty tag and any tag other than exactly "zh-TW" or "vi-VN" fall back to
        // China; the match is case-sensitive.
        if (TextUtils.isEmpty(AppConfig.languageTag)) {
            countryNameView.setText(R.string.china);
            countryCodeView.setText(R.string.chinaCode);
            selectedCountry = new CountryData.Country("中国", "CN", 86);
        } else if (AppConfig.languageTag.equals("zh-TW")) {
            countryNameView.setText(R.string.taiwan);
            countryCodeView.setText(R.string.taiwanCode);
            selectedCountry = new CountryData.Country("台灣", "TW", 886);
        } else if (AppConfig.languageTag.equals("vi-VN")) {
            countryNameView.setText(R.string.vietnam);
            countryCodeView.setText(R.string.vietnamCode);
            selectedCountry = new CountryData.Country("Việt Nam", "VN", 84);
        } else {
            countryNameView.setText(R.string.china);
            countryCodeView.setText(R.string.chinaCode);
            selectedCountry = new CountryData.Country("中国", "CN", 86);
        }
    }

    /**
     * 选择了国家
     * @param country
     */
    public void setCountry(CountryData.Country country){
        selectedCountry = country;
        // The code view gets "+" and the dial code, e.g. 886 becomes "+886"; getCountryCode later
        // strips that first character.
        countryCodeView.setText("+" + country.getDialCode());
        countryNameView.setText(country.getName());

    }

    //停止倒数
    public void resetSendCodeButton() {
        // Cancelling first stops a pending onTick or onFinish from overwriting the restored text.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(R.string.send_vCode);
        sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded);
        sendCodeButton.setTextColor(getColorById(R.color.common_white));
    }

    public String getMobile() {
        return mobileInput.getText().toString();
    }

    public String getVerifyCode() {
        return verifyCodeInput.getText().toString();
    }

    public void goNext() {
        // The registration event is posted only for new users, and navigation happens either way.
        if (UserSession.isNewUser()) {
            postEventWithExtra("e_reg_newuser_platform", "phone");
        }

        // With no avatar URL in the session the user goes to RegisterUpdateInfoActivity; otherwise
        // the splash screen opens and any tracked activities are cleared.
        if (TextUtils.isEmpty(UserSession.getAvatarUrl())) {
            Navigator.startActivity(context, RegisterUpdateInfoActivity.class);
        } else {
            IntentLauncher.launch(context, SplashScreenActivity.class);
            //清除原栈
            if (AppConfig.activeActivities.size() > 0) {
                AppInitializer.getInstance().clearActivities();
            }
        }
        // The host activity is finished on both paths.
        controller.getActivity().finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtSendVCode:
                sendVerifyCode();
                break;
            case R.id.tv_right:
                // Only emptiness is checked, so a field holding just spaces passes; message 10001
                // carries no payload.
                if (!TextUtils.isEmpty(getMobile())&&!TextUtils.isEmpty(getVerifyCode())) {
                    controller.sendEmptyMessage(10001);
                } else {
                    showLongSnackbarRes(R.string.lack_of_mobile_or_vCode);
                }
                break;
            case R.id.layoutCountry:
                // The country picker opens only on global builds; elsewhere the country stays
                // fixed.
                if (AppConfig.isGlobalBuild) {
                    Navigator.startActivity(context, SelectCountryActivity.class);
                }
                break;
        }
    }

    private void sendVerifyCode() {
        // The keyboard is hidden before either the snackbar or the countdown shows.
        AppUtils.hideKeyboard(controller.activity);
        if (TextUtils.isEmpty(mobileInput.getText().toString())) {
            showLongSnackbarRes(R.string.lack_of_mobile_no);
        } else {
            // The countdown starts before the request message is sent, so the button locks
            // whatever the request's outcome.
            startCountdown();
            // The payload is the padded code followed by the typed number, e.g. "0086" followed by
            // the digits entered.
            controller.sendMessage(controller.obtainMessage(2000, getCountryCode() + mobileInput.getText().toString()));
        }
    }

    public String getCountryCode() {
        String countryCode = countryCodeView.getText().toString();
        // Drops the leading character, e.g. "+86" becomes "86".
        countryCode = countryCode.substring(1);
        // Left-pads to four digits: "1" becomes "0001", "86" becomes "0086", "886" becomes "0886";
        // four or more digits stay unchanged.
        if(countryCode.length() == 1){
            countryCode = "000" + countryCode;
        }else if(countryCode.length() == 2){
            countryCode = "00" + countryCode;
        }else if(countryCode.length() == 3){
            countryCode = "0"+ countryCode;
        }
        return countryCode;
    }

    public CountryData.Country getCountry(){
        return selectedCountry;
    }

    //计时器倒数
    private void startCountdown() {
        // The button is disabled and greyed for the whole countdown so the code can't be requested
        // again.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded_grey);
        sendCodeButton.setTextColor(getColorById(R.color.set_text_color_black));
        // Cancels any earlier timer so that two countdowns never write to the button at once.
        if (null != countdownTask) {
            countdownTask.cancel();
            countdownTask = null;
        }

        // Runs 60 000 ms in total and ticks every 1 000 ms.
        countdownTask = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59 400 ms remaining shows 59.
                sendCodeButton.setText(String.format(getStringById(R.string.send_vCode_again),(millisUntilFinished / 1000)));
            }
            @Override
            public void onFinish() {
                // Restores the same look as resetSendCodeButton when the minute runs out.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.send_vCode);
                sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded);
                sendCodeButton.setTextColor(getColorById(R.color.common_white));
            }
        };
        countdownTask.start();
    }


}
