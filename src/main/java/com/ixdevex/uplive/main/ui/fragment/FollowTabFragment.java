/*
 * Shows the follow-type live list. One controller is kept for the whole life of the fragment and
 * its view is reused when the view is created again. scrollToTop and refresh are passed on to the
 * controller, and onDestroy releases it.
 */
package com.ixdevex.uplive.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.main.live.LiveListController;

/**
 * The follow tab: the live rooms of the anchors the user follows, or the empty panel that leads
 * to the hot tab.
 */
public class FollowTabFragment extends BaseFragment {
    private LiveListController listController;

    public static FollowTabFragment newInstance() {
        return new FollowTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run more than once for the same fragment, and this check keeps a single
        // controller across those runs.
        if (listController == null) {
            listController = new LiveListController(this, inflater, container, LiveListController.TYPE_FOLLOW);
            // The same controller is also handed to the base fragment through its inherited field.
            controller = listController;
        }
        return listController.getView();
    }

    /**
     * Does nothing until the view has been created once.
     */
    public void scrollToTop() {
        if (listController != null) {
            listController.scrollToTop();
        }
    }

    public void refresh() {
        if (listController != null) {
            listController.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // The controller is still null if the view was never created.
        if (listController != null) {
            listController.release();
        }
        super.onDestroy();
    }
}
