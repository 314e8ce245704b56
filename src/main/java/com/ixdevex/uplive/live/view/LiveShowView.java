/*
 * Runs the anchor's side of a live room on top of the presenter base, using the live_show layout.
 * It owns one stream player, which it creates, starts, pauses, mutes and releases. It sends the
 * anchor's step-out and come-back states both to the chat server and to the controller. Player
 * callbacks come back through StreamCallback: errors are counted per minute, events go to
 * LiveEventHelper, and voice text goes to the chat panel's translate holder. startStreamPlayer
 * must run before the player methods do anything, because each of them skips its work while
 * streamPlayer is null.
 */
package com.ixdevex.uplive.live.view;

import android.content.DialogInterface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.im.GarudaClient;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.pplive.HardCodeStreamPlayer;
import com.ixdevex.pplive.StreamCallback;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.pplive.StreamPlayer;
import com.ixdevex.pplive.StreamPlayerBase;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.LiveEventHelper;
import com.ixdevex.uplive.live.chatroom.LiveRoomPresenter;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.chatroom.top.AnimationEffectView;
import com.ixdevex.uplive.live.chatroom.top.LiveFinishPage;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomFinishModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.zibo.R;

import java.util.Map;

public class LiveShowView extends LiveRoomPresenter implements StreamCallback {

    /**
     * Shows the end-of-live screen and receives the room info, the share response and the finish
     * model.
     */
    LiveFinishPage finishPage;

    private StreamPlayerBase streamPlayer;
    /**
     * Start of the current one-minute error window. It begins at 0, so the first error always
     * opens a new window.
     */
    private long lastErrorTime;
    /**
     * Errors seen in the current window; it is reset to 1 whenever a window opens.
     */
    private int errorCount = 0;
    private TextView tvState;

    public LiveShowView(@NonNull BaseController baseController, @NonNull LayoutInflater layoutInflater, ViewGroup parent) {
        super(baseController, layoutInflater, parent);
        // rootView is replaced before initViews runs, because the presenters bind to views
        // looked up in this layout.
        rootView = layoutInflater.inflate(R.layout.live_show, null, false);


        initViews();


        // For the three brands listed, the translate holder is refreshed once at construction;
        // other brands refresh it only through onStreamRefresh.
        switch (Build.BRAND) {
            case "samsung":
            case "Xiaomi":
            case "koobee":
                refreshLiveInfo();
                break;
        }
        chatPanel.resetDanmuState();

        // Gift animations start disabled on the anchor view.
        giftAnimator.setEnabled(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // finishPage stays null until this point, so setRoomInfo and onRoomFinished
        // check it before use.
        finishPage = new LiveFinishPage(controller);
        setEndPage(finishPage);
        finishPage.bindViews(rootView);
        // roomInfo may already be set by the superclass; later changes arrive through
        // setRoomInfo.
        if (roomInfo != null) {
            finishPage.setRoomInfo(roomInfo);
        }
        giftAnimator.setAnimationType(AnimationEffectView.TYPE_ANCHOR);

        tvState = (TextView) rootView.findViewById(R.id.tvState);
    }

    /**
     * Builds a HardCodeStreamPlayer or a StreamPlayer inside flLiveRoot, chosen by
     * model.isHardCode(), with this view as its callback. It starts the player only when
     * AppConfig.sessionFlag is set. Any exception is printed and swallowed, so streamPlayer may
     * keep its previous value or hold a player that was never started; callers cannot assume
     * streaming began.
     */
    public void startStreamPlayer(StreamParamsModel model) {
        try {

            if (model.isHardCode()) {
                streamPlayer = new HardCodeStreamPlayer(controller.getActivity(), (ViewGroup) rootView.findViewById(R.id.flLiveRoot), model, this);
            } else {
                streamPlayer = new StreamPlayer(controller.getActivity(), (ViewGroup) rootView.findViewById(R.id.flLiveRoot), model, this);
            }

            if (AppConfig.sessionFlag) {
                streamPlayer.start();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setRoomInfo(RoomInfoModel roomInfoModel) {
        super.setRoomInfo(roomInfoModel);
        if (finishPage != null) {
            // The model passed in is changed in place: its uid becomes the logged-in user's id
            // before the finish page sees it.
            roomInfoModel.setUid(UserSession.getUserId());
            finishPage.setRoomInfo(roomInfoModel);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onShareResponse(LiveShareResponse liveShareResponse) {
        super.onShareResponse(liveShareResponse);
        // Besides passing the share data to the finish page, it sets the room code and anchor id
        // from the session, not from the response.
        finishPage.setShareResponse(liveShareResponse);
        setRoomCode(UserSession.getUpliveCode());
        setAnchorId(UserSession.getUserId());
    }

    /**
     * Only broadcasts the come-back state; it does not resume the player that anchorStepOut
     * suspended.
     */
    public void sendComeBack() {
        sendAnchorBroadcast(false);
    }

    /**
     * Sends one broadcast request through GarudaClient. It then wraps the same request, with the
     * user's info, in a response and posts it to the controller as message 1017, using
     * LiveMsgModel type 27 for step-out or 28 for come-back. Both paths therefore carry the same
     * state.
     */
    public void sendAnchorBroadcast(boolean stepOut) {
        ConnectorUser.UserBroadcastRequest request = ConnectorUser.UserBroadcastRequest.newBuilder()
                .setBType(stepOut ? ConnectorUser.UBroadcastType.ANCHOR_STEP_OUT : ConnectorUser.UBroadcastType.ANCHOR_COME_BACK)
                .build();
        GarudaClient.getInstance().send(GarudaMessage.MessageType.BROADCAST, request);
        LiveMsgModel msgModel = new LiveMsgModel(stepOut ? 27 : 28);
        msgModel.setMessage(ConnectorUser.UserBroadcastResponse.newBuilder().setUCommandReq(request).setUserInfo(UserSession.getUserInfo()).build());
        controller.sendMessage(controller.obtainMessage(1017, msgModel));
    }

    /**
     * If play() fails, the view shows an "Init failed" dialog instead of throwing.
     */
    public void playStream() {
        if (streamPlayer != null) {
            try {
                streamPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
                controller.showDialogText("Init failed");
            }
        }
    }

    /**
     * The stream is suspended before the step-out is broadcast.
     */
    public void anchorStepOut() {
        if (streamPlayer != null) {
            streamPlayer.suspend();
        }
        sendAnchorBroadcast(true);
    }

    public void onAnchorComeBack() {

    }

    /**
     * Stops, releases, then nulls the player, so every later player call does nothing until
     * startStreamPlayer builds a new one.
     */
    public void releaseStreamPlayer() {
        if (streamPlayer != null) {
            streamPlayer.stop();
            streamPlayer.release();
            streamPlayer = null;
        }
    }

    /**
     * Releases the player first, then the panels; usersPanel and profilePopup may be null here.
     */
    public void destroyLive() {
        releaseStreamPlayer();
        giftAnimator.release();
        chatPanel.releaseResources();
        if (usersPanel != null) {
            usersPanel.onDestroy();
        }

        if (profilePopup != null) {
            profilePopup.closePopup();
        }
    }

    @Override
    public void onStreamConnected() {

    }

    public void pausePlayer() {
        if (streamPlayer != null) {
            streamPlayer.pause();
        }
    }

    public void setAudioMuted(boolean muted) {
        if (streamPlayer != null) {
            streamPlayer.muteAudio(muted);
        }
    }

    public void setVideoMuted(boolean muted) {
        if (streamPlayer != null) {
            streamPlayer.muteVideo(muted);
        }
    }

    public void switchCamera() {
        if (streamPlayer != null) {
            streamPlayer.switchCamera();
        }
    }

    public void stopStream() {
        if (streamPlayer != null) {
            streamPlayer.stop();
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // StreamCallback
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onStreamStarted() {

    }

    @Override
    public void onStreamStopped() {

    }

    @Override
    public void onStreamPrepared() {

    }

    @Override
    public void onStreamEnded() {

    }

    @Override
    public void onStreamError() {

        //一分钟内出错达到5次时提示网络错误
        long now = System.currentTimeMillis();
        // The window is timed from its first error, because lastErrorTime is set only when a
        // window opens. Example: errors at 0 s, 10 s, 20 s, 30 s and 40 s give counts 1 to 5. The
        // fifth shows the message, and so does each further error until 60 s have passed. An error
        // at 70 s restarts the count at 1.
        if ((now - lastErrorTime) > 60 * 1000) {
            errorCount = 1;
            lastErrorTime = now;
        } else {
            errorCount++;
            if (errorCount >= 5) {
                LiveEventHelper.showError(context.getString(R.string.live_neterror), controller);
            }
        }
    }

    @Override
    public void onStreamEvent(Map<String, String> event) {
        //dispatch player event
        LiveEventHelper.handleEvent(event, controller);
    }

    @Override
    public void onStreamMessage(String message) {
        // The translation panel may be missing even when chatPanel exists.
        if (chatPanel != null && chatPanel.getTranslateHolder() != null) {
            chatPanel.getTranslateHolder().showVoiceResult(message);
        }
    }

    public void refreshLiveInfo() {
        if (chatPanel != null) {
            chatPanel.refreshTranslateHolder();
        }
    }

    @Override
    public void onStreamRefresh() {
        // Runs the same refresh the constructor runs for the listed brands.
        refreshLiveInfo();
    }

    @Override
    public void onStreamBlocked() {
        // When the stream blocks, stops the translate holder's animation, under the same null
        // checks as onStreamMessage.
        if (chatPanel != null && chatPanel.getTranslateHolder() != null) {
            chatPanel.getTranslateHolder().postStopAnimation();
        }
    }

    public void onRoomFinished(RoomFinishModel finishModel) {
        if (finishPage != null) {
            // The finish page draws itself over rootView using the finish model.
            finishPage.showFinish(finishModel, rootView);
        }
    }

    @Override
    public void onWatchModeChanged(boolean isFront) {
        // The presenter base handles the change first; playback is then enabled only while isFront
        // is true.
        super.onWatchModeChanged(isFront);
        if (streamPlayer != null) {
            streamPlayer.setPlaybackEnabled(isFront);
        }
    }

    /**
     * Both dialog buttons send the same message 1002, so either choice leads to the same outcome.
     */
    public void showForbiddenDialog() {
        new DialogHelper(context).showAlertResDialog(R.string.hint, R.string.livestart_forbidden,
                R.string.cancel, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.sendEmptyMessage(1002);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.sendEmptyMessage(1002);
                    }
                });
    }
}
