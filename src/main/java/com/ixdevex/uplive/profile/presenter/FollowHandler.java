package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.profile.edit.FollowPage;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;

import java.util.List;

/**
 * Controller for the list of users a user follows: on 102 it reloads page 1, on 103 it loads the
 * page in obj; ProfilePresenter answers 10018 or 10000.
 */
public class FollowHandler extends BaseController {

    private FollowPage followPage;
    private ProfilePresenter presenter;

    private long uid;
    private boolean hasToolBar;

    public FollowHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        followPage = new FollowPage(this, inflater, parent);
        presenter = new ProfilePresenter(this);
        this.setView(followPage);
    }

    /**
     * A uid of 0 reads the uid and the toolbar flag from the intent (the own list); any other uid
     * loads that user's list without a toolbar, rows reporting to the listener.
     */
    public void loadUser(OnUserClickListener listener, long uid) {
        if (uid == 0) {
            this.hasToolBar = activity.getIntent().getBooleanExtra("hasToolBar", false);
            this.uid = activity.getIntent().getLongExtra("uid", UserSession.getUserId());
        } else {
            this.uid = uid;
            followPage.setListener(listener);
        }
        followPage.initPage(hasToolBar);
        followPage.setRefreshAction(102);
        showLoading();
        presenter.loadFollowing(1, this.uid, false);
    }

    /**
     * Reloads the own list opened with a toolbar, e.g. after a follow changed elsewhere.
     */
    public void refreshIfSelf() {
        if (uid == UserSession.getUserId() && hasToolBar) {
            followPage.showLoading();
            showLoading();
            presenter.loadFollowing(1, uid, false);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                followPage.setRefreshing(true);
                presenter.loadFollowing(1, uid, false);
                break;
            case 103:
                followPage.setRefreshing(true);
                presenter.loadFollowing((Integer) msg.obj, uid, true);
                break;
            case 10000:
                hideLoading();
                followPage.setRefreshing(false);
                followPage.onLoadFailed();
                break;
            case ProfilePresenter.USERS_LOADED:
                hideLoading();
                followPage.setRefreshing(false);
                followPage.showResult((List) msg.obj, msg.arg1 == 1);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return followPage;
    }
}
