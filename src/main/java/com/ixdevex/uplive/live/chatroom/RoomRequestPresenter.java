/*
 * Sends room, share, report, sensitive-word and translation requests on behalf of a
 * BaseController, and reports each outcome back as a Message with a numeric what code, which the
 * controller handles in handleMessage. Network errors from createRoom, shareActivity, reportUser
 * and shareActivityDiamond all post 10000. The sensitive-word sync only logs its errors, and
 * checkRoomDisabled ignores them. The sensitive-word sync runs on its own thread and keeps its
 * last update time in SharedPreferences. A translation ends with message 2008 for any non-null
 * request, whether it succeeds, fails or has no text.
 */
package com.ixdevex.uplive.live.chatroom;

import android.content.SharedPreferences;

import com.ixdevex.log.Logger;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.pplive.LiveConfig;
import com.ixdevex.pptranslate.GoogleTranslator;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BasePresenter;
import com.ixdevex.uplive.config.LocaleManager;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.user.service.ProfileSetRequest;
import com.ixdevex.uplive.init.user.service.ReportService;
import com.ixdevex.uplive.live.service.LiveService;
import com.ixdevex.uplive.live.service.LiveServiceImpl;
import com.ixdevex.uplive.live.service.RoomService;
import com.ixdevex.uplive.live.service.RoomServiceImpl;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomDisableReasonModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.model.live.TranslateRequest;
import com.ixdevex.uplive.proto.ActivityShareDiamond;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ReportAdd;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;
import com.ixdevex.uplive.proto.SensitiveWordsList;
import com.ixdevex.uplive.util.EditTextUtils;
import com.ixdevex.uplive.zibo.R;

import java.io.IOException;

import org.xutils.DbManager;

public class RoomRequestPresenter extends BasePresenter {
    public GoogleTranslator translator;
    /**
     * Opened in the constructor for the user id in the session at that moment.
     */
    public DbManager db;
    protected LiveService liveService;
    protected RoomService roomService;
    protected ReportService reportService;
    /**
     * Receives every result message this presenter sends.
     */
    protected BaseController controller;

    public RoomRequestPresenter(BaseController controller) {
        super(controller);
        this.controller = controller;
        liveService = new LiveServiceImpl(controller.getActivity());
        roomService = new RoomServiceImpl(controller.activity);
        reportService = new ProfileSetRequest(controller.activity);
        db = UserSession.getDbManager(UserSession.getUserId());
        translator = new GoogleTranslator();
    }

    /**
     * The target language until setLanguage is called.
     */
    private String language = "en";

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Keeps the part before the first hyphen: "zh-CN" gives "zh", and "en" stays "en".
     */
    public String getLanguageCode() {
        return language.split("-")[0];
    }

    /**
     * A null request sends nothing. Empty text is returned at once as 2008 without calling the
     * translator.
     */
    public void translate(final TranslateRequest translateRequest) {
        if (null != translateRequest) {
            if (EditTextUtils.isEmpty(translateRequest.getText())) {
                controller.sendMessage(controller.obtainMessage(2008, translateRequest));
            } else {
                // Translates from the app's current locale language to the short code from
                // getLanguageCode.
                translator.translate(translateRequest.getText(), LocaleManager.getCurrentLocale().getLanguage(), getLanguageCode(), new GoogleTranslator.onResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        translateRequest.setTranslateResult(response);
                        controller.sendMessage(controller.obtainMessage(2008, translateRequest));
                    }

                    @Override
                    public void onError(IOException e) {
                        // The error may arrive as null, so it is logged only when present.
                        if (null != e) {
                            Logger.logException(e);
                        }
                        // On failure the result is an empty string, so the receiver of 2008 still
                        // gets its request back.
                        translateRequest.setTranslateResult("");
                        controller.sendMessage(controller.obtainMessage(2008, translateRequest));
                    }
                });
            }
        }
    }

    public void createRoom() {
        // The live type comes from LiveConfig.liveType. A null response sends nothing. No
        // permission posts 4002, grade too low posts 1034 with the response, and any other code,
        // including other failures, posts 101 with the room info.
        roomService.createRoom(RoomAnchorCreate.Request.newBuilder().setLiveType(LiveConfig.liveType).build(), new ResponseCallback<RoomInfoModel>() {

            @Override
            public void onResponse(RoomInfoModel response) {
                if (null != response) {
                    if (response.getCode() == ResultResponse.Code.SC_LIVE_ROOM_NO_PERMISSION) {
                        controller.sendEmptyMessage(4002);
                    } else if (ResultResponse.Code.SC_LIVE_ROOM_USER_GRADE_NOT_ENOUGH == response.getCode()) {
                        controller.sendMessage(controller.obtainMessage(1034, response));
                    } else {
                        controller.sendMessage(controller.obtainMessage(101, response));
                    }
                }
            }
        }, new ErrorCallback() {

            @Override
            public void onError(Object error) {
                // The error is logged with toString before 10000 is posted, so a null error object
                // would not get this far.
                Logger.log("chatroom", error.toString());
                controller.sendEmptyMessage(10000);
            }
        });

    }

    public void shareActivity(final LiveShare.Request request) {
        liveService.share(request, new ResponseCallback<LiveShareResponse>() {
            @Override
            public void onResponse(LiveShareResponse response) {
                // A null response sends nothing; only a non-null result reaches the controller as
                // 1023.
                if (null != response) {
                    controller.sendMessage(controller.obtainMessage(1023, response));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    public void reportUser(long zid, String recentMessages) {
        // The reason text is the localized report label, then " : ", then the user's recent messages.
        reportService.report(ReportAdd.Request.newBuilder().setAccusedId(zid).setReason(controller.getStringById(R.string.live_report) + " : " + recentMessages).build(), new ResponseCallback<ResultResponse.Code>() {
            @Override
            public void onResponse(ResultResponse.Code response) {
                // Any result code, success or not, is forwarded as 1029; the receiver decides what
                // to show.
                controller.sendMessage(controller.obtainMessage(1029, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });

    }

    /**
     * With reset, the stored updateTime is set to 0 and the request asks from time 0. Without it,
     * the stored time is sent, which is 0 if none was ever saved. The response body is not read
     * here; a success code only posts 1041.
     */
    public void syncSensitiveWords(final boolean reset) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long sensitiveWordsSetTimeOld = 0;
                SharedPreferences shared = controller.getActivity().getSharedPreferences("senstiveword", 0);
                if (reset) {
                    // commit writes synchronously, which is acceptable because this runs on the
                    // background thread.
                    shared.edit().putLong("updateTime", 0).commit();
                } else {
                    sensitiveWordsSetTimeOld = shared.getLong("updateTime", 0);
                }
                liveService.getSensitiveWords(SensitiveWordsList.Request.newBuilder().setLastTime(sensitiveWordsSetTimeOld).build(), new ResponseCallback<ResponseBaseModel>() {
                    @Override
                    public void onResponse(ResponseBaseModel response) {
                        if (null != response && ResultResponse.Code.SC_SUCCESS == response.getCode()) {
                            controller.sendEmptyMessage(1041);
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(Object error) {
                        Logger.log("error", "getSenstiveWords onErrorResponse");
                    }
                });
            }
        }).start();
    }

    /**
     * FORCE_DISABLED posts 4002 and DISABLED posts 1002, which LiveRoomHandler handles by leaving
     * the room. Any other status, a null response or an error sends nothing.
     */
    public void checkRoomDisabled(long roomId) {
        roomService.getRoomDisabled(RoomAnchorDisabledGet.Request.newBuilder().setRoomId(roomId).build(), new ResponseCallback<RoomDisableReasonModel>() {
            @Override
            public void onResponse(RoomDisableReasonModel response) {
                if (null != response) {
                    if (response.getStatus() == RoomAnchorDisabledGet.Status.FORCE_DISABLED) {
                        controller.sendEmptyMessage(4002);
                    } else if (response.getStatus() == RoomAnchorDisabledGet.Status.DISABLED) {
                        controller.sendEmptyMessage(1002);
                    }
                }
            }
        }, new ErrorCallback() {

            @Override
            public void onError(Object error) {

            }
        });
    }

    public void shareActivityDiamond(final ActivityShareDiamond.Request request) {
        liveService.shareActivityDiamond(request, new ResponseCallback<ShareActivityResponse>() {
            @Override
            public void onResponse(ShareActivityResponse response) {
                // The response is forwarded as 2004 even when it is null, unlike shareActivity.
                controller.sendMessage(controller.obtainMessage(2004, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });

    }
}
