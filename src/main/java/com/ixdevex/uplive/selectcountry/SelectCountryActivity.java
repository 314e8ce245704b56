package com.ixdevex.uplive.selectcountry;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;

/**
 * The list of countries to pick one from; the pick goes back to the opening screen as a
 * CountryData.Country event.
 */
public class SelectCountryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectCountryHandler handler = new SelectCountryHandler(this, getLayoutInflater(), null);
        setContentView(handler.getView());
    }
}
