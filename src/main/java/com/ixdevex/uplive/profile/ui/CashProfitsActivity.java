package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.model.mall.DiamondChangedEvent;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.model.profile.BindWeChatEvent;
import com.ixdevex.uplive.profile.presenter.WithdrawHandler;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The own coins and the money that can be withdrawn; it follows the WeChat binding, the
 * withdrawals made from here and the exchanges of coins for diamonds.
 */
public class CashProfitsActivity extends BaseActivity {
    private WithdrawHandler controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new WithdrawHandler(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWeChatEvent(BindWeChatEvent event) {
        controller.onBindWeChatEvent(event);
    }

    /**
     * The status after a withdrawal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWithdrawStatus(WithdrawStatusModel statusModel) {
        controller.showWithdrawStatus(statusModel);
    }

    /**
     * An exchange took coins: the status is loaded again (102).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDiamondChanged(DiamondChangedEvent event) {
        controller.sendEmptyMessage(102);
    }
}
