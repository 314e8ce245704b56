/*
 * Drives the hot tab through the messages this controller handles. The constructor builds the
 * page, registers on the EventBus and starts a load. The presenter answers with MSG_HOT_LOADED or
 * MSG_LOAD_FAILED; a loaded list is shown and saved to LiveCache, and only the first success asks
 * for the popup, which comes back as MSG_POPUP. Ended rooms arrive as LiveListUpdateEvents tagged
 * LIVE_TYPE and are removed from the page. release unregisters from the bus.
 */
package com.ixdevex.uplive.main.live;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.main.cache.LiveCache;
import com.ixdevex.uplive.main.ui.PopupDialog;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.model.live.LiveListUpdateEvent;
import com.ixdevex.uplive.model.preload.PopupModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller of the hot tab (HotLiveFragment): loads the hot list with its banners, keeps the
 * list for the next start, drops rooms that ended, and shows the feed's promotion popup once the
 * first list is in. 102: reload the list.
 */
public class HotLiveController extends BaseController {
    /**
     * Only update events with this live type concern this list; all others are ignored.
     */
    private static final String LIVE_TYPE = "LIVE_LIST_HOT_OVER";

    private HotLiveFragment hotPage;
    private LiveFeedPresenter presenter;
    /**
     * Set on the first successful load, so later pull-to-refresh reloads don't ask for the popup
     * again.
     */
    private boolean popupChecked;

    public HotLiveController(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        super(fragment, inflater, container);
        hotPage = new HotLiveFragment(this, inflater, container);
        setView(hotPage);
        presenter = new LiveFeedPresenter(this);
        hotPage.setupRefreshAction(102);
        EventBus.getDefault().register(this);
        // Last, because refresh uses both hotPage and presenter, which must already be set.
        refresh();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                refresh();
                break;
            case LiveFeedPresenter.MSG_HOT_LOADED:
                LiveListModels models = (LiveListModels) msg.obj;
                hotPage.setRefreshing(false);
                hotPage.hideErrorView();
                hotPage.onModelsLoaded(models);
                if (models.getLiveListModels() != null) {
                    // A response without rows leaves the last saved list in place.
                    LiveCache.saveList(models.getLiveListModels());
                }
                if (!popupChecked) {
                    popupChecked = true;
                    presenter.loadPopup();
                }
                break;
            case LiveFeedPresenter.MSG_LOAD_FAILED:
                hotPage.setRefreshing(false);
                // arg1 is 1 for a network error and 0 when the service refused, so the page can
                // show each one differently.
                hotPage.showError(msg.arg1 == 1);
                break;
            case LiveFeedPresenter.MSG_POPUP:
                // The popup answer comes later; if the activity is already finishing, no dialog is
                // shown.
                if (!activity.isFinishing()) {
                    new PopupDialog(activity, (PopupModel) msg.obj).show();
                }
                break;
            default:
                break;
        }
    }

    public void refresh() {
        hotPage.setRefreshing(true);
        presenter.loadHotList();
    }

    public void scrollToTop() {
        hotPage.backToTop();
    }

    public void pauseBanner() {
        hotPage.pauseBanner();
    }

    public void resumeBanner() {
        hotPage.resumeBanner();
    }

    /**
     * A room of this list has ended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveListUpdate(LiveListUpdateEvent event) {
        if (LIVE_TYPE.equals(event.getLiveType()) && event.getModel() != null) {
            hotPage.removeModel(event.getModel());
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        hotPage.pauseBanner();
    }

    @Override
    public ListAdapter getAdapter() {
        return hotPage;
    }
}
