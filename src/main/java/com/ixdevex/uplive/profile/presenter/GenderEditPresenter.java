/*
 * Saves the user's gender from a profile edit page and reports the outcome. Message 10014 carries
 * the chosen gender, shows loading and sends a profile update holding only that field.
 * PROFILE_UPDATED then either shows the net_error message, or stores the gender in UserSession and
 * posts a GENDER_EDIT_EVENT so listeners elsewhere can refresh. The gender field links the two
 * steps, so the value stored is the one from the most recent 10014.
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
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.edit.ProfileEditPage;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.zibo.R;

public class GenderEditPresenter extends BaseController {

    public final static int EVENT_EDIT = 1000;//编辑性别

    private ProfileEditPage view;
    private ProfilePresenter request;
    /**
     * Holds the gender last sent to the server, so the success branch can store it even though the
     * reply does not carry it.
     */
    int gender;

    public GenderEditPresenter(ActivityContext context, LayoutInflater inflater, ViewGroup parent) {
        super(context, inflater, parent);
        this.view = new ProfileEditPage(this, inflater, parent);
        setView(view);
        this.request = new ProfilePresenter(this);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case EVENT_EDIT:
                this.view.onProfileEdited((ProfileEditEvent) msg.obj);
                break;
            case 10014:
                // msg.obj must be an Integer; the cast unboxes it, so a null obj throws here
                // before any request is sent.
                gender = (int) msg.obj;
                showLoading();
                request.updateProfile(ProfileSet.Request.newBuilder().setGender(gender).build());
                break;
            case ProfilePresenter.PROFILE_UPDATED:
                hideLoading();
                // Only a taken change is kept, as in the other editors.
                if (msg.obj == null || ((ResponseBaseModel) msg.obj).getCode() != ResultResponse.Code.SC_SUCCESS) {
                    showLongSnackbarRes(R.string.net_error);
                    break;
                }
                UserSession.setGender(gender);
                ProfileEditEvent eve = new ProfileEditEvent();
                eve.setType("GENDER_EDIT_EVENT");
                EventBus.post(eve);
                showLongSnackbarRes(R.string.sex_edit_success);
                break;
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            default:
                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return view;
    }

}
