package com.ixdevex.uplive.settings.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.settings.presenter.BindMobilePresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds a phone number to the account. Extras: "bindwechat" (go on to the withdrawal), or
 * "bindOther" with "url" (go on to that page).
 */
public class BindMobileActivity extends BaseActivity {
    private BindMobilePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BindMobilePresenter(this, getLayoutInflater(), null);
        setContentView(presenter.getView());
    }

    /**
     * The country picked in SelectCountryActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCountrySelected(CountryData.Country country) {
        presenter.selectCountry(country);
    }
}
