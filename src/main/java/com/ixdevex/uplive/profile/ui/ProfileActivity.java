/*
 * Opens another user's profile: onCreate turns a text "uid" into a long before calling the base
 * activity, then adds a single ProfilePage as the whole content on a fresh start. ProfilePage
 * makes a ProfileActionPresenter its view and forwards resume and pause to it.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.profile.presenter.ProfileActionPresenter;

/**
 * Another user's profile: "uid" (a long; a push gives it as text) names the user.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The profile pages read "uid" as a long.
        Object uid = getIntent().getExtras() == null ? null : getIntent().getExtras().get("uid");
        // getLongExtra gives its default for a String value, so the text is replaced first. It
        // must be a decimal long, or Long.parseLong throws NumberFormatException.
        if (uid instanceof String) {
            getIntent().putExtra("uid", Long.parseLong((String) uid));
        }
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the ProfilePage itself, and adding another
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfilePage()).commit();
        }
    }

    /**
     * Hosts the profile and its tabs.
     */
    public static class ProfilePage extends BaseFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            controller = new ProfileActionPresenter(this, inflater, container);
            return controller.getView();
        }

        @Override
        public void onResume() {
            super.onResume();
            ((ProfileActionPresenter) controller).resumeView();
        }

        @Override
        public void onPause() {
            ((ProfileActionPresenter) controller).pauseView();
            super.onPause();
        }
    }
}
