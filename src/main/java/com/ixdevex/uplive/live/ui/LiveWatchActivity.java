package com.ixdevex.uplive.live.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.pplive.StreamCallback;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.pplive.StreamPlayer;
import com.ixdevex.pplive.StreamPlayerBase;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.LiveEventHelper;
import com.ixdevex.uplive.live.chatroom.LiveRoomHandler;
import com.ixdevex.uplive.live.chatroom.LiveRoomPresenter;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.chatroom.top.LiveFollowEndPage;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.LiveStartWatchEvent;
import com.ixdevex.uplive.model.live.RoomDisableReasonModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;
import com.ixdevex.uplive.zibo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * A viewer's live room. Extras: "roominfo", the LiveListModel of the room (anchor uid and room
 * id), and "livetype", the list it was opened from. The room is entered, its chat joined and its
 * stream shown; when the show has ended the end page offers to follow the anchor.
 */
public class LiveWatchActivity extends BaseActivity {
    private WatchHandler handler;
    /** Set once the room was left, so that it is left only once. */
    private boolean left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new WatchHandler(this);
        setContentView(handler.getView());
    }

    @Override
    protected void onDestroy() {
        if (!left) {
            leave();
        }
        super.onDestroy();
    }

    /**
     * Releases the page and leaves the room's chat.
     */
    private void leave() {
        handler.page.release();
        handler.release();
        left = true;
    }

    /**
     * Back from recharging (or another screen over the room): the own balance is loaded again
     * (1012, as after a share reward) for the gift panel.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        handler.sendMessage(handler.obtainMessage(1012, 1, 0, UserSession.getUserId()));
    }

    /**
     * Another room is opened from a profile: this one leaves its chat now, before the next joins
     * (the chat client is one for the app), and closes; one room is watched at a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartWatch(LiveStartWatchEvent event) {
        leave();
        finish();
    }

    /**
     * Back first closes the open "+" panel; otherwise it leaves the room (1002).
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!handler.page.dismissPanel()) {
                handler.sendEmptyMessage(1002);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The room controller of a viewer: it enters the room, then joins its chat and plays its
     * stream; 3007 tells whether the show has ended.
     */
    static class WatchHandler extends LiveRoomHandler {
        final WatchPage page;
        final LiveListModel listItem;

        WatchHandler(BaseActivity activity) {
            super(activity);
            listItem = activity.getIntent().getParcelableExtra("roominfo");
            page = new WatchPage(this, activity.getLayoutInflater(), null);
            page.setAnchorId(listItem.getUid());
            page.setListItem(listItem);
            page.onPresenterVisibility(false);
            setView(page);
            roomPresenter.enterRoom(listItem.getRoomId());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3007) {
                onRoomEnd((RoomDisableReasonModel) msg.obj);
            } else {
                super.handleMessage(msg);
            }
        }

        /**
         * Joins the chat, shows the stream and loads the anchor's profile for the top bar.
         */
        @Override
        protected void initRoom(RoomInfoModel info) {
            if (listItem.getUid() == 0) {
                listItem.setUid(info.getUid());
            }
            page.setAnchorId(info.getUid());
            super.initRoom(info);
            page.startStream(info);
            roomPresenter.loadProfile(info.getUid(), 1);
        }

        /**
         * Asks whether the show has ended (the anchor left the chat or the stream ended).
         */
        void checkRoomEnd() {
            roomPresenter.loadRoomEnd(listItem.getRoomId());
        }

        /**
         * An ended show leaves the chat and shows the end page; a show still on the air goes on.
         * A room that ended before it was entered loads the anchor's profile for the end page.
         */
        private void onRoomEnd(RoomDisableReasonModel reason) {
            if (RoomAnchorDisabledGet.Status.NORMAL != reason.getStatus() && !page.isEndShowing()) {
                release();
                page.showEnd(listItem, reason);
                if (roomInfo == null) {
                    roomPresenter.loadProfile(listItem.getUid(), 1);
                }
            }
        }
    }

    /**
     * The viewer's page: the room's panels over the stream, and the end page.
     */
    static class WatchPage extends LiveRoomPresenter implements StreamCallback {
        private LiveFollowEndPage endPage;
        private StreamPlayerBase player;

        WatchPage(BaseController controller, LayoutInflater inflater, ViewGroup container) {
            super(controller, inflater, container);
            // A viewer's panels: set before initViews applies it to them.
            setAuthor(false);
            inflateView(R.layout.live_show, inflater, container);
            endPage = new LiveFollowEndPage(controller);
            endPage.bindViews(rootView);
            setEndPage(endPage);
        }

        /**
         * Plays the room's stream in flLiveRoot, with the SDK data of this app from the room's
         * live message (key "1" when it has none for this app).
         */
        void startStream(RoomInfoModel info) {
            releaseStream();
            try {
                JSONObject liveMsg = JSON.parseObject(info.getLiveMsg());
                StreamParamsModel params = new StreamParamsModel();
                params.setSdkData(liveMsg.containsKey(ShareHelper.appTag) ? liveMsg.getString(ShareHelper.appTag) : liveMsg.getString("1"));
                player = new StreamPlayer(controller.getActivity(), (ViewGroup) rootView.findViewById(R.id.flLiveRoot), params, this);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                LiveEventHelper.showError(getStringById(R.string.live_neterror), controller);
            }
        }

        /**
         * The room's entry in the list: the anchor to follow and the picture to share.
         */
        void setListItem(LiveListModel listItem) {
            usersPanel.setLiveModel(listItem);
            chatPanel.setLiveListModel(listItem);
        }

        void showEnd(LiveListModel listItem, RoomDisableReasonModel reason) {
            releaseStream();
            endPage.showDisabled(rootView, listItem, reason);
        }

        /**
         * The anchor's profile also goes to the end page, for its follow button; the own profile
         * brings the balance of the gift panel.
         */
        @Override
        public void onProfileLoaded(ProfileModel profile, boolean isShow) {
            super.onProfileLoaded(profile, isShow);
            if (profile != null && !isShow && profile.getUid() == anchorId) {
                endPage.setProfile(profile);
            }
            if (profile != null && profile.getUid() == UserSession.getUserId()) {
                chatPanel.refreshGiftMoney();
            }
        }

        /**
         * The share links also go to the end page, which asks for them once the show has ended.
         */
        @Override
        public void onShareResponse(LiveShareResponse response) {
            super.onShareResponse(response);
            endPage.setShareResponse(response);
        }

        @Override
        public void onUserLogout() {
            ((WatchHandler) controller).checkRoomEnd();
        }

        void release() {
            releaseStream();
            chatPanel.releaseResources();
            giftAnimator.release();
            usersPanel.onDestroy();
            profilePopup.closePopup();
        }

        private void releaseStream() {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }

        @Override
        public void onStreamEnded() {
            ((WatchHandler) controller).checkRoomEnd();
        }

        @Override
        public void onStreamError() {
            LiveEventHelper.showError(getStringById(R.string.live_neterror), controller);
        }

        @Override
        public void onStreamEvent(Map<String, String> event) {
            LiveEventHelper.handleEvent(event, controller);
        }

        // The other reports of the player change nothing on a viewer's page.

        @Override
        public void onStreamPrepared() {
        }

        @Override
        public void onStreamConnected() {
        }

        @Override
        public void onStreamStarted() {
        }

        @Override
        public void onStreamStopped() {
        }

        @Override
        public void onStreamMessage(String message) {
        }

        @Override
        public void onStreamRefresh() {
        }

        @Override
        public void onStreamBlocked() {
        }
    }
}
