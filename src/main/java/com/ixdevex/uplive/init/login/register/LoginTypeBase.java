/*
 * Turns taps on login buttons into login actions. bindViews makes this holder the click listener
 * of the QQ, phone, Sina and WeChat buttons, and the shown subclasses register further buttons.
 * onClick routes by view id, stores a numeric platform code through ShareHelper and posts an
 * e_reg_platform analytics event. It then either sends the controller message 10001 carrying the
 * SharePlatform or, for phone, opens RegisterMobileActivity. bindViews must run before any click
 * can reach onClick.
 */
package com.ixdevex.uplive.init.login.register;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.init.login.ui.RegisterMobileActivity;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

/**
 * 登录类型（基础登录方式）
 *
 */
public class LoginTypeBase extends BaseHolder implements View.OnClickListener {
    /** ivLoginQQ */
    private ImageView qqLoginView;
    /** 手机号登录 */
    protected ImageView mobileLoginView;
    /** ivLoginWx */
    private ImageView wxLoginView;
    /** ivLoginSina */
    private ImageView sinaLoginView;

    /**
     * Instantiates a new login type.
     *
     * @param controller the controller
     */
    public LoginTypeBase(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View view) {
        // Every id looked up here must exist in the given view, since each result is used right
        // away with no null check.
        qqLoginView = (ImageView) view.findViewById(R.id.ivLoginQQ);
        // mobileLoginView is protected, so subclasses can reach the phone button bound here.
        mobileLoginView = (ImageView) view.findViewById(R.id.ivLoginMobile);
        sinaLoginView = (ImageView) view.findViewById(R.id.ivLoginSina);
        wxLoginView = (ImageView) view.findViewById(R.id.ivLoginWx);
        qqLoginView.setOnClickListener(this);
        mobileLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case runs in the same order: save the platform code, post the analytics event, then
        // start the login. Codes used are QQ 1, WeChat 2, Sina 3, Facebook 4, phone 7, Google 8
        // and Twitter 9. Ids with no case are ignored.
        switch (view.getId()) {
            // The Facebook, Twitter and Google cases fire only when a subclass has set this
            // listener on those buttons, as the Vietnamese and English holders do.
            case R.id.ivLoginFB:
                ShareHelper.saveLoginPlatform(controller.getActivity(),4);
                postEventWithExtra("e_reg_platform", "facebook");
                // Hands the platform to the controller as message 10001; the login goes on
                // wherever the controller handles that message.
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.FACEBOOK));
                break;
            case R.id.ivLoginTwitter:
                ShareHelper.saveLoginPlatform(controller.getActivity(),9);
                postEventWithExtra("e_reg_platform", "twitter");
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.TWITTER));
                break;
            case R.id.ivLoginGoogle:
                ShareHelper.saveLoginPlatform(controller.getActivity(),8);
                postEventWithExtra("e_reg_platform", "Google");
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.GOOGLE_PLUS));
                break;
            case R.id.ivLoginWx:
                // WeChat is checked first. If the app is missing, a dialog is shown and the break
                // skips saving the code, the event and the message.
                if (!IntentResultHelper.isPlatformInstalled(controller.getActivity(), SharePlatform.WEIXIN)) {
                    controller.showDialogRes(R.string.live_weixin_noinstall);
                    break;
                }
                ShareHelper.saveLoginPlatform(controller.getActivity(),2);
                postEventWithExtra("e_reg_platform", "wechat");
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.WEIXIN));
                break;
            case R.id.ivLoginMobile:
                ShareHelper.saveLoginPlatform(controller.getActivity(),7);
                postEventWithExtra("e_reg_platform", "phone");
                // Phone login opens its own registration screen instead of messaging the
                // controller.
                Navigator.startActivity(controller.getActivity(), RegisterMobileActivity.class);
                break;
            case R.id.ivLoginQQ:
                ShareHelper.saveLoginPlatform(controller.getActivity(),1);
                postEventWithExtra("e_reg_platform", "qq");
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.QQ));
                break;
            case R.id.ivLoginSina:
                ShareHelper.saveLoginPlatform(controller.getActivity(),3);
                postEventWithExtra("e_reg_platform", "sina");
                controller.sendMessage(controller.obtainMessage(
                        10001, SharePlatform.SINA));
                break;
        }
    }
}
