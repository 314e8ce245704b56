/*
 * Shows withdraw status through CashMoneyFragment. Construction and message 102 call
 * loadWithdrawStatus under a loader. WITHDRAW_STATUS_OK passes the model to the view;
 * WITHDRAW_STATUS_FAILED and 10000 show snackbars. onBindWeChatEvent and showWithdrawStatus let
 * outside callers update the view directly, without a network request.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.model.profile.BindWeChatEvent;
import com.ixdevex.uplive.profile.edit.CashMoneyFragment;
import com.ixdevex.uplive.profile.withdraw.WithdrawPresenter;
import com.ixdevex.uplive.zibo.R;

public class WithdrawHandler extends BaseController {

    private CashMoneyFragment cashMoneyView;
    private WithdrawPresenter presenter;

    public WithdrawHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        cashMoneyView = new CashMoneyFragment(this, inflater, parent);
        presenter = new WithdrawPresenter(this);
        this.setView(cashMoneyView);
        showLoading();
        presenter.loadWithdrawStatus();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                showLoading();
                // Reloads with the loader shown; each reply case hides it.
                presenter.loadWithdrawStatus();
                break;
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case WithdrawPresenter.WITHDRAW_STATUS_OK:
                hideLoading();
                // WithdrawPresenter has already copied this model's rate, limits and balance into
                // UserSession before sending this message.
                cashMoneyView.showWithdrawStatus((WithdrawStatusModel) msg.obj);
                break;
            case WithdrawPresenter.WITHDRAW_STATUS_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.withdraw_error);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return cashMoneyView;
    }

    public void onBindWeChatEvent(BindWeChatEvent event) {
        // The withdraw button follows the event's bound flag.
        cashMoneyView.updateWithdrawButton(event.isBindWeChat());
    }

    public void showWithdrawStatus(WithdrawStatusModel statusModel) {
        cashMoneyView.showWithdrawStatus(statusModel);
    }
}
