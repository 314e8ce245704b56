/*
 * Keeps one hot-list controller for the whole life of the fragment and returns its view each time
 * the view is created. The banner is paused and resumed in step with the fragment. scrollToTop and
 * refresh are passed on to the controller, and onDestroy releases it.
 */
package com.ixdevex.uplive.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.main.live.HotLiveController;

/**
 * The hot tab: the hot list under its banners. The controller lives as long as the fragment, so a
 * page that the pager recreates shows the same list.
 */
public class HotTabFragment extends BaseFragment {
    private HotLiveController hotController;

    public static HotTabFragment newInstance() {
        return new HotTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the controller only on the first call, so the list, its loaded rooms and its
        // banner state survive when the view is recreated.
        if (hotController == null) {
            hotController = new HotLiveController(this, inflater, container);
            // The controller is also exposed to the base fragment through its inherited field.
            controller = hotController;
        }
        return hotController.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner resumes after the base fragment has resumed. The null check covers a resume
        // before any view exists.
        if (hotController != null) {
            hotController.resumeBanner();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the base class pauses, which is the reverse of the order
        // used in onResume.
        if (hotController != null) {
            hotController.pauseBanner();
        }
        super.onPause();
    }

    public void scrollToTop() {
        if (hotController != null) {
            hotController.scrollToTop();
        }
    }

    public void refresh() {
        if (hotController != null) {
            hotController.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Guarded because the controller exists only after the first onCreateView.
        if (hotController != null) {
            hotController.release();
        }
        super.onDestroy();
    }
}
