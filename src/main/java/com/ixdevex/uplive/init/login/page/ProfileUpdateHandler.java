/*
 * Handles the profile-completion page. The view posts a ProfileSet request, ProfilePresenter sends
 * it, and the PROFILE_UPDATED reply decides the next step. On success the session is updated and
 * the user moves on to the splash page; otherwise an error is shown. On success the chosen
 * country, or failing that the one already in the session, is also posted as an e_reg_country
 * event.
 */
package com.ixdevex.uplive.init.login.page;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.register.RegisterUpdateInfoFragment;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.profile.withdraw.ProfilePresenter;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.zibo.R;

public class ProfileUpdateHandler extends BaseController {

    private ProfilePresenter profileUpdater;
    private RegisterUpdateInfoFragment profileView;

    public ProfileUpdateHandler(ActivityContext activity, LayoutInflater inflater, ViewGroup viewGroup) {
        super(activity, inflater, viewGroup);
        profileView = new RegisterUpdateInfoFragment(this, inflater, viewGroup);
        profileUpdater = new ProfilePresenter(this);
        setView(profileView);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            // 1000 only asks the view to reload its avatar.
            case 1000:
                profileView.loadAvatar();
                break;
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case 10014:
                // The loader shown here is hidden only when PROFILE_UPDATED or 10000 arrives.
                showLoading();
                profileUpdater.updateProfile((ProfileSet.Request) message.obj);
                break;
            case ProfilePresenter.PROFILE_UPDATED:
                hideLoading();

                // A null reply is treated like a network error, and the break leaves the case
                // early.
                ResponseBaseModel model = (ResponseBaseModel) message.obj;
                if (model == null) {
                    showLongSnackbarRes(R.string.net_error);
                    break;
                }

                if (model.code == ResultResponse.Code.SC_SUCCESS) {
                    // Nickname and gender are read back from the view, not from the reply, so they
                    // are whatever is on screen when the reply arrives.
                    UserSession.setNickname(profileView.getNickname());
                    UserSession.setGender(profileView.getGender());

                    // A country picked in the view wins and is copied in full to the session. With
                    // none picked, an existing session code is still reported but the session is
                    // left unchanged. With neither, no country event is posted.
                    if (profileView.getCountry() != null) {
                        CountryData.Country country = profileView.getCountry();
                        UserSession.setCountryCode(country.getCode());
                        UserSession.setCountryName(country.getName());
                        UserSession.setCountryRegion(country.getRegion());
                        applyCountry(country.getCode());
                    } else if (!TextUtils.isEmpty(UserSession.getCountryCode())) {
                        applyCountry(UserSession.getCountryCode());
                    }

                    profileView.goToSplash();
                } else if (model.getCode() == ResultResponse.Code.SC_ACCOUNT_USER_NAME_OVER_LONG) {
                    showLongSnackbarRes(R.string.nick_too_long);
                } else if (model.getCode() == ResultResponse.Code.SC_SENSITIVE_CONTENT) {
                    showLongSnackbarRes(R.string.edit_sensitive);
                } else {
                    showLongSnackbarRes(R.string.net_error);
                }

                break;
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return profileView;
    }

    /**
     * Maps a code to an event value by exact, case-sensitive match. TW, CN, VN and JP each have
     * their own value, with JP sending a capitalized Japan, and anything else, such as jp or US,
     * sends other. A null code throws on equals; it is caught and logged so handleMessage keeps
     * running.
     */
    private void applyCountry(String countryCode) {
        try {
            if (countryCode.equals("TW")) {
                profileView.postEventWithExtra("e_reg_country", "taiwan");
            } else if (countryCode.equals("CN")) {
                profileView.postEventWithExtra("e_reg_country", "china");
            } else if (countryCode.equals("VN")) {
                profileView.postEventWithExtra("e_reg_country", "vietnam");
            } else if (countryCode.equals("JP")) {
                profileView.postEventWithExtra("e_reg_country", "Japan");
            } else {
                profileView.postEventWithExtra("e_reg_country", "other");
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
