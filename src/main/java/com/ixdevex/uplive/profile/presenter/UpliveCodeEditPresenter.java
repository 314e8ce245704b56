/*
 * Edits the user's Uplive code, using the same dialog-then-save flow as the signature editor but
 * with checks on both sides. Message 10014 refuses to clear a code that UserSession already holds;
 * otherwise it sends the field text as a profile update. PROFILE_UPDATED maps the result code to a
 * message. On success it stores the code, posts UP_NUM_EDIT_EVENT and the set_up_success event
 * key, and closes the screen a second later. The too long, not standard, too short, already exists
 * and update failure codes each get their own text.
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
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.edit.UnoEditFragment;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

public class UpliveCodeEditPresenter extends BaseController {

    public final static int EVENT_EDIT = 1000;
    /**
     * Sent one second after a successful save; handling it finishes the activity.
     */
    private static final int MSG_DELAYED_CLOSE = 1005;
    private UnoEditFragment view;
    private ProfilePresenter request;

    public UpliveCodeEditPresenter(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        this.view = new UnoEditFragment(this, inflater, parent);
        setView(view);
        this.request = new ProfilePresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Read fresh on every message, so the success branch stores whatever the field holds when
        // the reply arrives, not necessarily the text that was sent.
        String upliveCode = view.getUnoText();
        switch (msg.what) {
            case EVENT_EDIT:
                showDialogRes(R.string.query_is_save_change, 0, R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnoEditFragment.unoChanged = false;
                        getActivity().finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saving from the dialog goes through the same 10014 check as any other
                        // save.
                        UpliveCodeEditPresenter.this.sendEmptyMessage(10014);
                    }
                });
                break;
            case 10014:
                // an already set code cannot be cleared
                if (!TextUtils.isEmpty(UserSession.getUpliveCode()) && TextUtils.isEmpty(upliveCode)) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    showLongSnackbarRes(R.string.uno_not_null);
                } else {
                    showLoading();
                    request.updateProfile(ProfileSet.Request.newBuilder().setUpliveCode(upliveCode).build());
                }
                break;
            case ProfilePresenter.PROFILE_UPDATED:
                hideLoading();
                ResponseBaseModel responseModel = (ResponseBaseModel) msg.obj;
                if (responseModel == null) {
                    // A null reply gets the code-specific failure text rather than net_error.
                    showLongSnackbarRes(R.string.uno_update_fail);
                    return;
                }
                if (responseModel.getCode() == ResultResponse.Code.SC_SUCCESS) {
                    // Clearing the static flag marks the edit as saved before the delayed close.
                    UnoEditFragment.unoChanged = false;
                    UserSession.setUpliveCode(upliveCode);
                    ProfileEditEvent eve = new ProfileEditEvent();
                    eve.setType("UP_NUM_EDIT_EVENT");
                    EventBus.post(eve);
                    showLongSnackbarRes(R.string.uno_edit_success);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UpliveCodeEditPresenter.this.sendEmptyMessage(MSG_DELAYED_CLOSE);
                        }
                    }, 1000);

                    // Runs immediately, before the delayed close fires a second later.
                    view.postEventKey("set_up_success");
                } else if (responseModel.getCode() == ResultResponse.Code.SC_ACCOUNT_LIVE_CODE_OVER_LONG) {
                    showLongSnackbarRes(R.string.uno_too_long);
                } else if (responseModel.getCode() == ResultResponse.Code.SC_ACCOUNT_LIVE_CODE_NOT_STANDARD) {
                    showLongSnackbarRes(R.string.uno_not_right);
                } else if (responseModel.getCode() == ResultResponse.Code.SC_ACCOUNT_LIVE_CODE_TOO_SHORT) {
                    showLongSnackbarRes(R.string.uno_too_short);
                } else if (responseModel.getCode() == ResultResponse.Code.SC_ACCOUNT_LIVE_CODE_EXIST) {
                    showLongSnackbarRes(R.string.uno_exist);
                } else if (responseModel.getCode() == ResultResponse.Code.SC_ACCOUNT_LIVE_UPDATE_FAIL) {
                    showLongSnackbarRes(R.string.uno_update_fail);
                } else {
                    showLongSnackbarRes(R.string.uno_update_fail);
                }
                break;
            case MSG_DELAYED_CLOSE:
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
