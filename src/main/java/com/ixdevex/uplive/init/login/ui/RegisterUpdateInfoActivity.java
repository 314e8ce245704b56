package com.ixdevex.uplive.init.login.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.init.login.page.ProfileUpdateHandler;
import com.ixdevex.uplive.init.login.register.RegisterUpdateInfoFragment;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.selectcountry.CountryData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The profile form after sign-up: avatar, nickname, gender and, with the boolean extra
 * "uploadCountry", the country (the String extra "country" may name it already).
 */
public class RegisterUpdateInfoActivity extends BaseActivity {
    private ProfileUpdateHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new ProfileUpdateHandler(this, getLayoutInflater(), null);
        setContentView(handler.getView());
    }

    /**
     * The avatar was changed in PhotoEditActivity: the form shows the new one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileEdit(ProfileEditEvent event) {
        if ("AVATAR_EDIT_EVENT".equals(event.getType())) {
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * The country picked in SelectCountryActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySelected(CountryData.Country country) {
        ((RegisterUpdateInfoFragment) handler.getAdapter()).setCountry(country);
    }
}
