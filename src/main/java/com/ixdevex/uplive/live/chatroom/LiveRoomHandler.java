/*
 * Turns numbered Android messages into chat-room work: request codes go to the LiveChatPresenter,
 * and result codes go to the LiveRoomPresenter view that setView attached. Message 101 brings the
 * RoomInfoModel. initRoom then builds the user's identity from UserSession and the room address
 * from that model, connects GarudaClient with a listener, and loads the room config. The listener
 * passes each chat packet to the view. It reacts to some status types by logging in again or
 * asking for a new room. release drops the listener and disconnects. A user fight that arrives in
 * the room config before any view is attached is held in pendingUserFight until setView delivers
 * it.
 */
package com.ixdevex.uplive.live.chatroom;

import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;
import com.ixdevex.im.ChatPacket;
import com.ixdevex.im.ChatRoomListener;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.im.RoomAddress;
import com.ixdevex.im.UserInfo;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.login.mobile.LoginModel;
import com.ixdevex.uplive.live.model.AnimationUserModel;
import com.ixdevex.uplive.live.model.EnteroomModel;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.presenter.LiveChatPresenter;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.GiftListResponse;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.LiveSensitiveWord;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomConfigInfoModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.model.live.TranslateRequest;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.ActivityShareDiamond;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.proto.RoomAdminShutup;
import com.ixdevex.uplive.proto.UserLogin;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.EditTextUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.List;

import org.xutils.ex.DbException;

public class LiveRoomHandler extends BaseController {
    /**
     * Kept only when applyRoomConfig runs while roomView is still null; setView hands it to the
     * view later.
     */
    ConnectorUserNew.UserFight pendingUserFight;
    /**
     * Assigned only in setView, and only for a LiveRoomPresenter view; the roomView cases of
     * handleMessage and the chat listener use it without a null check.
     */
    LiveRoomPresenter roomView;
    /**
     * Built with this controller as its target, so its results come back here as messages.
     */
    protected LiveChatPresenter roomPresenter = new LiveChatPresenter(this);
    protected RoomInfoModel roomInfo;
    /**
     * Used only by the listener, to log in again when status type 21 arrives.
     */
    LoginModel loginPresenter = new LoginModel(this);
    /**
     * Defaults to true; onStatusChanged reads it for status type 22 to choose between asking for a
     * new room and posting 1026.
     */
    private boolean isAutoRejoin = true;
    /**
     * Set by initRoom for each connect and cleared by release.
     */
    private ChatRoomListener connectionListener;
    /**
     * Set once a full resync of the sensitive words was asked for, so a short list is not
     * resynced again and again.
     */
    private boolean sensitiveWordsReset;

    /**
     * Order here: a sensitive-word sync without reset (it starts from the stored update time),
     * then presenter data, then the user id from UserSession.
     */
    public LiveRoomHandler(@NonNull BaseActivity activity) {
        super(activity);
        roomPresenter.syncSensitiveWords(false);
        roomPresenter.initData();
        bindUser();
    }

    /**
     * Same start-up as the other constructor, plus an extra presenter refresh before the user id
     * is bound.
     */
    public LiveRoomHandler(ActivityContext activityContext, LayoutInflater inflater, ViewGroup container) {
        super(activityContext, inflater, container);
        roomPresenter.syncSensitiveWords(false);
        roomPresenter.initData();
        roomPresenter.refresh();
        bindUser();
    }

    public void bindUser() {
        // Called by both constructors; call it again if the session user changes, or the presenter
        // keeps the old id.
        roomPresenter.setUserId(UserSession.getUserId());
    }

    public void setAutoRejoin(boolean autoRejoin) {
        isAutoRejoin = autoRejoin;
    }

    @Override
    public void setView(BaseView view) {
        super.setView(view);
        // Only a LiveRoomPresenter view is kept in roomView, and the cases below that use roomView rely
        // on this having happened. pendingUserFight is not cleared here, so each later setView
        // with such a view delivers it again.
        if (view instanceof LiveRoomPresenter) {
            roomView = (LiveRoomPresenter) view;
            if (pendingUserFight != null) {
                roomView.onPokemonEnter(pendingUserFight);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes that begin an action call roomPresenter, and codes that carry a result call
        // roomView; any code not listed falls to default and is ignored.
        switch (msg.what) {
            case 101: {
                //request获取直播房间对应的聊天房间信息成功后
                initRoom((RoomInfoModel) msg.obj);
                break;
            }
            case 1002: {
                // Leaves the room: the chat is closed and the screen ends.
                release();
                activity.finish();
                break;
            }
            case 1003: {
                roomView.onPresenterVisibility((Boolean) msg.obj);
                break;
            }
            case 1008: {
                roomView.setOnlineVisible((Boolean) msg.obj);
                break;
            }
            case 1009: {
                roomView.showAnimation(msg.arg1, (AnimationUserModel) msg.obj);
                break;
            }
            case 1010: {
                roomView.addHeart((Integer) msg.obj);
                break;
            }
            case 1011: {
                roomView.onGiftMessage((LiveMsgModel) msg.obj);
                break;
            }
            case 1012: {
                // The user id travels in obj and arg1 is passed through; a later 1015 reads arg1
                // again.
                roomPresenter.loadProfile((long) msg.obj, msg.arg1);
                break;
            }
            case 1013: {
                roomPresenter.buyGift((LiveGiftRequest) msg.obj);
                break;
            }
            case 1014: {
                // 1014 ends the loading indicator before showing the gift; 1031 shows the same
                // result without touching the loading indicator.
                hideLoading();
                roomView.onGiftBought((LiveGiftRequest) msg.obj);
                break;
            }
            case 1015: {
                //绑定个人信息
                roomView.onProfileLoaded((ProfileModel) msg.obj, msg.arg1 != 1);
                break;
            }
            case 1016: {
                roomView.insertMention((String) msg.obj);
                break;
            }
            case 1017: {
                roomView.onLiveMessage((LiveMsgModel) msg.obj);
                break;
            }
            case 1018: {
                //开始关注
                showLoading();
                roomPresenter.follow((FollowUserAdd.Request) msg.obj, msg.arg1);
                break;
            }
            case 1019: {
                //关注成功之后
                hideLoading();
                // Hides the loading indicator that 1018 showed. Unfollow (1020 and 1021) shows no
                // loading at all.
                roomView.onAttentionSuccess((LiveAttentionResponse) msg.obj);

                break;
            }
            case 1020: {
                roomPresenter.unfollow((FollowUserUnfollow.Request) msg.obj);
                break;
            }
            case 1021: {
                roomView.onUnattentionSuccess((LiveAttentionResponse) msg.obj);
                break;
            }
            case 1022: {
                showLoading();
                roomPresenter.shareActivity((LiveShare.Request) msg.obj);
                break;
            }
            case 1023: {
                hideLoading();
                roomView.onShareResponse((LiveShareResponse) msg.obj);
                break;
            }
            case 1027: {
                roomView.releaseResources();
                break;
            }
            case 1028: {
                // The view supplies this user's recent chat text, which becomes part of the report
                // reason.
                long zid = (long) msg.obj;
                roomPresenter.reportUser(zid, roomView.getRecentUserMessages(zid));
                break;
            }
            case 1029: {
                ResultResponse.Code response = (ResultResponse.Code) msg.obj;
                // Only SC_SUCCESS gives feedback; any other result code is dropped without a
                // message.
                if (ResultResponse.Code.SC_SUCCESS == response) {
                    showToast(R.string.profile_report_success);
                }
                break;
            }
            case 1030: {
                roomPresenter.sendGift((LiveGiftRequest) msg.obj);
                break;
            }
            case 1031: {
                roomView.onGiftBought((LiveGiftRequest) msg.obj);
                break;
            }
            case 1032: {
                roomView.closeChatInput();
                break;
            }
            case 1033: {
                roomView.onProfileUpdated((ProfileModel) msg.obj);
                break;
            }
            case 1035: {
                // 管理员禁言
                roomPresenter.shutUp((RoomAdminShutup.Request) msg.obj);
                break;
            }
            case 1036: {
                // Goes through the view's profile popup rather than the view itself, as 1039 does
                // below.
                roomView.profilePopup.onShutupResult((ResponseBaseModel) msg.obj);
                break;
            }
            // Two codes share one failure toast.
            case 1037:
            case 1040: {
                showToast(R.string.live_shutup_fail);
                break;
            }
            case 1038: {
                // 管理员踢人
                roomPresenter.disableAnchor((RoomAdminDisabledAnchor.Request) msg.obj);
                break;
            }
            case 1039: {
                roomView.profilePopup.onForbidResult((ResponseBaseModel) msg.obj);
                break;
            }
            case 1041: {
                // RoomRequestPresenter.syncSensitiveWords posts this code after a successful sync,
                // so the word list is reread from the database.
                loadSensitiveWords();
                break;
            }
            case 1042: {
                // The list arrives in obj without a type check; it replaces the words
                // EditTextUtils filters by.
                EditTextUtils.setSensitiveWords((List<LiveSensitiveWord>) msg.obj);
                break;
            }
            case 2005: {
                roomPresenter.refresh();
                break;
            }
            case 2006: {
                // The translate switch of the bottom bar, which already shows or hides the
                // translation; a controller with a stream (LiveView) passes it on to the stream.
                break;
            }
            case 2001: {
                roomView.onGiftListLoaded((GiftListResponse) msg.obj);
                break;
            }
            case 2002: {
                roomView.chatPanel.dispatchMessage((LiveMsgModel) msg.obj);
                break;
            }
            case 2003: {
                roomPresenter.shareActivityDiamond((ActivityShareDiamond.Request) msg.obj);
                break;
            }
            case 2004: {
                roomView.onShareActivity((ShareActivityResponse) msg.obj);
                break;
            }
            case 2007: {
                // 翻译命令
                roomPresenter.translate((TranslateRequest) msg.obj);
                break;
            }
            case 2008: {
                // 翻译结果回调
                roomView.sendTranslate((TranslateRequest) msg.obj);
                break;
            }
            case 2009: {
                // The int in obj is combined with the current user's nickname and avatar from
                // UserSession.
                roomView.showEnterRoom( new EnteroomModel((int) msg.obj, UserSession.getNickname(), UserSession.getAvatarUrl()));
                break;
            }
            case 2010: {
                roomView.chatPanel.showNotice((String) msg.obj);
                break;
            }
            case 2011: {
                applyRoomConfig((RoomConfigInfoModel) msg.obj);
                break;
            }
            case 2012: {
                roomView.showPokemonTimeLeft((Integer) msg.obj);
                break;
            }
            case 2013: {
                roomView.setGiftEffect((Boolean) msg.obj);
                break;
            }
            case 10002: {
                // Reconnects with the room info that the last initRoom stored.
                initRoom(roomInfo);
                break;
            }
            case 10000: {
                //房间直播请求错误
                hideLoading();
                showToast(R.string.net_error);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Does something only when the config carries a user fight: it goes straight to the view if
     * one is attached, otherwise it is stored until setView runs.
     */
    public void applyRoomConfig(@NonNull RoomConfigInfoModel config) {
        if (null != config.getUserFight()) {
            if (null != roomView) {
                roomView.onPokemonEnter(config.getUserFight());
            } else {
                pendingUserFight = config.getUserFight();
            }
        }
    }

    /**
     * Reads every stored LiveSensitiveWord row for the session user on a new thread, so the
     * database read stays off the message thread.
     */
    public void loadSensitiveWords() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<LiveSensitiveWord> sensitiveWords = UserSession.getDbManager(UserSession.getUserId()).findAll(LiveSensitiveWord.class);
                    // Fewer than 100 rows, including none, forces one full resync with reset; a list
                    // that stays short after it is used as it is.
                    if (!sensitiveWordsReset && (AppUtils.isListEmpty(sensitiveWords) || sensitiveWords.size() < 100)) {
                        sensitiveWordsReset = true;
                        roomPresenter.syncSensitiveWords(true);
                    }
                    // An empty result leaves the previously set words in place instead of clearing
                    // them.
                    if (AppUtils.isListNotEmpty(sensitiveWords)) {
                        EditTextUtils.setSensitiveWords(sensitiveWords);
                    }
                } catch (DbException e) {
                    // A database error only prints the trace; no words are applied and no resync
                    // is asked for.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    public void refreshRoom() {
        // Only clears the view's panels; the chat connection is left as it is.
        roomView.clearPanels();
    }

    /*
    用直播房间信息连接对应的聊天房间
     */
    protected void initRoom(@NonNull RoomInfoModel responseObject) {
        // Stored first so that message 10002 can reconnect to the same room later.
        this.roomInfo = responseObject;
        roomView.setRoomInfo(roomInfo);
        UserInfo uidInfo = new UserInfo();
        // Profile fields get their own try, so a failure here still lets the session fields below
        // be filled in.
        try {
            ProfileModel profileModel = UserSession.getProfile();
            if (null != profileModel) {
                uidInfo.setGrade(profileModel.getGrade());
                uidInfo.setOfficialAuth(profileModel.getOfficialAuth());
                uidInfo.setQualityAuth(profileModel.getQualityAuth());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uidInfo.setAccountName(UserSession.getAccountId());
            uidInfo.setAvatar(UserSession.getAvatarUrl());
            uidInfo.setSignature(UserSession.getSignature());
            uidInfo.setUid(UserSession.getUserId());
            uidInfo.setNickname(UserSession.getNickname());
            uidInfo.setPassword(UserSession.getPassword());
            uidInfo.setCountryCode(UserSession.getCountryCode());
            uidInfo.setGender(UserSession.getGender());
            uidInfo.setLanguage(AppConfig.languageTag);
            if (null != UserSession.getProfile()) {
                // The flag is true only when the profile setting equals 1.
                uidInfo.setShowHighLevelText(UserSession.getProfile().getProfileSettingsModel().getShowHighLevelText() == 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RoomAddress addr = new RoomAddress();
        // If a getter throws, the address keeps whatever fields were set before the failure, and
        // connect still runs with it.
        try {
            addr.setIp(responseObject.getIp());
            addr.setCanLiveGrade(responseObject.getCanLiveGrade());
            addr.setLiveMsg(responseObject.getLiveMsg());
            addr.setM1(responseObject.getM1());
            addr.setPort(responseObject.getPort());
            addr.setUid(responseObject.getUid());
            addr.setUserType(responseObject.getUserType());
            addr.setRoomId(responseObject.getRoomId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener for each connect: chat packets go to the view as LiveMsgModel, and status
        // packets are matched by type.
        connectionListener = new ChatRoomListener() {
            @Override
            public void onMessage(RoomAddress roomAddr, ChatPacket msg) {
                LiveMsgModel model = new LiveMsgModel();
                model.setMsgModel(msg);
                roomView.onLiveMessage(model);
            }

            @Override
            public void onStatusChanged(RoomAddress roomAddr, ChatPacket msg) {
                switch (msg.getType()) {
                    case 21: {
                        //登录聊天房间
                        UserLogin.Request request = UserLogin.Request.newBuilder().setLoginType(1).setUid(UserSession.getUserId()).setPassword(UserSession.getPassword()).build();
                        loginPresenter.login(request);
                        break;
                    }

                    case 22: {
                        // With auto-rejoin the presenter is asked to create a room; otherwise only
                        // message 1026 is posted.
                        if (isAutoRejoin) {
                            roomPresenter.createRoom();
                        } else {
                            sendEmptyMessage(1026);
                        }
                        break;
                    }
                    case 24:
                    case 25:
                    case 26: {
                        // Three status types lead to the same message, 3001.
                        sendEmptyMessage(3001);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        // Connects first and loads the room config only after the connection has been started.
        GarudaClient.getInstance().connect(uidInfo, addr, connectionListener);
        roomPresenter.loadRoomConfig();
    }

    @Override
    public ListAdapter getAdapter() {
        // The view held by BaseController is returned as the adapter.
        return view;
    }

    public void release() {
        // Clearing the reference comes before disconnect; message 1002 calls this just before the
        // activity finishes.
        connectionListener = null;
        GarudaClient.getInstance().disconnect();
    }
}
