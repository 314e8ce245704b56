/*
 * Wraps LiveService and the preload source and turns each answer into a message on the owning
 * controller, so callers only handle the MSG_ codes. Each list request pairs a response callback
 * with errorOf: a null body becomes MSG_LOAD_FAILED with arg1 0, a transport error MSG_LOAD_FAILED
 * with arg1 1, and both carry the page in arg2. The popup lookup falls back to the user's database
 * when the service answers null or fails, and sends at most one popup.
 */
package com.ixdevex.uplive.main.live;

import android.text.TextUtils;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.data.remote.SystemPreloadSource;
import com.ixdevex.uplive.init.data.remote.SystemPreloadSourceImpl;
import com.ixdevex.uplive.live.service.LiveService;
import com.ixdevex.uplive.live.service.LiveServiceImpl;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListModels;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.proto.CountryLiveList;
import com.ixdevex.uplive.proto.FeedFollowList;
import com.ixdevex.uplive.proto.FeedHotList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * Loads the live feeds (hot, followed anchors, a country) and the feed's promotion popup.
 */
public class LiveFeedPresenter extends BasePresenter {
    /** obj: the hot list with its banners. */
    public static final int MSG_HOT_LOADED = 10090;
    /** obj: the rooms of a list, arg1: the page they are. */
    public static final int MSG_LIST_LOADED = 10091;
    /** arg1: 1 for a network error, 0 when the service refused; arg2: the page asked for. */
    public static final int MSG_LOAD_FAILED = 10092;
    /** obj: the promotion to show over the feed. */
    public static final int MSG_POPUP = 10093;

    private LiveService liveService;

    public LiveFeedPresenter(BaseController controller) {
        super(controller);
        liveService = new LiveServiceImpl(controller.activity);
    }

    public void loadHotList() {
        // The hot feed is always asked for as page 1, so its failures report page 1 in arg2.
        liveService.getHotFeed(FeedHotList.Request.newBuilder().setPageNo(1).build(), new ResponseCallback<LiveListModels>() {
            @Override
            public void onResponse(LiveListModels models) {
                if (models == null) {
                    sendFailed(false, 1);
                } else {
                    sendMessageObject(MSG_HOT_LOADED, models);
                }
            }
        }, errorOf(1));
    }

    public void loadFollowList(int page) {
        liveService.getFollowFeed(FeedFollowList.Request.newBuilder().setPageNo(page).build(), listCallback(page), errorOf(page));
    }

    public void loadCountryList(String countryCode, int page) {
        CountryLiveList.Request request = CountryLiveList.Request.newBuilder()
                .setCountryCode(countryCode == null ? "" : countryCode).setPageNo(page).build();
        liveService.getCountryLive(request, listCallback(page), errorOf(page));
    }

    /**
     * Finds the feed popup the user has not closed yet (closed ones are kept with type -1); the
     * stored promotions stand in when the service can't be reached.
     */
    public void loadPopup() {
        SystemPreloadSource source = new SystemPreloadSourceImpl(controller.activity);
        source.requestPopups(new ResponseCallback<List<PopupModel>>() {
            @Override
            public void onResponse(List<PopupModel> popups) {
                // A null answer from the service counts as no answer, so the stored popups are
                // used then too.
                sendPopup(popups != null ? popups : storedPopups());
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendPopup(storedPopups());
            }
        });
    }

    private void sendPopup(List<PopupModel> popups) {
        if (popups == null) {
            return;
        }
        for (PopupModel popup : popups) {
            // The first popup in list order that is not closed and has an image is sent and the
            // search stops; for [closed, no image, A, B] only A is sent.
            if (popup.getType() != -1 && !TextUtils.isEmpty(popup.getPopupImageUrl())) {
                sendMessageObject(MSG_POPUP, popup);
                return;
            }
        }
    }

    private List<PopupModel> storedPopups() {
        // Popups are read from the current user's database; with no database there is no popup.
        DbManager db = UserSession.getDbManager(UserSession.getUserId());
        try {
            return db == null ? null : db.findAll(PopupModel.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    private ResponseCallback<List<LiveListModel>> listCallback(final int page) {
        return new ResponseCallback<List<LiveListModel>>() {
            @Override
            public void onResponse(List<LiveListModel> list) {
                if (list == null) {
                    sendFailed(false, page);
                } else {
                    // The page goes in arg1 here, while failures carry it in arg2.
                    controller.sendMessage(controller.obtainMessage(MSG_LIST_LOADED, page, 0, list));
                }
            }
        };
    }

    private ErrorCallback errorOf(final int page) {
        return new ErrorCallback() {
            @Override
            public void onError(Object error) {
                sendFailed(true, page);
            }
        };
    }

    private void sendFailed(boolean netError, int page) {
        // arg2 holds the page, which lets a list controller tell a failed next page (arg2 > 1)
        // from a failed reload.
        controller.sendMessage(controller.obtainMessage(MSG_LOAD_FAILED, netError ? 1 : 0, page));
    }
}
