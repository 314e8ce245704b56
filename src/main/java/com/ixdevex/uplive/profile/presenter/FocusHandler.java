/*
 * Drives a paged fans list for one user id through ProfilePresenter, whose replies come back as
 * messages to handleMessage. loadUser or initFromIntent sets the uid and loads page 1. Refresh
 * (102) reloads page 1, and 103 loads the page number given in msg.obj. A follow (10019) or
 * unfollow (10022) request stores the tapped row in rowPosition. The matching OK reply then
 * toggles that row and posts a FocusEvent. rowPosition holds a single row, so an OK reply toggles
 * whichever row was requested last.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.profile.FocusEvent;
import com.ixdevex.uplive.profile.edit.FansPage;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

public class FocusHandler extends BaseController {

    private FansPage fansPage;
    private ProfilePresenter presenter;

    private long uid;
    private int rowPosition;
    private boolean hasToolBar;

    public FocusHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        fansPage = new FansPage(this, inflater, parent);
        presenter = new ProfilePresenter(this);
        this.setView(fansPage);
    }

    /**
     * A uid of 0 means the id comes from the activity intent. Any other uid sets the click
     * listener and initializes the page without a toolbar.
     */
    public void loadUser(OnUserClickListener listener, long uid) {
        if (uid == 0) {
            initFromIntent();
        } else {
            this.uid = uid;
            this.fansPage.setListener(listener);
            this.fansPage.initPage(false);
            showLoading();
            presenter.loadFans(1, uid, false);
        }
    }

    /**
     * Resets the page and loads page 1 for the given uid, but leaves this.uid unchanged, so later
     * refresh and load-more messages still use the stored id.
     */
    public void refreshUser(long uid) {
        fansPage.reset();
        showLoading();
        presenter.loadFans(1, uid, false);
    }

    private void initFromIntent() {
        this.hasToolBar = activity.getIntent().getBooleanExtra("hasToolBar", false);
        // Defaults when the extras are absent: hasToolBar is false and uid is the session user's
        // own id.
        this.uid = activity.getIntent().getLongExtra("uid", UserSession.getUserId());
        this.fansPage.initPage(hasToolBar);
        showLoading();
        presenter.loadFans(1, uid, false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                fansPage.setRefreshing(true);
                presenter.loadFans(1, uid, false);
                break;
            case 103:
                fansPage.setRefreshing(true);
                // msg.obj must be an Integer page number, and the last argument is true here but
                // false on every page-1 load.
                presenter.loadFans((Integer)msg.obj, uid, true);
                break;
            case 10000:
                hideLoading();
                fansPage.onLoadFailed();
                break;
            case ProfilePresenter.USERS_LOADED:
                hideLoading();
                fansPage.setRefreshing(false);
                // The page receives the list together with a flag that is true only when arg1
                // equals 1.
                fansPage.showResult((List) msg.obj, msg.arg1 == 1);
                break;
            case 10019:
                showLoading();
                // The row is saved before the request so FOLLOW_OK can find it; msg.obj must be a
                // Long user id.
                rowPosition = msg.arg1;
                presenter.followUser((Long) msg.obj);
                break;
            case ProfilePresenter.FOLLOW_OK:
                hideLoading();
                showLongSnackbarRes(R.string.live_attention_success);
                EventBus.post(new FocusEvent());
                fansPage.toggleFollow(rowPosition, true);
                break;
            case ProfilePresenter.FOLLOW_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.live_attention_failure);
                break;
            case 10022:
                showLoading();
                // Unfollow shares rowPosition with follow, and UNFOLLOW_OK toggles the same row
                // back off.
                rowPosition = msg.arg1;
                presenter.unfollowUser((Long) msg.obj);
                break;
            case ProfilePresenter.UNFOLLOW_OK:
                hideLoading();
                showLongSnackbarRes(R.string.live_remove_attention_success);
                EventBus.post(new FocusEvent());
                fansPage.toggleFollow(rowPosition, false);
                break;
            case ProfilePresenter.UNFOLLOW_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.live_remove_attention_failure);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return fansPage;
    }

    public void refreshIfSelf() {
        // hasToolBar is set only in initFromIntent, so after loadUser with a nonzero uid this
        // stays false and nothing reloads.
        if (uid == UserSession.getUserId() && hasToolBar) {
            showLoading();
            presenter.loadFans(1, uid, false);
            fansPage.showLoading();
        }
    }
}
