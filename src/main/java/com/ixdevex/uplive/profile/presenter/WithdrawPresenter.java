package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.profile.edit.WithdrawConfirmFragment;
import com.ixdevex.uplive.zibo.R;

public class WithdrawPresenter extends BaseController {

    private WithdrawConfirmFragment view;
    private com.ixdevex.uplive.profile.withdraw.WithdrawPresenter request;

    public WithdrawPresenter(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        this.view = new WithdrawConfirmFragment(this, inflater, parent);
        this.request = new com.ixdevex.uplive.profile.withdraw.WithdrawPresenter(this);
        setView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10063:
                showLoading();
                request.executeWithdraw(UserSession.getAccountId() + System.currentTimeMillis(), ((Integer) msg.obj).intValue());
                break;
            case 10064:
                hideLoading();
                showLongSnackbarRes(R.string.withdraw_success);
                view.postEventKey("my_ucoin_red_success");
                WithdrawStatusModel withdrawStatusModel = (WithdrawStatusModel) msg.obj;
                view.handleWithdrawStatus(withdrawStatusModel);
                break;
            case 10066:
                hideLoading();
                showLongSnackbar((String) msg.obj);
                break;
            case 10068:
                String order = (String) msg.obj;
                request.queryWithdrawResult(order);
                break;
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return view;
    }

}
