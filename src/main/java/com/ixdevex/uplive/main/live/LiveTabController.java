/*
 * Builds the live tabs page and switches its selected tab whenever a TabSelectEvent is posted on
 * the EventBus. Events are delivered on the main thread, so the page is only touched there.
 */
package com.ixdevex.uplive.main.live;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.live.TabSelectEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller of the live tabs (LiveTabFragment): switches to the tab a TabSelectEvent asks for.
 */
public class LiveTabController extends BaseController {

    private LiveTabFragment tabPage;

    public LiveTabController(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        tabPage = new LiveTabFragment(this, inflater, container);
        setView(tabPage);
        // Registered from construction until release; without release, tab events keep reaching
        // this controller.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelect(TabSelectEvent event) {
        tabPage.selectTab(event.getIndex());
    }

    public void refreshCurrentTab() {
        tabPage.refreshCurrentTab();
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ListAdapter getAdapter() {
        return tabPage;
    }
}
