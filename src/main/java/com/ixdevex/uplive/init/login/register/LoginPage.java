/*
 * Builds the login screen. The constructor inflates activity_login at full screen size and runs
 * initViews. initViews finds the child views, fills the introduction text from HTML, chooses a
 * login-button holder for the current AppConfig.languageTag and posts the e_reg_open event. The
 * chosen LoginTypeBase subclass inflates its own button layout into loginTypeLayout and handles
 * the login button clicks. This page only handles taps on the introduction text. startIntroAnim
 * and stopIntroAnim let the owner start and stop the ViewFlipper animation.
 */
package com.ixdevex.uplive.init.login.register;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

/**
 * Login page.
 */
public class LoginPage extends BaseView implements View.OnClickListener {
    /** Introduction. */
    private TextView introductionText;
    /** 登录类型布局 */
    private RelativeLayout loginTypeLayout;
    /** 登录类型 */
    private LoginTypeBase loginTypeView;
    /** 简介勾选框 */
    private AppCompatCheckBox introCheckBox;

    /**
     * Touched only by initViews and the two anim methods below.
     */
    private ViewFlipper animFlipper;

    /**
     * Instantiates a new Login page.
     *
     * @param controller the controller
     * @param parent      the parent
     * @param inflater    the inflater
     */
    public LoginPage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup parent) {
        super(controller, inflater, parent);

        // Inflated with no parent, so the layout params are set by hand on the next line, filling
        // the screen width and height of the controller's activity.
        rootView = inflater.inflate(R.layout.activity_login, null);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                AppUtils.getScreenWidth(controller.getActivity()),
                AppUtils.getScreenHeight(controller.getActivity())));
        // Must run after rootView is set, because initViews finds every child view through it.
        initViews();
    }

    @Override
    public void initViews() {
        introductionText = (TextView) rootView.findViewById(R.id.txtLoginIntroduction);
        loginTypeLayout = (RelativeLayout) rootView.findViewById(R.id.layoutLoginType);
        introCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.checkLoginIntroduction);
        animFlipper =  (ViewFlipper) rootView.findViewById(R.id.anim);

        // The string resource is parsed as HTML, so any markup in it is rendered rather than shown
        // as plain text.
        introductionText.setText(Html.fromHtml(getStringById(R.string.login_introduction)));
        introductionText.setOnClickListener(this);
        // 选择登录类型
        selectLoginType();
        // Analytics event posted once for each initViews call.
        postEventKey("e_reg_open");
    }

    @Override
    public void onClick(View view) {
        // Only the introduction text registers this page as its listener, so any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.txtLoginIntroduction:
                // to open a url.
                Navigator.openUrl(context, ApiUrls.getDocUrl(context, "service"));
                break;
        }
    }

    /**
     * 选择登录类型
     */
    private void selectLoginType() {
        View view;
        // An empty tag or zh-CN takes the Chinese layout in the else branch, and any other tag
        // picks a non-Chinese layout. For example ja-JP gets the English layout plus the agreement
        // check, while fr-FR falls to the plain English branch.
        if(!TextUtils.isEmpty(AppConfig.languageTag)&&!AppConfig.languageTag.equals("zh-CN")){
            if(AppConfig.languageTag.equals("vi-VN")){          //越南语
                // inflate with a root attaches the layout to loginTypeLayout and returns that
                // root, so view is loginTypeLayout itself and bindViews searches inside it.
                view = LayoutInflater.from(context).inflate(R.layout.include_login_vn,
                    loginTypeLayout);
                loginTypeView = new LoginTypeVn(controller);
            }
            else if(AppConfig.languageTag.equals("ar-EG")){   //阿拉伯语
                view = LayoutInflater.from(context).inflate(R.layout.include_login_ar,
                        loginTypeLayout);
                loginTypeView = new LoginTypeAr(controller);
            }
            else if(AppConfig.languageTag.equals("ja-JP")){   //日语
                view = LayoutInflater.from(context).inflate(R.layout.include_login_english,
                        loginTypeLayout);
                loginTypeView = new LoginTypeEnglish(controller);
                // Only the ja-JP branch shows the checkbox and turns on the agreement gate; other
                // English-layout languages log in without that check.
                introCheckBox.setVisibility(View.VISIBLE);
                ((LoginTypeEnglish)loginTypeView).setAgreementCheck(true, introCheckBox);
            }else{                  //其他语言
                view = LayoutInflater.from(context).inflate(R.layout.include_login_english,
                        loginTypeLayout);
                loginTypeView = new LoginTypeEnglish(controller);
            }
        }else{
           view = LayoutInflater.from(context).inflate(R.layout.include_login_chinese,
                   loginTypeLayout);
           loginTypeView = new LoginTypeChinese(controller);
        }
        // Wires the holder's click listeners to the buttons just inflated; every branch sets both
        // view and loginTypeView before this line.
        loginTypeView.bindViews(view);
    }

    /**
     * Start intro anim
     */
    public void startIntroAnim() {
        try {
            // The guard skips a second startFlipping call while the flipper is already running,
            // and skips a missing flipper instead of failing.
            if (animFlipper != null && !animFlipper.isFlipping()) {
                animFlipper.startFlipping();
            }
        } catch (Exception e) {
            // Animation errors are logged and swallowed so the page keeps working.
            Logger.logException(e);
        }
    }

    /**
     * Stop intro anim
     */
    public void stopIntroAnim() {
        try {
            // Mirror of the start guard: only a running flipper is stopped.
            if (animFlipper != null && animFlipper.isFlipping()) {
                animFlipper.stopFlipping();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
