/*
 * Edits the user's signature text. EVENT_EDIT opens a dialog asking whether to save the change,
 * and choosing save sends message 10014, which uploads the current text as a profile update.
 * PROFILE_UPDATED then either stores the signature in UserSession, posts a SIGIN_EDIT_EVENT and
 * closes the screen a second later, or shows a message for sensitive content or for any other
 * failure. The static SignEditFragment.signChanged flag is cleared when the edit is discarded and
 * when it is saved.
 */
package com.ixdevex.uplive.profile.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.edit.SignEditFragment;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

public class SignatureEditPresenter extends BaseController {

    public final static int EVENT_EDIT = 1000;
    /**
     * Sent to itself one second after a successful save; handling it finishes the activity.
     */
    private static final int MSG_SAVE_SUCCESS = 10005;
    private SignEditFragment view;
    private ProfilePresenter request;

    public SignatureEditPresenter(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        this.view = new SignEditFragment(this, inflater, parent);
        setView(view);
        this.request = new ProfilePresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read on every message. An empty field is replaced by a single space, so an empty
        // signature still goes out as a non-empty value.
        String signText = TextUtils.isEmpty(view.getSignText()) ? " " : view.getSignText();
        switch (msg.what) {
            case EVENT_EDIT:
                showDialogRes(R.string.query_is_save_change, 0, R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discarding resets the static changed flag before the activity finishes.
                        SignEditFragment.signChanged = false;
                        getActivity().finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SignatureEditPresenter.this.sendEmptyMessage(10014);
                    }
                });
                break;
            case 10014:
                showLoading();
                request.updateProfile(ProfileSet.Request.newBuilder().setSignature(signText).build());
                break;
            case ProfilePresenter.PROFILE_UPDATED:
                hideLoading();
                ResponseBaseModel responseModel = (ResponseBaseModel) msg.obj;
                if (responseModel == null) {
                    showLongSnackbarRes(R.string.net_error);
                    // Returning here ends handling the same way the break below does; the loading
                    // indicator is already hidden.
                    return;
                }
                if (responseModel.code == ResultResponse.Code.SC_SUCCESS) {
                    SignEditFragment.signChanged = false;
                    // Stores the raw field text; signText's single-space substitute applies only
                    // to the request.
                    UserSession.setSignature(view.getSignText());
                    ProfileEditEvent eve = new ProfileEditEvent();
                    eve.setType("SIGIN_EDIT_EVENT");
                    EventBus.post(eve);
                    showLongSnackbarRes(R.string.sign_edit_success);
                    // The one-second delay lets the success snackbar appear before
                    // MSG_SAVE_SUCCESS closes the screen.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SignatureEditPresenter.this.sendEmptyMessage(MSG_SAVE_SUCCESS);
                        }
                    }, 1000);
                } else if (responseModel.getCode() == ResultResponse.Code.SC_SENSITIVE_CONTENT) {
                    showLongSnackbarRes(R.string.edit_sensitive);
                } else {
                    showLongSnackbarRes(R.string.net_error);
                }
                break;
            case MSG_SAVE_SUCCESS:
                getActivity().finish();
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
