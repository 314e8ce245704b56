/*
 * Binds the four buttons of the Chinese layout: QQ, WeChat, Sina and phone. It overrides bindViews
 * without calling the base and keeps its own view fields, yet every click still goes to
 * LoginTypeBase.onClick, which routes by id.
 */
package com.ixdevex.uplive.init.login.register;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;

/**
 * 中文登录类型
 */
public class LoginTypeChinese extends LoginTypeBase {
    private ImageView qqLoginView;
    private ImageView sinaLoginView;
    private ImageView wxLoginView;
    private ImageView phoneLoginView;



    /**
     * Instantiates a new LoginTypeChinese.
     *
     * @param controller the controller
     */
    public LoginTypeChinese(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View view) {
        // These private fields hide the base class fields of the same names, so the base's
        // mobileLoginView is not set by this holder.
        qqLoginView = (ImageView) view.findViewById(R.id.ivLoginQQ);
        wxLoginView = (ImageView) view.findViewById(R.id.ivLoginWx);
        sinaLoginView = (ImageView) view.findViewById(R.id.ivLoginSina);
        phoneLoginView = (ImageView) view.findViewById(R.id.ivLoginMobile);

        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        sinaLoginView.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
    }

}
