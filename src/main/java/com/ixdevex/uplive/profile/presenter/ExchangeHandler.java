/*
 * Runs the diamond exchange screen through handler messages. The constructor shows loading and
 * asks DiamondExchangePresenter for exchange configs. The presenter's result messages return to
 * handleMessage, which hides loading and either fills the ExchangePage or shows an error. A
 * pending-exchange message starts the exchange request with loading shown, and its success or
 * failure message hides loading again. Message 10056 reruns the config load after an error.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.DiamondChangedEvent;
import com.ixdevex.uplive.profile.edit.ExchangePage;
import com.ixdevex.uplive.profile.withdraw.DiamondExchangePresenter;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

/**
 * Controller for the exchange screen. It loads exchange configs as soon as it is built.
 */
public class ExchangeHandler extends BaseController {

    private ExchangePage exchangePage;
    private DiamondExchangePresenter presenter;
    private String exchangeId;

    public ExchangeHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        exchangePage = new ExchangePage(this, inflater, parent);
        presenter = new DiamondExchangePresenter(this);
        this.setView(exchangePage);
        // Shown before the request so that whichever of 10000, MSG_CONFIG_LOADED or
        // MSG_CONFIG_FAILED comes back hides it.
        showLoading();
        presenter.loadExchangeConfig();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 10000 only hides loading and shows a network-error snackbar, leaving the page
            // content as it was.
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case DiamondExchangePresenter.MSG_CONFIG_LOADED:
                hideLoading();
                // msg.obj must be a List of configs; it is handed to the page as is.
                exchangePage.appendConfigs((List) msg.obj);
                break;
            // Hides the controller's loading and shows the page's error state, whose retry sends
            // 10056.
            case DiamondExchangePresenter.MSG_CONFIG_FAILED:
                hideLoading();
                exchangePage.showError();
                break;
            case DiamondExchangePresenter.MSG_EXCHANGE_PENDING:
                showLoading();
                // msg.obj must be the exchange id String. arg1 is passed through unchanged as the
                // presenter's second argument.
                exchangeId = (String) msg.obj;
                presenter.exchangeDiamond((String) msg.obj, msg.arg1);
                break;
            case DiamondExchangePresenter.MSG_EXCHANGE_SUCCESS:
                // Other screens learn of the change through the posted DiamondChangedEvent, while
                // this page refreshes its own balance directly.
                hideLoading();

                // 发送钻石变更事件
                EventBus.post(new DiamondChangedEvent());

                showLongSnackbarRes(R.string.exchange_success);
                exchangePage.refreshBalance();

                // 兑换成功，埋点
                exchangePage.postEventKey("my_ucoin_change_success");

                break;
            case DiamondExchangePresenter.MSG_EXCHANGE_FAILED:
                hideLoading();
                // msg.obj is a ready-to-show message string.
                showLongSnackbar((String) msg.obj);
                break;
            // Retry from the error state: it shows loading again and repeats the same load as the
            // constructor.
            case 10056:
                showLoading();
                presenter.loadExchangeConfig();
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return exchangePage;
    }
}
