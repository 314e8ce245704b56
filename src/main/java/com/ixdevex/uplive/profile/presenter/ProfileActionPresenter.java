/*
 * Drives another user's profile page. It loads the profile on creation, turns view messages into
 * follow, unfollow, forbid or report requests, and turns each request's result message into a
 * snackbar. ProfilePresenter does the network work and answers through handleMessage, so each
 * request case shows loading and each result case hides it again. Follow and unfollow success also
 * post a FocusEvent and flip the follow button, keeping other screens and this view in step.
 */
package com.ixdevex.uplive.profile.presenter;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.profile.FocusEvent;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.edit.ProfileOtherFragment;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.zibo.R;

public class ProfileActionPresenter extends BaseController {

    private ProfilePresenter request;
    private ProfileOtherFragment view;

    public ProfileActionPresenter(BaseFragment fragment, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, inflater, parent);
        this.view = new ProfileOtherFragment(this, inflater, parent);
        this.request = new ProfilePresenter(this);
        setView(view);
        // Runs last so that both view and request exist when the profile request is made and its
        // PROFILE_LOADED reply is bound.
        loadProfile();
    }

    private void loadProfile() {
        // The uid comes from the hosting activity's intent; with no "uid" extra the current user's
        // own id is used, so the page shows the signed-in profile.
        request.getProfile(activity.getIntent().getLongExtra("uid", UserSession.getUserId()));
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ProfilePresenter.PROFILE_LOADED:
                view.bindProfile((ProfileModel) msg.obj);
                break;
            case 10019:
                showLoading();
                // The cast unboxes msg.obj, so it must be a non-null Long.
                request.followUser((long) msg.obj);
                break;
            case ProfilePresenter.FOLLOW_OK:
                hideLoading();
                showLongSnackbarRes(R.string.live_attention_success);
                // Follow and unfollow success differ only in their snackbar text and in the
                // boolean passed to toggleFollow.
                EventBus.post(new FocusEvent());
                view.toggleFollow(true);
                break;
            case ProfilePresenter.FOLLOW_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.live_attention_failure);
                break;
            case 10022:
                showLoading();
                request.unfollowUser((long) msg.obj);
                break;
            case ProfilePresenter.UNFOLLOW_OK:
                hideLoading();
                showLongSnackbarRes(R.string.live_remove_attention_success);
                EventBus.post(new FocusEvent());
                view.toggleFollow(false);
                break;
            case ProfilePresenter.UNFOLLOW_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.live_remove_attention_failure);
                break;
            case ProfilePresenter.FORBID_OK:
                hideLoading();
                showLongSnackbarRes(R.string.live_forbiden_success);
                break;
            case ProfilePresenter.FORBID_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.live_forbiden_failure);
                break;
            case 10026:
                showLoading();
                // An admin forbids the user (1036/1037); anyone else reports the user.
                if (UserSession.getProfile() != null && UserSession.getProfile().getAdmin() == 1) {
                    request.forbid((Long) msg.obj);
                } else {
                    request.report((Long) msg.obj);
                }
                break;
            case ProfilePresenter.REPORT_OK:
                hideLoading();
                showLongSnackbarRes(R.string.profile_report_success);
                break;
            case ProfilePresenter.REPORT_FAILED:
                hideLoading();
                showLongSnackbarRes(R.string.profile_report_failure);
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

    /**
     * Starts the view's live animation; pauseView is its counterpart, which stops the same
     * animation.
     */
    public void resumeView() {
        view.startLiveAnimation();
    }

    public void pauseView() {
        view.stopLiveAnimation();
    }
}
