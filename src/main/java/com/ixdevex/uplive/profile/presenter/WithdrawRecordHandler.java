/*
 * Shows the withdraw records through WithdrawRecordFragment. The constructor itself starts the
 * page-1 load behind the loading view. WithdrawPresenter answers with WITHDRAW_RECORDS_OK or
 * WITHDRAW_RECORDS_FAILED, and 10000 is handled the same as the failure. Page 1 is requested with
 * true and later pages with false. The OK answer's arg1 then decides whether rows replace the list
 * or are appended.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.WithdrawRecordModels;
import com.ixdevex.uplive.profile.edit.WithdrawRecordFragment;
import com.ixdevex.uplive.profile.withdraw.WithdrawPresenter;

/**
 * Controller for the withdraw records: loads page 1 when built, reloads on 102 (pull to refresh
 * and retry) and loads the page in obj on 103.
 */
public class WithdrawRecordHandler extends BaseController {

    private WithdrawRecordFragment recordView;
    private WithdrawPresenter presenter;

    public WithdrawRecordHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        recordView = new WithdrawRecordFragment(this, inflater, parent);
        presenter = new WithdrawPresenter(this);
        this.setView(recordView);
        // Pull to refresh and retry send 102 back to this controller.
        recordView.setRefreshListener(102);
        showLoading();
        // The load starts before the activity sets the content view, so an answer can arrive as
        // soon as the screen shows.
        presenter.loadWithdrawRecords(1, true);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                // Unlike 103, this does not turn the refresh indicator on before reloading.
                presenter.loadWithdrawRecords(1, true);
                break;
            case 103:
                recordView.setRefreshing(true);
                // obj must be the Integer page number; false marks a load that appends.
                presenter.loadWithdrawRecords((Integer) msg.obj, false);
                break;
            case WithdrawPresenter.WITHDRAW_RECORDS_OK:
                hideLoading();
                recordView.setRefreshing(false);
                // arg1 is 1 for a refresh, which replaces the list; anything else loads more.
                recordView.showRecords((WithdrawRecordModels) msg.obj, msg.arg1 != 1);
                break;
            case WithdrawPresenter.WITHDRAW_RECORDS_FAILED:
            // Both failure codes clear the loading view and the refresh indicator before the
            // network error shows.
            case 10000:
                hideLoading();
                recordView.setRefreshing(false);
                recordView.showNetError();
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return recordView;
    }
}
