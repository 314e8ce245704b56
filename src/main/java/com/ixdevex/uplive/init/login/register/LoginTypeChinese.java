package com.ixdevex.uplive.init.login.register;

import android.view.View;
import android.widget.ImageView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;

/**
 * 中文登录类型
 */
public class LoginTypeChinese extends LoginTypeBase {
    private ImageView qqLoginView2;
    private ImageView sinaLoginView2;
    private ImageView wxLoginView;
    private ImageView mobileLoginView3;



    /**
     * Instantiates a new LoginTypeChinese.
     *
     * @param controller the controller
     */
    public LoginTypeChinese(BaseController controller) {
        super(controller);
    }

    /**
     * Skips super.bindViews, so the base fields stay null. This class keeps its own view
     * references, and clicks still reach the base onClick.
     */
    @Override
    public void bindViews(View view) {
        qqLoginView2 = (ImageView) view.findViewById(R.id.ivLoginQQ);
        wxLoginView = (ImageView) view.findViewById(R.id.ivLoginWx);
        sinaLoginView2 = (ImageView) view.findViewById(R.id.ivLoginSina);
        mobileLoginView3 = (ImageView) view.findViewById(R.id.ivLoginMobile);

        qqLoginView2.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        sinaLoginView2.setOnClickListener(this);
        mobileLoginView3.setOnClickListener(this);
    }

}
