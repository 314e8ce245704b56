/*
 * Handles WeChat binding for withdrawal. WECHAT_BIND_START marks pendingBind and has
 * WithdrawPresenter run authorization and then the bind request. The result comes back as
 * WECHAT_BIND_OK, WECHAT_BIND_FAILED or 10000, and each hides the loader. Success moves the view
 * on to its bind-or-withdraw step; the others show a snackbar.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.profile.edit.CashBindWeChatFragment;
import com.ixdevex.uplive.profile.withdraw.WithdrawPresenter;
import com.ixdevex.uplive.zibo.R;

public class WeChatBindHandler extends BaseController {

    private CashBindWeChatFragment bindWeChatView;
    private WithdrawPresenter withdrawPresenter;
    private boolean pendingBind = false;

    public WeChatBindHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        bindWeChatView = new CashBindWeChatFragment(this, inflater, parent);
        withdrawPresenter = new WithdrawPresenter(this);
        this.setView(bindWeChatView);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case WithdrawPresenter.WECHAT_BIND_START:
                // Set before authorization starts so clearPendingBind can later dismiss the loader
                // that authorizeWeChat shows.
                pendingBind = true;
                withdrawPresenter.bindWeChat();
                break;
            case WithdrawPresenter.WECHAT_BIND_OK:
                hideLoading();
                // The view decides its next step after a successful bind.
                bindWeChatView.goToBindOrWithdraw();
                break;
            case WithdrawPresenter.WECHAT_BIND_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.bind_wechat_failure);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return bindWeChatView;
    }

    /**
     * The flag is not reset by the OK or FAILED messages, so one call after a completed bind still
     * hides the loader.
     */
    public void clearPendingBind() {
        if (pendingBind) {
            hideLoading();
            pendingBind = false;
        }
    }
}
