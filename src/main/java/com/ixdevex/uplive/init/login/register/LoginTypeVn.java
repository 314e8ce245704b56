/*
 * Binds the Vietnamese layout's Facebook, Twitter, Google and phone buttons to this holder, and
 * LoginTypeBase.onClick routes their clicks by id. bindViews does not call the base, so QQ, Sina
 * and WeChat are not bound here; LoginTypeAr builds on this and adds WeChat.
 */
package com.ixdevex.uplive.init.login.register;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;

/**
 * 越南语登录类型
 *
 */
public class LoginTypeVn extends LoginTypeBase {
    /** FB */
    private ImageView fbLoginView;
    private ImageView twitterLoginView;
    private ImageView googleLoginView;
    private ImageView phoneLoginView;



    /**
     * Instantiates a new login type.
     *
     * @param controller the controller
     */
    public LoginTypeVn(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View view) {
        fbLoginView = (ImageView) view.findViewById(R.id.ivLoginFB);
        twitterLoginView = (ImageView) view.findViewById(R.id.ivLoginTwitter);
        googleLoginView = (ImageView) view.findViewById(R.id.ivLoginGoogle);
        phoneLoginView = (ImageView) view.findViewById(R.id.ivLoginMobile);
        fbLoginView.setOnClickListener(this);
        twitterLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
    }

}
