/*
 * Hosts a ContributionRankFragment as both view and adapter and sends all loads through a
 * ProfilePresenter built with this controller, whose answers come back to handleMessage as
 * messages. Both constructors share init. loadRank has to run before the page's refresh or more
 * messages arrive, because it sets the uid that every later load uses. setUserId swaps to another
 * user on the same page.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.profile.edit.ContributionRankFragment;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;

import java.util.List;

/**
 * Controller for a user's contribution rank: on 102 it reloads page 1, on 103 it loads the page in
 * obj; ProfilePresenter answers 10017 (the rows, arg1 1 = more) or 10000.
 */
public class ContributionRankHandler extends BaseController {

    private ContributionRankFragment rankPage;
    private ProfilePresenter presenter;
    /**
     * The user whose rank is shown; every request from handleMessage reads it, and it stays 0
     * until loadRank or setUserId sets it.
     */
    private long uid;

    public ContributionRankHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        init(inflater, parent);
    }

    public ContributionRankHandler(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        init(inflater, parent);
    }

    /**
     * The page and the presenter both get this controller, so page actions and load answers reach
     * handleMessage.
     */
    private void init(LayoutInflater inflater, ViewGroup parent) {
        rankPage = new ContributionRankFragment(this, inflater, parent);
        presenter = new ProfilePresenter(this);
        this.setView(rankPage);
    }

    /**
     * Sets up the page (own list with toolbar, or another user's list whose rows report to the
     * listener) and loads the first page.
     */
    public void loadRank(OnUserClickListener listener, boolean isMine, long uid) {
        this.uid = uid;
        rankPage.setListener(listener);
        rankPage.initView(isMine, uid);
        // Pull to refresh on the page sends 102, which reloads page 1 for the stored uid.
        rankPage.setRefreshAction(102);
        showLoading();
        // The first page uses false, as 102 does; 103 passes true when it asks for a later page.
        presenter.loadContributionRank(1, uid, false);
    }

    /**
     * Shows another user's rank in the same page.
     */
    public void setUserId(long uid) {
        this.uid = uid;
        // Clearing first keeps the previous user's rows from showing while the new list loads;
        // unlike loadRank, no loading view is shown.
        rankPage.clearData();
        presenter.loadContributionRank(1, uid, false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                rankPage.setRefreshing(true);
                presenter.loadContributionRank(1, uid, false);
                break;
            case 103:
                rankPage.setRefreshing(true);
                // obj must be the Integer page number; anything else throws ClassCastException.
                presenter.loadContributionRank((Integer) msg.obj, uid, true);
                break;
            case 10000:
                hideLoading();
                rankPage.setRefreshing(false);
                // A failed load stops both the loading view and the refresh indicator before the
                // page shows its failure state.
                rankPage.onLoadFailed();
                break;
            case ProfilePresenter.RANK_LOADED:
                hideLoading();
                rankPage.setRefreshing(false);
                // arg1 of 1 tells the page that more pages follow.
                rankPage.onRankLoaded((List<ContributionRankModel>) msg.obj, msg.arg1 == 1);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return rankPage;
    }
}
