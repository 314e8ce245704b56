/*
 * Arabic login buttons: reuses the Vietnamese binding for Facebook, Twitter, Google and phone,
 * then adds the WeChat button, whose clicks LoginTypeBase checks for an installed WeChat app
 * first.
 */
package com.ixdevex.uplive.init.login.register;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;

/**
 * 阿拉伯语登录类型
 *
 */
public class LoginTypeAr extends LoginTypeVn {
    private ImageView wxLoginView;



    /**
     * Instantiates a new login type.
     *
     * @param controller the controller
     */
    public LoginTypeAr(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        wxLoginView = (ImageView) view.findViewById(R.id.ivLoginWx);

        wxLoginView.setOnClickListener(this);

    }

}
