/*
 * Confirms a withdrawal and reports its outcome. WITHDRAW_EXECUTE_PENDING starts the request with
 * a generated id and the Integer from the message. The request object, a same-named
 * WithdrawPresenter in the withdraw package, answers with OK, error or system-error messages. OK
 * shows success, posts an event key and hands the returned status to the view; an error shows the
 * String carried by the message; a system error queries the withdrawal result instead of showing a
 * failure.
 */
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

import static com.ixdevex.uplive.profile.withdraw.WithdrawPresenter.WITHDRAW_ERROR;
import static com.ixdevex.uplive.profile.withdraw.WithdrawPresenter.WITHDRAW_EXECUTE_OK;
import static com.ixdevex.uplive.profile.withdraw.WithdrawPresenter.WITHDRAW_EXECUTE_PENDING;
import static com.ixdevex.uplive.profile.withdraw.WithdrawPresenter.WITHDRAW_SYSTEM_ERROR;

public class WithdrawPresenter extends BaseController {

    private WithdrawConfirmFragment view;
    /**
     * Shares its simple name with this class, so the type is fully qualified and its message codes
     * come in through static imports.
     */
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
            case WITHDRAW_EXECUTE_PENDING:
                showLoading();
                // The first argument is built from the account id and the current time in
                // milliseconds; msg.obj must be a non-null Integer.
                request.executeWithdraw(UserSession.getAccountId() + System.currentTimeMillis(), ((Integer) msg.obj).intValue());
                break;
            case WITHDRAW_EXECUTE_OK:
                hideLoading();
                showLongSnackbarRes(R.string.withdraw_success);
                view.postEventKey("my_ucoin_red_success");
                view.handleWithdrawStatus((WithdrawStatusModel) msg.obj);
                break;
            case WITHDRAW_ERROR:
                hideLoading();
                showLongSnackbar((String) msg.obj);
                break;
            case WITHDRAW_SYSTEM_ERROR:
                // Loading is not hidden here, so the indicator stays up while the result is
                // queried.
                request.queryWithdrawResult((String) msg.obj);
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
