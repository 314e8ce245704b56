package com.ixdevex.uplive.live.manager;

import com.ixdevex.log.Logger;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.pplive.LiveConfig;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.service.LiveService;
import com.ixdevex.uplive.live.service.LiveServiceImpl;
import com.ixdevex.uplive.live.service.RoomService;
import com.ixdevex.uplive.live.service.RoomServiceImpl;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomFinishModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.TargitLanguage;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorQuit;
import com.ixdevex.uplive.proto.RoomAnchorStart;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.List;

/**
 * The anchor's room requests, from setting it up to ending it, and the stream settings it starts
 * with. Answers reach the controller as message codes; a network error is 10000.
 */
public class ShareController extends BasePresenter {
    private RoomService roomService;
    private LiveService liveService;

    public ShareController(BaseController controller) {
        super(controller);
        roomService = new RoomServiceImpl(controller.getActivity());
        liveService = new LiveServiceImpl(controller.getActivity());
    }

    /**
     * Creates the anchor's room (the open one again if there is one): 4002 when the user may not
     * broadcast, 1034 with the answer when the grade is too low, otherwise 101 with the answer.
     */
    public void requestRoomInfo() {
        roomService.createRoom(RoomAnchorCreate.Request.newBuilder().setLiveType(LiveConfig.liveType).build(), new ResponseCallback<RoomInfoModel>() {
            @Override
            public void onResponse(RoomInfoModel response) {
                if (response == null) {
                    sendEmptyMessage(10000);
                } else if (ResultResponse.Code.SC_LIVE_ROOM_NO_PERMISSION == response.getCode()) {
                    sendEmptyMessage(4002);
                } else if (ResultResponse.Code.SC_LIVE_ROOM_USER_GRADE_NOT_ENOUGH == response.getCode()) {
                    sendMessageObject(1034, response);
                } else {
                    sendMessageObject(101, response);
                }
            }
        }, new NetError());
    }

    /**
     * 1043 with the stream settings kept in the user's database, or the defaults when none were
     * kept. The caller adds what this show starts with (mirror, languages, encoding).
     */
    public void requestStreamParams() {
        StreamParamsModel params = null;
        DbManager db = UserSession.getDbManager(UserSession.getUserId());
        if (db != null) {
            try {
                params = db.findFirst(StreamParamsModel.class);
            } catch (DbException e) {
                Logger.logException(e);
            }
        }
        sendMessageObject(1043, params != null ? params : new StreamParamsModel());
    }

    /**
     * Puts the room on the air: 1025 with the answer, or with null when the service refused.
     */
    public void startRoom(RoomAnchorStart.Request request) {
        roomService.startRoom(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                boolean started = response != null && ResultResponse.Code.SC_SUCCESS == response.getCode();
                sendMessageObject(1025, started ? response : null);
            }
        }, new NetError());
    }

    /**
     * What to share for the room: 1023 with the answer.
     */
    public void shareLive(LiveShare.Request request) {
        liveService.share(request, new ResponseCallback<LiveShareResponse>() {
            @Override
            public void onResponse(LiveShareResponse response) {
                if (response != null) {
                    sendMessageObject(1023, response);
                } else {
                    sendEmptyMessage(10000);
                }
            }
        }, new NetError());
    }

    /**
     * Ends the anchor's room: 3006 with its totals, or with null when the service refused.
     */
    public void cancelRoom(long roomId) {
        roomService.quitRoom(RoomAnchorQuit.Request.newBuilder().setRoomId(roomId).build(), new ResponseCallback<RoomFinishModel>() {
            @Override
            public void onResponse(RoomFinishModel response) {
                sendMessageObject(3006, response);
            }
        }, new NetError());
    }

    /**
     * The languages the anchor's speech is translated to, comma separated: those of the
     * translation table, or Chinese and English (what the translate panel offers) when it is empty.
     */
    public String getTargetLanguages() {
        List<TargitLanguage> languages = null;
        DbManager db = UserSession.getDbManager(UserSession.getUserId());
        if (db != null) {
            try {
                languages = db.findAll(TargitLanguage.class);
            } catch (DbException e) {
                Logger.logException(e);
            }
        }
        if (languages == null || languages.isEmpty()) {
            return "zh,en";
        }
        StringBuilder codes = new StringBuilder();
        for (TargitLanguage language : languages) {
            if (codes.length() > 0) {
                codes.append(',');
            }
            codes.append(language.getLanguage());
        }
        return codes.toString();
    }

    private class NetError implements ErrorCallback {
        @Override
        public void onError(Object error) {
            Logger.log("liveStart", String.valueOf(error));
            sendEmptyMessage(10000);
        }
    }
}
