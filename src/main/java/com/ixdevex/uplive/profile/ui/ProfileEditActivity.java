/*
 * Shows the own profile's rows through a GenderEditPresenter, whose view fills the screen. Each
 * ProfileEditEvent is handed to that presenter as an EVENT_EDIT message carrying the event.
 */
package com.ixdevex.uplive.profile.ui;

import android.os.Bundle;

import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.model.profile.ProfileEditEvent;
import com.ixdevex.uplive.profile.presenter.GenderEditPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The own profile's rows; each change made here or in an editor it opens shows on return.
 */
public class ProfileEditActivity extends BaseActivity {
    private GenderEditPresenter controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new GenderEditPresenter(this, getLayoutInflater(), null);
        setContentView(controller.getView());
    }

    /**
     * EventBus calls this on the main thread. The event goes on as the message's obj, so the
     * presenter, not this activity, decides what changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileEdited(ProfileEditEvent event) {
        controller.sendMessage(controller.obtainMessage(GenderEditPresenter.EVENT_EDIT, event));
    }
}
