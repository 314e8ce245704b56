/*
 * Handles nickname editing, reading the current text from NickEditPage and reacting to messages.
 * SHOW_SAVE_DIALOG asks whether to save. Its first listener clears the static
 * NickEditPage.nickChanged flag and finishes the activity; its second sends 10014. 10014 rejects
 * an empty nick locally and otherwise sends an updateProfile request. PROFILE_UPDATED maps the
 * server code to a snackbar. On success it also stores the nickname in the session, posts a
 * NICK_EDIT_EVENT and finishes the activity one second later through FINISH_ACTIVITY.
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
import com.ixdevex.uplive.profile.edit.NickEditPage;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

public class NickEditHandler extends BaseController {

    /**
     * SHOW_SAVE_DIALOG is public so other classes can post it; FINISH_ACTIVITY is only sent from
     * inside this class.
     */
    public static final int SHOW_SAVE_DIALOG = 1000;
    private static final int FINISH_ACTIVITY = 1005;

    private NickEditPage nickEditPage;
    private ProfilePresenter presenter;

    public NickEditHandler(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        nickEditPage = new NickEditPage(this, inflater, parent);
        this.setView(nickEditPage);
        presenter = new ProfilePresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // The text is read before the switch on every message, so PROFILE_UPDATED stores whatever
        // the field holds when the reply arrives.
        String nick = nickEditPage.getNickText();
        switch (msg.what) {
            case NickEditHandler.FINISH_ACTIVITY:
                getActivity().finish();
                break;
            case SHOW_SAVE_DIALOG:
                showDialogRes(
                        R.string.query_is_save_change, 0,
                        R.string.cancel, R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NickEditPage.nickChanged = false;
                                getActivity().finish();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The second button reuses the 10014 save path by sending that
                                // message to this handler.
                                sendEmptyMessage(10014);
                            }
                        });
                break;
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case 10014:
                // A null or empty nick never reaches the server. The keyboard is hidden and the
                // nick_not_null snackbar is shown.
                if (TextUtils.isEmpty(nick)) {
                    KeyboardUtils.hideKeyboard(getActivity());
                    showLongSnackbarRes(R.string.nick_not_null);
                } else {
                    showLoading();
                    // The request carries only the username field.
                    presenter.updateProfile(ProfileSet.Request.newBuilder().setUsername(nick).build());
                }
                break;
            case ProfilePresenter.PROFILE_UPDATED:
                hideLoading();
                // msg.obj is cast to ResponseBaseModel, and a null reply falls to the network
                // error snackbar.
                ResponseBaseModel clientData = (ResponseBaseModel) msg.obj;
                if (clientData == null) {
                    showLongSnackbarRes(R.string.net_error);
                } else if (clientData.code == ResultResponse.Code.SC_SUCCESS) {
                    // Clearing the static flag marks the nickname as saved for every NickEditPage,
                    // since the flag is shared across instances.
                    NickEditPage.nickChanged = false;
                    ProfileEditEvent profileEditEvent = new ProfileEditEvent();
                    profileEditEvent.setType("NICK_EDIT_EVENT");
                    NickEditPage.nickChanged = false;
                    UserSession.setNickname(nick);
                    EventBus.post(profileEditEvent);
                    showLongSnackbarRes(R.string.nick_edit_success);

                    // Finishing is deferred 1000 ms through FINISH_ACTIVITY, so the success
                    // snackbar is shown first.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NickEditHandler.this.sendEmptyMessage(FINISH_ACTIVITY);
                        }
                    }, 1000L);
                } else if (clientData.getCode() == ResultResponse.Code.SC_ACCOUNT_USER_NAME_OVER_LONG) {
                    showLongSnackbarRes(R.string.nick_too_long);
                } else if (clientData.getCode() == ResultResponse.Code.SC_SENSITIVE_CONTENT) {
                    showLongSnackbarRes(R.string.edit_sensitive);
                } else {
                    showLongSnackbarRes(R.string.net_error);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return nickEditPage;
    }
}
