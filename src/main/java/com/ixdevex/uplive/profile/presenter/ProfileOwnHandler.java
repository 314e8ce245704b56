/*
 * Drives the own-profile tab. loadProfile fires two independent ProfilePresenter requests, and
 * their answers reach handleMessage as separate messages in whatever order they arrive. The
 * profile answer is stored in UserSession before the page refreshes all its info. The rank answer
 * only updates the contributor avatars. 10029 makes the page log out.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.edit.ProfileOwnFragment;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;

import java.util.List;

/**
 * Controller for the own-profile tab: reloads the own profile (kept in the session) and the top
 * contributors, and logs out on 10029.
 */
public class ProfileOwnHandler extends BaseController {

    private ProfileOwnFragment ownPage;
    private ProfilePresenter presenter;

    public ProfileOwnHandler(Fragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        ownPage = new ProfileOwnFragment(this, inflater, parent);
        presenter = new ProfilePresenter(this);
        this.setView(ownPage);
    }

    /**
     * Asks for the own profile and the first page of the own contribution rank.
     */
    public void loadProfile() {
        // Both requests use the session's uid, and each answer updates only its own part of the
        // page, so their order does not matter.
        presenter.getProfile(UserSession.getUserId());
        presenter.loadContributionRank(1, UserSession.getUserId(), false);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ProfilePresenter.PROFILE_LOADED:
                // The session is updated before refreshAllInfo, which takes no argument, so the
                // page refreshes only once the new profile is stored.
                UserSession.setProfile((ProfileModel) msg.obj);
                ownPage.refreshAllInfo();
                break;
            case ProfilePresenter.RANK_LOADED:
                // Only the first rank page is asked for, so only its rows supply avatars.
                ownPage.updateRankAvatars((List<ContributionRankModel>) msg.obj);
                break;
            // 10029 ends the session through the page's logout, whatever else is loading.
            case 10029:
                ownPage.logout();
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return ownPage;
    }
}
