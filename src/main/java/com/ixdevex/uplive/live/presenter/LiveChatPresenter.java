package com.ixdevex.uplive.live.presenter;

import android.text.TextUtils;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.RequestSender;
import com.ixdevex.uplive.init.api.request.RequestSenderImpl;
import com.ixdevex.uplive.live.chatroom.RoomRequestPresenter;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.GiftListResponse;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.RoomConfigInfoModel;
import com.ixdevex.uplive.model.live.RoomDisableReasonModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.proto.ProfileGet;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.proto.RoomAdminShutup;
import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;
import com.ixdevex.uplive.proto.RoomNormalInto;

/**
 * The live room's requests: the room, share, report, translation and sensitive words of
 * RoomRequestPresenter, plus the gifts, follows, profiles and room admin. Each answer goes to the
 * controller as a message code; a network error is 10000.
 */
public class LiveChatPresenter extends RoomRequestPresenter {
    private RequestSender requestSender;
    /** The signed-in user; a load of this user's profile also refreshes the session's copy. */
    private long userId;

    public LiveChatPresenter(BaseController controller) {
        super(controller);
        requestSender = new RequestSenderImpl(controller.getActivity());
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Loads the gift list (2001), which the chat lines and effects of gifts need.
     */
    public void initData() {
        liveService.getGiftList(new ResponseCallback<GiftListResponse>() {
            @Override
            public void onResponse(GiftListResponse response) {
                controller.sendMessage(controller.obtainMessage(2001, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Loads the gift list again (the gift panel opened without gifts).
     */
    public void refresh() {
        initData();
    }

    /**
     * A viewer enters a room on the air: 101 with what is needed to join its chat, or the room's
     * end (3007) when it is no longer on the air.
     */
    public void enterRoom(final long roomId) {
        roomService.enterRoom(RoomNormalInto.Request.newBuilder().setRoomId(roomId).build(), new ResponseCallback<RoomInfoModel>() {
            @Override
            public void onResponse(RoomInfoModel response) {
                if (response != null && ResultResponse.Code.SC_SUCCESS == response.getCode()) {
                    controller.sendMessage(controller.obtainMessage(101, response));
                } else {
                    loadRoomEnd(roomId);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * What the room shows on entry: its configuration (2011) and its notice (2010).
     */
    public void loadRoomConfig() {
        roomService.getRoomConfig(new ResponseCallback<RoomConfigInfoModel>() {
            @Override
            public void onResponse(RoomConfigInfoModel response) {
                if (response != null) {
                    controller.sendMessage(controller.obtainMessage(2011, response));
                    if (!TextUtils.isEmpty(response.getNotice())) {
                        controller.sendMessage(controller.obtainMessage(2010, response.getNotice()));
                    }
                }
            }
        }, null);
    }

    /**
     * Whether and how the room ended, with its viewers and time on the air (3007).
     */
    public void loadRoomEnd(long roomId) {
        roomService.getRoomDisabled(RoomAnchorDisabledGet.Request.newBuilder().setRoomId(roomId).build(), new ResponseCallback<RoomDisableReasonModel>() {
            @Override
            public void onResponse(RoomDisableReasonModel response) {
                if (response != null) {
                    controller.sendMessage(controller.obtainMessage(3007, response));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * The profile of a user as seen in the room (1015, with arg1 passed back).
     */
    public void loadProfile(final long uid, final int arg1) {
        requestSender.getChatRoomProfile(ProfileGet.Request.newBuilder().setUid(uid).build(), new ResponseCallback<ProfileModel>() {
            @Override
            public void onResponse(ProfileModel response) {
                if (response != null && uid == userId) {
                    UserSession.setProfile(response);
                }
                controller.sendMessage(controller.obtainMessage(1015, arg1, 0, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Buys what the request names (a gift, danmu, translation or catch); the request comes back
     * with the mall's answer (1014).
     */
    public void buyGift(final LiveGiftRequest request) {
        liveService.sendGift(request.getRequest(), new ResponseCallback<LiveGiftRequest.Response>() {
            @Override
            public void onResponse(LiveGiftRequest.Response response) {
                request.setResponse(response);
                controller.sendMessage(controller.obtainMessage(1014, request));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Asks the mall again for the answer of the request's transaction (1031).
     */
    public void sendGift(final LiveGiftRequest request) {
        liveService.getGiftSendResult(request.getSendRequest(), new ResponseCallback<LiveGiftRequest.Response>() {
            @Override
            public void onResponse(LiveGiftRequest.Response response) {
                request.setResponse(response);
                controller.sendMessage(controller.obtainMessage(1031, request));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * 1019 with the answer, arg1 passed back.
     */
    public void follow(FollowUserAdd.Request request, final int arg1) {
        requestSender.follow(request, new ResponseCallback<LiveAttentionResponse>() {
            @Override
            public void onResponse(LiveAttentionResponse response) {
                if (response != null) {
                    controller.sendMessage(controller.obtainMessage(1019, arg1, 0, response));
                } else {
                    controller.sendEmptyMessage(10000);
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    public void unfollow(FollowUserUnfollow.Request request) {
        requestSender.unfollow(request, new ResponseCallback<LiveAttentionResponse>() {
            @Override
            public void onResponse(LiveAttentionResponse response) {
                if (response != null) {
                    controller.sendMessage(controller.obtainMessage(1021, response));
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * An admin mutes users in the room: 1036 with the answer, 1037 when it cannot be asked.
     */
    public void shutUp(RoomAdminShutup.Request request) {
        roomService.shutUp(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                controller.sendMessage(controller.obtainMessage(1036, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(1037);
            }
        });
    }

    /**
     * An admin stops an anchor: 1039 with the answer, 1040 when it cannot be asked.
     */
    public void disableAnchor(RoomAdminDisabledAnchor.Request request) {
        roomService.disableAnchor(request, new ResponseCallback<ResponseBaseModel>() {
            @Override
            public void onResponse(ResponseBaseModel response) {
                controller.sendMessage(controller.obtainMessage(1039, response));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Object error) {
                controller.sendEmptyMessage(1040);
            }
        });
    }
}
