/*
 * Shows the place-type live list. One controller is created on the first onCreateView and reused
 * afterwards. scrollToTop and refresh are passed on to it, and onDestroy releases it. Each of
 * these does nothing while the controller is still null.
 */
package com.ixdevex.uplive.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.main.live.LiveListController;

/**
 * The place tab: the live rooms of the user's own country.
 */
public class PlaceTabFragment extends BaseFragment {
    private LiveListController listController;

    public static PlaceTabFragment newInstance() {
        return new PlaceTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is kept across view re-creation, so the place list is not rebuilt when
        // the pager brings the page back.
        if (listController == null) {
            listController = new LiveListController(this, inflater, container, LiveListController.TYPE_PLACE);
            // Also handed to the base fragment through its inherited controller field.
            controller = listController;
        }
        return listController.getView();
    }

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
        // Null if this fragment never created its view.
        if (listController != null) {
            listController.release();
        }
        super.onDestroy();
    }
}
