package com.ixdevex.uplive.main.live;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.settings.presenter.UpdateChecker;

/**
 * Controller of the main screen (MainTabFragment): the live and profile tabs and the go-live
 * button.
 */
public class MainController extends BaseController {

    private MainTabFragment mainPage;

    public MainController(ActivityContext activityContext, LayoutInflater inflater, ViewGroup container) {
        super(activityContext, inflater, container);
        mainPage = new MainTabFragment(this, inflater, container);
        setView(mainPage);
        // The automatic update check: a dialog only when the service forces the update.
        new UpdateChecker(this).checkUpdate(false);
    }

    /**
     * Shows the live tab on its follow list.
     */
    public void showLiveFeed() {
        mainPage.showLiveFeed();
    }

    @Override
    public ListAdapter getAdapter() {
        return mainPage;
    }
}
