package com.ixdevex.uplive.live.start;

import android.os.Message;

import com.ixdevex.log.Logger;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.chatroom.LiveRoomHandler;
import com.ixdevex.uplive.live.manager.ShareController;
import com.ixdevex.uplive.live.view.LiveShowView;
import com.ixdevex.uplive.model.live.RoomFinishModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Controller of the anchor's live screen (LiveShowActivity). It is the room controller with
 * LiveShowView as its page: it joins the chat of the room passed as the "roominfo" extra, hands
 * the anchor's buttons to the stream and ends the live.
 */
public class LiveView extends LiveRoomHandler {
    public LiveShowView presenter;
    private ShareController shareController;

    public LiveView(BaseActivity activity) {
        super(activity);
        presenter = new LiveShowView(this, activity.getLayoutInflater(), null);
        // The anchor's own entry and exit are not shown as a viewer's.
        presenter.setAnchorId(UserSession.getUserId());
        setView(presenter);
        // The panels are set for the anchor's side.
        presenter.onPresenterVisibility(true);
        shareController = new ShareController(this);

        RoomInfoModel roomInfo = activity.getIntent().getParcelableExtra("roominfo");
        if (roomInfo != null) {
            sendMessage(obtainMessage(101, roomInfo));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // The voice button: obj is true while the voice is on.
                presenter.setAudioMuted(!(Boolean) msg.obj);
                break;
            case 1001:
                // The camera button: the stream turns to the other camera.
                presenter.switchCamera();
                break;
            case 1002:
                // Ends the live: the stream stops and the room is quit; 3006 brings its totals.
                presenter.stopStream();
                if (roomInfo != null) {
                    showLoading();
                    shareController.cancelRoom(roomInfo.getRoomId());
                } else {
                    presenter.onRoomFinished(null);
                }
                break;
            case 1004:
                saveBeauty((Boolean) msg.obj);
                break;
            case 2006:
                // The translate switch; the page passes it on to the stream.
                presenter.onWatchModeChanged((Boolean) msg.obj);
                break;
            case 3006:
                hideLoading();
                // The chat room is left before the finish page shows the totals (null keeps them
                // empty).
                release();
                presenter.onRoomFinished((RoomFinishModel) msg.obj);
                break;
            case 3001:
                // The chat server closed the anchor's connection: whether the room was stopped
                // comes back as 4002 (forbidden) or 1002 (ended).
                if (roomInfo != null) {
                    roomPresenter.checkRoomDisabled(roomInfo.getRoomId());
                }
                break;
            case 4002:
                presenter.showForbiddenDialog();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Keeps the beauty choice in the stored stream settings, which the next show starts with.
     */
    private void saveBeauty(boolean beautyOn) {
        DbManager db = UserSession.getDbManager(UserSession.getUserId());
        if (db == null) {
            return;
        }
        try {
            StreamParamsModel params = db.findFirst(StreamParamsModel.class);
            if (params == null) {
                params = new StreamParamsModel();
            }
            params.setOpenBeautity(beautyOn);
            db.saveOrUpdate(params);
        } catch (DbException e) {
            Logger.logException(e);
        }
    }
}
