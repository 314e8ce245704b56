package com.ixdevex.uplive.main.live;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.model.live.LiveListUpdateEvent;
import com.ixdevex.uplive.model.profile.FocusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Controller of a paged live list (HotLiveListFragment): the rooms of the followed anchors, the
 * rooms of the user's own country (the place tab, LiveListFragment), or those of a chosen
 * country. 102: reload from page 1; 103 (obj: the page): load the next page.
 */
public class LiveListController extends BaseController {
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_PLACE = 2;
    public static final int TYPE_COUNTRY = 3;

    /** The live type the rows of these lists carry to the room, and that ended rooms come back with. */
    private static final String LIVE_TYPE = "LIVE_LIST_FOCUS_OVER";

    private HotLiveListFragment listPage;
    private LiveFeedPresenter presenter;
    private int type;
    private String countryCode;

    /**
     * The list of a tab: TYPE_FOLLOW or TYPE_PLACE.
     */
    public LiveListController(Fragment fragment, LayoutInflater inflater, ViewGroup container, int type) {
        super(fragment, inflater, container);
        this.type = type;
        if (type == TYPE_PLACE) {
            countryCode = UserSession.getCountryCode();
            listPage = new LiveListFragment(this, inflater, container);
        } else {
            listPage = new HotLiveListFragment(this, inflater, container);
        }
        init();
    }

    /**
     * The list of one country, with its name in the toolbar.
     */
    public LiveListController(ActivityContext activityContext, LayoutInflater inflater, ViewGroup container,
                              String countryCode, String countryName) {
        super(activityContext, inflater, container);
        this.type = TYPE_COUNTRY;
        this.countryCode = countryCode;
        listPage = new HotLiveListFragment(this, inflater, container);
        listPage.setParams(countryCode, countryName);
        init();
    }

    private void init() {
        setView(listPage);
        presenter = new LiveFeedPresenter(this);
        listPage.setRefreshAction(102);
        EventBus.getDefault().register(this);
        refresh();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 102:
                refresh();
                break;
            case 103:
                listPage.setRefreshing(true);
                load((Integer) msg.obj);
                break;
            case LiveFeedPresenter.MSG_LIST_LOADED:
                listPage.setRefreshing(false);
                showList((List<LiveListModel>) msg.obj, msg.arg1);
                break;
            case LiveFeedPresenter.MSG_LOAD_FAILED:
                listPage.setRefreshing(false);
                // A failed next page keeps the rows shown.
                listPage.showError(msg.arg1 == 1, msg.arg2 > 1);
                break;
            default:
                break;
        }
    }

    private void showList(List<LiveListModel> list, int page) {
        if (page > 1 && list.isEmpty()) {
            // No more rooms after the ones shown.
            listPage.showError(false, true);
        } else if (type == TYPE_PLACE) {
            LiveListModels models = new LiveListModels();
            models.setLiveListModels(list);
            ((LiveListFragment) listPage).updateContent(models, page > 1);
        } else {
            listPage.onDataLoaded(list, page > 1);
        }
    }

    public void refresh() {
        listPage.setRefreshing(true);
        load(1);
    }

    private void load(int page) {
        if (type == TYPE_FOLLOW) {
            presenter.loadFollowList(page);
        } else {
            presenter.loadCountryList(countryCode, page);
        }
    }

    public void scrollToTop() {
        listPage.backToTop();
    }

    /**
     * A room of these lists has ended, or (follow list) a followed anchor went live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveListUpdate(LiveListUpdateEvent event) {
        if (LIVE_TYPE.equals(event.getLiveType()) && event.getModel() != null) {
            listPage.removeModel(event.getModel());
        } else if (type == TYPE_FOLLOW && "LIVE_LIST_FOCUS_NEW".equals(event.getLiveType())) {
            refresh();
        }
    }

    /**
     * The user followed or unfollowed someone: the follow list changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusChanged(FocusEvent event) {
        if (type == TYPE_FOLLOW) {
            refresh();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ListAdapter getAdapter() {
        return listPage;
    }
}
