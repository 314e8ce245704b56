/*
 * Shows the cash-profits screen for a user who still has to bind WeChat, with a back button and
 * one bind button. Tapping the button only hands WECHAT_BIND_START to the controller.
 * goToBindOrWithdraw is the step that follows: it posts a BindWeChatEvent, closes this screen and
 * opens either the mobile binding screen or the withdraw screen.
 */
package com.ixdevex.uplive.profile.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.profile.BindWeChatEvent;
import com.ixdevex.uplive.profile.ui.WithdrawActivity;
import com.ixdevex.uplive.profile.withdraw.WithdrawPresenter;
import com.ixdevex.uplive.settings.ui.BindMobileActivity;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class CashBindWeChatFragment extends BaseView {

    private ToolbarHelper toolbar;

    private TextView bindWeChatButton;     //绑定新账户

    public CashBindWeChatFragment(@NonNull BaseController controller, @NonNull LayoutInflater layoutInflater, ViewGroup container) {
        super(controller, layoutInflater, container);
        inflateView(R.layout.fragment_cash_bind_wechat, layoutInflater, container);
    }

    @Override
    public void initViews(){
        toolbar = new ToolbarHelper(rootView, controller.activity);
        toolbar.setTitleRes(R.string.cash_profits);
        toolbar.initBackButton();

        bindWeChatButton = (TextView) rootView.findViewById(R.id.txtBindWeChat);
        bindWeChatButton.setOnClickListener(this);

        // 微信绑定显示
        postEventKey("binding_wechat_shown");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtBindWeChat:
                // No navigation happens here; the controller receives the start message and drives
                // the binding.
                controller.sendEmptyMessage(WithdrawPresenter.WECHAT_BIND_START);
                break;
        }
    }

    //微信绑定 点击事件
    public void goToBindOrWithdraw() {
        // The event carries true and is posted before the mobile check, so subscribers hear it on
        // both routes.
        EventBus.post(new BindWeChatEvent(true));

        postEventKey("binding_wechat_click");

        // An empty bound mobile number sends the user to BindMobileActivity with a true
        // "bindwechat" extra, and any number goes straight to WithdrawActivity. Both routes finish
        // the current activity first.
        if (TextUtils.isEmpty(UserSession.getBoundMobile())) { //是否已绑定手机号
            //关闭该界面
            controller.getActivity().finish();
            //立刻跳转到绑定手机界面
            Bundle bundleUrl = new Bundle();
            bundleUrl.putBoolean("bindwechat", true);
            Navigator.startActivity(context, BindMobileActivity.class, bundleUrl);
        } else {
            controller.getActivity().finish();
            Navigator.startActivity(context, WithdrawActivity.class);
        }
    }
}
