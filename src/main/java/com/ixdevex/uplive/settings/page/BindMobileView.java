/*
 * Runs the bind-mobile page, which shows either the number already bound, masked by its country
 * prefix, or a form with country, phone and SMS-code inputs. Clicks become controller messages:
 * 2000 carries the full number to request a code, and 3000 carries a BindMobilephone request to
 * bind. The controller later calls back into showBoundMobile, resetSendButton and setCountry.
 * Every number sent is the zero-padded four-digit dial code from the country label followed by the
 * trimmed input. A 60-second SendCodeTimer locks the send button between code requests.
 */
package com.ixdevex.uplive.settings.page;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.proto.BindMobilephone;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.selectcountry.SelectCountryActivity;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class BindMobileView extends BaseView {

    LinearLayout bindLayout;
    LinearLayout boundLayout;

    ToolbarHelper toolbar;
    RelativeLayout countryLayout;
    TextView countryNameText;
    TextView countryCodeText;
    EditText mobileInput;
    EditText codeInput;
    TextView sendCodeButton;
    TextView submitButton;
    TextView boundMobileText;

    /**
     * Sixty seconds in one-second ticks. The same instance is reused for each request.
     */
    SendCodeTimer countDownTimer = new SendCodeTimer(60000, 1000);

    public BindMobileView(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup viewGroup) {
        super(controller, inflater, viewGroup);
        inflateView(R.layout.set_bind_mobile, inflater, viewGroup);
    }

    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.bind_mobile);

        bindLayout = (LinearLayout) rootView.findViewById(R.id.bindMobileLL);
        boundLayout = (LinearLayout) rootView.findViewById(R.id.boundMobileLL);
        String boundMobile = null;

        // A failed lookup leaves boundMobile null, which shows the bind form below.
        try {
            boundMobile = UserSession.getBoundMobile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The form views are looked up only in this branch. updateCountryLabel, setCountry, the
        // input getters, resetSendButton and the timer callbacks all depend on the form having
        // been shown.
        if (TextUtils.isEmpty(boundMobile)) {
            EventTracker.trackEvent(new AnalyticsEvent(context, "binding_mobile_shown"));

            bindLayout.setVisibility(View.VISIBLE);
            boundLayout.setVisibility(View.GONE);

            countryLayout = (RelativeLayout) rootView.findViewById(R.id.countryRL);
            countryLayout.setOnClickListener(this);

            countryNameText = (TextView) rootView.findViewById(R.id.country_name);
            countryCodeText = (TextView) rootView.findViewById(R.id.countryCodeTV);

            mobileInput = (EditText) rootView.findViewById(R.id.mobileNoET);
            mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
            codeInput = (EditText) rootView.findViewById(R.id.verifyCodeET);
            codeInput.setInputType(InputType.TYPE_CLASS_PHONE);

            sendCodeButton = (TextView) rootView.findViewById(R.id.sendVCodeBtn);
            sendCodeButton.setOnClickListener(this);
            submitButton = (TextView) rootView.findViewById(R.id.bindMobileSubmitBtn);
            submitButton.setOnClickListener(this);

            updateCountryLabel();
        } else {
            showBoundMobile(boundMobile);
        }
    }

    /**
     * Picks the default country from the app language tag: zh-TW gives Taiwan, vi-VN gives
     * Vietnam, and an empty or any other tag gives China. getCountryCode later reads the code
     * label set here.
     */
    public void updateCountryLabel() {
        if (TextUtils.isEmpty(AppConfig.languageTag)) {
            countryNameText.setText(R.string.china);
            countryCodeText.setText(R.string.chinaCode);
        } else if (AppConfig.languageTag.equals("zh-TW")) {
            countryNameText.setText(R.string.taiwan);
            countryCodeText.setText(R.string.taiwanCode);
        } else if (AppConfig.languageTag.equals("vi-VN")) {
            countryNameText.setText(R.string.vietnam);
            countryCodeText.setText(R.string.vietnamCode);
        } else {
            countryNameText.setText(R.string.china);
            countryCodeText.setText(R.string.chinaCode);
        }
    }

    /**
     * Hides the form and formats the stored number by its four-character prefix. For 0086 it keeps
     * the three characters after the prefix and those at positions 11 to 14, so "008613812345678"
     * shows as "+86 138****5678". For 0084 every "0084" is removed and one leading zero dropped,
     * so "00840912345678" shows as "+84 912345678". Any other value is shown unchanged.
     */
    public void showBoundMobile(String boundMobile) {
        boundLayout.setVisibility(View.VISIBLE);
        bindLayout.setVisibility(View.GONE);
        boundMobileText = (TextView) rootView.findViewById(R.id.boundMobileNoTV);
        if (boundMobile.substring(0, 4).equals("0086")) {
            String Mobile = "+86 " + boundMobile.substring(4, 7) + "****" + boundMobile.substring(11, 15);
            boundMobileText.setText(Mobile);
        } else if (boundMobile.substring(0, 4).equals("0084")) {
            String Mobile = boundMobile.replace("0084", "");
            if (Mobile.substring(0, 1).equals("0")) {
                Mobile = Mobile.substring(1);
            }
            boundMobileText.setText("+84 " + Mobile);
        } else {
            boundMobileText.setText(boundMobile);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.countryRL:
                // The country picker only opens on global builds; elsewhere the click is
                // ignored.
                if (AppConfig.isGlobalBuild) {
                    Navigator.startActivity(context, SelectCountryActivity.class);
                }
                break;
            case R.id.sendVCodeBtn:
                hideKeyboard();
                String phone = getMobileNo();
                if (TextUtils.isEmpty(phone)) {
                    showLongSnackbarRes(R.string.lack_of_mobile_no);
                    return;
                }
                // The countdown starts before the request is sent, and the presenter calls
                // resetSendButton if the server rejects it. The dial code is added only after the
                // empty check, so an empty input never reaches the controller.
                startCountdown();
                phone = getCountryCode() + phone;
                controller.sendMessage(controller.obtainMessage(2000, phone));
                break;
            case R.id.bindMobileSubmitBtn:
                String mobile = getMobileNo();
                String vCode = getVerifyCode();
                if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(vCode)) {
                    showLongSnackbarRes(R.string.lack_of_mobile_or_vCode);
                    return;
                }
                // Both fields are required. The country code is joined the same way as for the
                // code request, so the number bound matches the one the SMS went to.
                mobile = getCountryCode() + mobile;
                BindMobilephone.Request request = BindMobilephone.Request.newBuilder()
                        .setMobilephone(mobile)
                        .setSmsCode(vCode)
                        .build();
                controller.sendMessage(controller.obtainMessage(3000, request));
                break;
            default:
                break;
        }
    }

    /**
     * Drops the leading "+" from the label and left-pads the digits to four with zeros: "+86"
     * gives "0086", "+1" gives "0001" and "+886" gives "0886". Four or more digits are kept as
     * they are.
     */
    public String getCountryCode() {
        String code = getCountryCodeText().substring(1);
        if (code.length() == 1) {
            code = "000" + code;
        } else if (code.length() == 2) {
            code = "00" + code;
        } else if (code.length() == 3) {
            code = "0" + code;
        }
        return code;
    }

    public void startCountdown() {
        countDownTimer.start();
    }

    /**
     * Stops the countdown early and restores the same enabled look that onFinish sets, so a new
     * code can be requested at once.
     */
    public void resetSendButton() {
        countDownTimer.cancel();
        sendCodeButton.setClickable(true);
        sendCodeButton.setText(R.string.send_vCode);
        sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded);
        sendCodeButton.setTextColor(getColorById(R.color.common_white));
    }

    /**
     * Called from the presenter with the picked country. The "+" added here is what getCountryCode
     * strips again.
     */
    public void setCountry(CountryData.Country country) {
        countryCodeText.setText("+" + country.getDialCode());
        countryNameText.setText(country.getName());
    }

    /**
     * On every tick the button is made unclickable and greyed, and it shows the whole seconds
     * left, millisUntilFinished / 1000. onFinish makes it clickable again.
     */
    class SendCodeTimer extends CountDownTimer {
        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(String.format(getStringById(R.string.send_vCode_again), millisUntilFinished / 1000));
            sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded_grey);
            sendCodeButton.setTextColor(getColorById(R.color.set_text_color_black));
        }

        @Override
        public void onFinish() {
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.send_vCode);
            sendCodeButton.setBackgroundResource(R.drawable.set_button_rounded);
            sendCodeButton.setTextColor(getColorById(R.color.common_white));
        }
    }

    public String getMobileNo() {
        return mobileInput.getText().toString().trim();
    }

    public String getVerifyCode() {
        return codeInput.getText().toString().trim();
    }

    public String getCountryCodeText() {
        return countryCodeText.getText().toString();
    }
}
