package com.ixdevex.uplive.main.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.main.live.LiveTabController;

/**
 * The live tab of the main screen: the hot, place and follow lists under their tab bar.
 */
public class LiveFeedFragment extends BaseFragment {
    private LiveTabController tabController;

    public static LiveFeedFragment newInstance() {
        return new LiveFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (tabController == null) {
            tabController = new LiveTabController(this, inflater, container);
            controller = tabController;
        }
        return tabController.getView();
    }

    /**
     * The live tab was tapped while shown: the current list reloads.
     */
    public void onTabReselected() {
        if (tabController != null) {
            tabController.refreshCurrentTab();
        }
    }

    @Override
    public void onDestroy() {
        if (tabController != null) {
            tabController.release();
        }
        super.onDestroy();
    }
}
