/*
 * Routes chat-room messages and server results from the controller to the room's panels: the top
 * user bar, the bottom chat holder, the gift animator, the profile popup, the enter-room animator
 * and an optional end page. initViews builds the panels, binds them to the root view and pushes
 * the current room and anchor flag to them, and setRoom and setAuthor push changes again later.
 * Live messages are switched by type code on the controller's thread. A gift map filled by
 * onGiftListLoaded resolves gift ids, and the stored fight filters repeated or late fight messages
 * and drives first-time hints kept per user in shared preferences.
 */
package com.ixdevex.uplive.live.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.utils.IntentLauncher;
import com.ixdevex.log.Logger;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.garuda.chatroom.protobuf.PresenceRegister;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.LiveLevelConfig;
import com.ixdevex.uplive.live.LiveToast;
import com.ixdevex.uplive.live.model.AnimationUserModel;
import com.ixdevex.uplive.live.model.EnteroomModel;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.chatroom.top.AnimationEffectView;
import com.ixdevex.uplive.live.chatroom.top.BaseEffectView;
import com.ixdevex.uplive.live.chatroom.top.EnterRoomAnimator;
import com.ixdevex.uplive.live.chatroom.top.LiveBottomHolder;
import com.ixdevex.uplive.live.chatroom.top.LiveEndPage;
import com.ixdevex.uplive.live.chatroom.top.LiveProfilePopup;
import com.ixdevex.uplive.live.chatroom.top.LiveTopPanel;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.model.live.GiftListResponse;
import com.ixdevex.uplive.model.live.GiftModel;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomEnterTextByLevel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.RoomModel;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.model.live.TranslateRequest;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.ui.DiamondListActivity;
import com.ixdevex.uplive.proto.MallGiftSendResult;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.EditTextUtils;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseView, which supplies controller and rootView. The panels exist only after initViews
 * runs, and many methods here use them without a null check, so those methods need initViews to
 * have run first.
 */
public class LiveRoomPresenter extends BaseView {

    /**
     * Every panel below is created in initViews except endPage, which only setEndPage supplies and
     * which may stay null.
     */
    protected LiveTopPanel usersPanel;
    protected LiveBottomHolder chatPanel;
    protected AnimationEffectView giftAnimator;
    protected LiveProfilePopup profilePopup;
    protected LiveEndPage endPage;
    protected EnterRoomAnimator enterRoomPanel;
    protected RoomInfoModel roomInfo;
    /**
     * The five panels that receive room updates, the anchor flag and visibility changes. It is
     * null until initViews, and notifyRoomUpdated checks for that before iterating.
     */
    private List<BaseEffectView> presenters;
    private RoomModel room;
    /**
     * Maps a user id to the wall-clock millis at which that user's enter banner was last shown.
     * isRecentlyEntered reads it to hold back a second banner within two minutes.
     */
    private Map<Long, Long> enterTimes;

    /**
     * True when the current user hosts the room, and true by default until setAuthor runs. It
     * picks the host or viewer text, and the host or viewer preference key, for fight hints.
     */
    boolean isAuthor = true;
    public String roomCode;
    /**
     * Uid of the room's anchor. 0 means it is not set yet, and onProfileLoaded treats that as
     * matching any profile.
     */
    public long anchorId;
    /**
     * Maps a gift id to its gift and is replaced whole by each successful list load. A lookup of
     * an id that is not in the latest list returns null, and the callers here treat that as an
     * unknown gift.
     */
    private Map<Integer, GiftModel> giftMap = new HashMap<>();
    /**
     * The latest fight message that was accepted. onPokemonEnter and onPokemonUpdate set it, and
     * its action decides isPokemonActive.
     */
    private ConnectorUserNew.UserFight activeFight;
    /**
     * Preferences file that holds one flag per user id, prefixed "show" or "watch", recording
     * whether the first-time fight hint has been shown.
     */
    private SharedPreferences prefs;

    public LiveRoomPresenter(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);

        // The preferences are opened on a worker thread, so prefs stays null until that thread
        // assigns it. The hint methods read it later, when a fight message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prefs = controller.getActivity().getSharedPreferences("liveHint", Context.MODE_PRIVATE);
            }
        }).start();
    }

    /**
     * The room the page shows: its panels are bound to it.
     */
    public void setRoomInfo(RoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
        // Wraps the info in a new RoomModel, so every panel is notified at once when initViews has
        // already run.
        setRoom(new RoomModel(roomInfo));
    }

    /**
     * Reports whether the end page is showing, and false until an end page is set.
     */
    public boolean isEndShowing() {
        if (endPage != null) {
            return endPage.isEndShowing();
        }
        return false;
    }

    /**
     * Returns the chat panel's recent messages for the uid, or an empty string before initViews
     * has created the chat panel.
     */
    public String getRecentUserMessages(long uid) {
        if (chatPanel != null) {
            return chatPanel.getRecentUserMessages(uid);
        }
        return "";
    }

    /**
     * Empties the chat list and refreshes the user bar. Neither panel is null-checked, so this
     * needs initViews first.
     */
    public void clearPanels() {
        chatPanel.clearMessages();
        usersPanel.refresh();
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public void setAnchorId(long anchor) {
        anchorId = anchor;
    }

    /**
     * Creates the panels with this presenter as their listener and binds the three that own fixed
     * views to the root. It then collects all five into presenters and replays state that may have
     * arrived earlier: the room, a fight found on entering, and the anchor flag. presenters must
     * be filled before notifyRoomUpdated and refreshPresenters run, or the room and flag would not
     * reach the panels.
     */
    @Override
    public void initViews() {
        enterRoomPanel = new EnterRoomAnimator(controller);
        enterRoomPanel.setListener(this);

        usersPanel = new LiveTopPanel(controller);
        usersPanel.setListener(this);
        chatPanel = new LiveBottomHolder(controller);
        chatPanel.setListener(this);
        giftAnimator = new AnimationEffectView(controller);
        giftAnimator.setListener(this);
        // The profile popup gets no listener and no bindViews call here. onProfileLoaded later
        // shows it against rootView.
        profilePopup = new LiveProfilePopup(controller);
        usersPanel.setPresenter(this);

        // The panels look up their views in the page's root.
        enterRoomPanel.bindViews(rootView);
        usersPanel.bindViews(rootView);
        chatPanel.bindViews(rootView);

        presenters = new ArrayList<>();
        presenters.add(usersPanel);
        presenters.add(chatPanel);
        presenters.add(giftAnimator);
        presenters.add(profilePopup);
        presenters.add(enterRoomPanel);

        // Created here, so isRecentlyEntered can only be used after initViews.
        enterTimes = new HashMap<>();

        notifyRoomUpdated();

        // A fight that onPokemonEnter stored before the animator existed is replayed here, because
        // onPokemonEnter skips the animator while it is null.
        if (activeFight != null) {
            giftAnimator.onUserFight(activeFight);
        }

        refreshPresenters();
    }

    /**
     * Sends nothing: it only hands the request to the chat panel so the panel shows the
     * translation result.
     */
    public void sendTranslate(TranslateRequest request) {
        chatPanel.showTranslateResult(request);
    }

    /**
     * Hides the soft keyboard for the activity, then restores the bottom button row if the chat
     * panel exists.
     */
    public void closeChatInput() {
        KeyboardUtils.hideKeyboard(controller.getActivity());
        if (chatPanel != null) {
            chatPanel.showBottomButtons();
        }
    }

    /**
     * Returns true only when the chat panel's plus content was visible and has just been folded
     * back to the bottom buttons. It returns false in every other case, including before
     * initViews.
     */
    public boolean dismissPanel() {
        boolean isChatPlusVisible = false;

        if (chatPanel != null && chatPanel.getPlusContentLayout().getVisibility() == View.VISIBLE) {
            chatPanel.showBottomButtons();
            isChatPlusVisible = true;
        }

        return isChatPlusVisible;
    }

    /**
     * Optional page. Follow results and isEndShowing reach it only after this has been called.
     */
    public void setEndPage(LiveEndPage page) {
        endPage = page;
    }

    /**
     * Stores the room and notifies the panels. Before initViews the room is kept, and initViews
     * delivers it through its own notifyRoomUpdated.
     */
    public void setRoom(RoomModel room) {
        this.room = room;
        notifyRoomUpdated();
    }

    /**
     * Does nothing while the room or the panel list is null, so calls made before initViews or
     * before any room is set are no-ops.
     */
    public void notifyRoomUpdated() {
        if (room != null && presenters != null) {
            for (BaseEffectView presenter : presenters) {
                presenter.onRoomUpdated(room);
            }
        }
    }

    public void insertMention(String content) {
        chatPanel.insertMention(content);
    }

    /**
     * Dismisses open dialogs and the popup and destroys the gift panel. Each top-level panel is
     * null-checked, but once the chat panel exists its gift and share panels are used directly.
     */
    public void releaseResources() {
        if (chatPanel != null) {
            if (chatPanel.getDialog() != null) {
                chatPanel.getDialog().dismiss();
            }
            chatPanel.giftPanel.destroy();
            chatPanel.sharePanel.dismissPop();
        }
        if (usersPanel != null) {
            if (usersPanel.getDialog() != null) {
                usersPanel.getDialog().dismiss();
            }
        }

        if (profilePopup != null) {
            profilePopup.closePopup();
        }
    }

    /**
     * With isShow set, the profile opens in the popup. Otherwise it binds the top bar and chat
     * panel only when no anchor is set (anchorId 0) or the profile is the anchor's, and gift
     * effects turn off for follow type 1 or 3 and on for any other. Example: with anchorId 42, a
     * profile with uid 7 and isShow false changes nothing.
     */
    public void onProfileLoaded(ProfileModel profile, boolean isShow) {
        if (profile != null) {
            if (isShow) {
                profilePopup.show(rootView, profile);
            } else if (anchorId == 0 || profile.getUid() == anchorId) {
                // Only the room owner's profile binds the top bar and the gift panel; a viewer's
                // reload of their own profile (after a share reward) leaves them as they are.

                giftAnimator.setShowing(profile.getFollowType() != 1 && profile.getFollowType() != 3);
                usersPanel.bindProfile(profile);

                chatPanel.onProfileUpdated(profile);
            }
        }
    }

    /**
     * Passes the inverse of visible to the top panel's animation, so setOnlineVisible(true) calls
     * animateTopPanel(false).
     */
    public void setOnlineVisible(boolean visible) {
        usersPanel.animateTopPanel(!visible);
    }

    /**
     * Hands the entry to the enter-room animator's queue.
     */
    public void showEnterRoom(EnteroomModel data) {
        enterRoomPanel.enqueueEnter(data);
    }

    /**
     * Plays the effect for the gift id with the sender's name and icon.
     */
    public void showAnimation(int giftId, AnimationUserModel user) {
        giftAnimator.playEffect(giftId, user);
    }

    /**
     * Logs the type, then posts the handling to the controller so the switch runs there. A null
     * msg skips the log but throws inside the posted block, where the catch prints the error, so
     * nothing is dispatched.
     */
    public void onLiveMessage(final LiveMsgModel msg) {
        if (msg != null) {
            Logger.log("liveMsg", " type " + msg.getType());
        }

        controller.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each type code selects the payload class that getMessage() is cast to. A
                    // mismatched payload throws ClassCastException, which the catch below prints,
                    // and that message is then dropped.
                    switch (msg.getType()) {
                        case 0:
                        case 29: {

                            ConnectorUser.UserResponse data = (ConnectorUser.UserResponse) msg.getMessage();
                            // Content holding a sensitive word is dropped unless the current user
                            // sent it; the user's own messages are always shown.
                            if (EditTextUtils.containsSensitiveWord(data.getUReq().getContent()) && UserSession.getUserId() != data.getUserInfo().getUId()) {
                                break;
                            }
                            // A bullet message flies over the video instead of joining the list.
                            if (ConnectorUser.UserReqType.USER_DANMU == data.getUReq().getUReqType()) {
                                chatPanel.onUserResponse(msg);
                                break;
                            }
                            chatPanel.dispatchMessage(msg);
                            break;
                        }
                        case 1: {

                            ConnectorUser.UserGiftResponse gift = (ConnectorUser.UserGiftResponse) msg.getMessage();
                            // The gift response carries the room's running coin total, which
                            // replaces the top bar's count before the gift is routed.
                            usersPanel.setCoins(gift.getMoneyTotal());

                            onGiftMessage(msg);

                            break;
                        }
                        // These types need no extra handling and go straight to the chat list.
                        case 2:
                        case 4:
                        case 5:
                        case 12:
                        case 27:
                        case 28:
                            chatPanel.dispatchMessage(msg);
                            break;
                        case 3: {
                            // Only the first broadcast of a command shows in chat, but every one
                            // of them sends message 1010 with argument 0 to the controller.
                            if (((ConnectorUser.UserBroadcastResponse) msg.getMessage()).getUCommandReq().getIsFirst()) {
                                chatPanel.dispatchMessage(msg);
                            }
                            controller.sendMessage(controller.obtainMessage(1010, Integer.valueOf(0)));
                            break;
                        }
                        case 6: {

                            ConnectorSystem.SystemBroadcast sysData =
                                    (ConnectorSystem.SystemBroadcast) msg.getMessage();

                            if (sysData != null && sysData.getUserInfo() != null) {

                                // The anchor's own login or logout goes only to onUserLogin or
                                // onUserLogout. Any other user's broadcast may add a system line
                                // or an entry banner and is always passed to the top panel. The
                                // online count and coins update for every non-null broadcast, the
                                // anchor's included.
                                if (anchorId == sysData.getUserInfo().getUId()) {

                                    if (ConnectorSystem.SBroadcastType.USER_LOGIN == sysData.getBType()) {
                                        onUserLogin();
                                    } else if (ConnectorSystem.SBroadcastType.USER_LOGOUT == sysData.getBType()) {
                                        onUserLogout();
                                    }
                                } else {

                                    if (ConnectorSystem.SBroadcastType.SYS_MSG == sysData.getBType()) {
                                        chatPanel.dispatchMessage(msg);
                                    } else if (ConnectorSystem.SBroadcastType.USER_LOGIN == sysData.getBType()) {

                                        GarudaMessage.UserInfo user = sysData.getUserInfo();
                                        RoomEnterTextByLevel text = LiveLevelConfig.getInstance().getEnterTextLevel(user.getUserGrade(), controller.getActivity());

                                        // No banner or chat line appears when the level config has
                                        // no enter text for the user's grade.
                                        if (user != null && text != null) {

                                            // The banner, the chat line tagged with the enter text
                                            // and the timestamp come together, and only on a
                                            // non-reconnect broadcast that asks for the
                                            // highlighted text. A held-back entry records no time,
                                            // so it does not restart the window. Example: shown at
                                            // 10000 ms and seen again at 100000 ms, the user is
                                            // skipped, since 90000 is at most 120000.
                                            if (!isRecentlyEntered(user.getUId())) {

                                                if (!sysData.getIsReconn() && sysData.getIsShowHighText()) {
                                                    showEnterRoom(new EnteroomModel(text.getAnimation(), user.getUserName(), user.getUserIcon()));
                                                    msg.setTag(text);
                                                    chatPanel.dispatchMessage(msg);
                                                    enterTimes.put(user.getUId(), System.currentTimeMillis());
                                                }

                                            }
                                        }
                                    }

                                    // Every non-anchor broadcast reaches the top panel, whatever
                                    // its type and whether or not a banner showed.
                                    usersPanel.onLiveMessage(msg);
                                }
                            }

                            if (sysData != null) {
                                usersPanel.setOnlineCount(sysData.getOnlineTotal());
                                usersPanel.setCoins(sysData.getMoneyTotal());
                            }
                            break;
                        }
                        case 7: {

                            ConnectorUser.UserGetOnlineResponse online = (ConnectorUser.UserGetOnlineResponse) msg.getMessage();

                            // Adds the listed users to the top bar and sets the reported online
                            // total.
                            usersPanel.addUsers(online.getUserInfoList());
                            usersPanel.setOnlineCount(online.getOnlineTotal());
                            break;
                        }
                        case 11: {
                            // A registration response sets coins, online count and the user list
                            // in one step.
                            final PresenceRegister.RegisterResponse data = (PresenceRegister.RegisterResponse) msg.getMessage();

                            Logger.log("LiveUsers", " regist msg size " + data.getUserInfoList().size());

                            usersPanel.setCoins(data.getMoneyTotal());
                            usersPanel.setOnlineCount(data.getOnlineTotal());
                            usersPanel.addUsers(data.getUserInfoList());
                            break;
                        }
                        // Types 30 and 31 go to the same forbid handler.
                        case 30:
                            chatPanel.handleForbidMessage(msg);
                            break;
                        case 31:
                            chatPanel.handleForbidMessage(msg);
                            break;
                        case 32:
                            chatPanel.onUserBroadcastMsg(msg);
                            break;
                        case 33:

                            // 收到精灵消息
                            onPokemonMessage(msg);
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    // An exception while handling one message is only printed, and later messages
                    // are handled as usual.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A fight message goes further only when onPokemonUpdate accepts it as new. The gifts it names
     * are then resolved from giftMap, the message goes to the chat panel synchronously, and the
     * animator is updated. Duplicates and late messages are only logged.
     */
    public void onPokemonMessage(LiveMsgModel msg) {
        if (msg != null) {

            ConnectorUserNew.UserFight fight = (ConnectorUserNew.UserFight) msg.getMessage();

            if (!onPokemonUpdate(fight)) {
                Logger.log("pokemon", "收到精灵消息 无用消息不做处理");
            } else {
                Logger.log("pokemon", "收到精灵消息 action " + fight.getAction() + " tostring " + fight.toString());

                // Only actions 2 and 3 get the fight's gift as second gift. The target gift is always set as
                // tag, and it is null if absent from giftMap.
                if (2 == fight.getAction() ||
                        3 == fight.getAction()) {
                    msg.setSecondGift(giftMap.get((int) fight.getGiftId()));
                }

                msg.setTag(giftMap.get((int) fight.getTargetGiftId()));
                chatPanel.handleMessageSync(msg);

                giftAnimator.onUserFight(fight);
            }
        }

    }

    public void onPokemonIdle(LiveMsgModel msg) {

    }


    /**
     * True when the id's last banner was shown at most 120000 ms ago (2 × 60 × 1000). An id never
     * shown gives false. Example: shown at t, asking at t + 120000 gives true and at t + 120001
     * gives false.
     */
    public boolean isRecentlyEntered(long id) {

        if (!enterTimes.containsKey(id)) {
            return false;
        }

        return System.currentTimeMillis() - enterTimes.get(id) <= 2 * 60 * 1000;
    }

    /**
     * Only a success code updates the popup, the top bar and, if set, the end page. Any other code
     * is ignored here.
     */
    public void onAttentionSuccess(LiveAttentionResponse result) {
        if (ResultResponse.Code.SC_SUCCESS == result.getCode()) {
            profilePopup.onFollowSuccess(result.getUid());
            usersPanel.onAttentionResult(result);

            if (endPage != null) {
                endPage.onFollowSuccess();
            }
        }
    }

    /**
     * Picks at most one toast hint. The first fight a user sees in their role shows the first-time
     * text, with a dialog for viewers, and records the flag. Later fights show the normal start
     * text only for action 1, and action 4 replaces any choice with the finish text. Example: a
     * host who has already seen the hint gets no toast for action 2.
     */
    public void showPokemonStart(ConnectorUserNew.UserFight fight) {
        if (fight != null) {

            String hint = null;

            Logger.log("pokemon", "收到精灵消息 start");

            if (isAuthor) {
                if (hasShownStart()) {
                    if (1 == fight.getAction()) {
                        hint = String.format(controller.getStringById(R.string.live_pokemon_start_author), fight.getUserInfo().getUserName());
                    }
                } else {
                    hint = String.format(controller.getStringById(R.string.live_pokemon_start_author_first), fight.getUserInfo().getUserName());
                    markPokemonShown();
                }
            } else {
                if (hasWatchedStart()) {
                    if (1 == fight.getAction()) {
                        hint = controller.getStringById(R.string.live_pokemon_start_users);
                    }
                } else {
                    hint = controller.getStringById(R.string.live_pokemon_start_users_first);
                    // The dialog is posted to the controller rather than shown inline, while the
                    // flag below is written right away.
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            controller.showDialogRes(R.string.hint, R.string.live_pokemon_first_hint, R.string.cancel, R.string.ok, null, null);
                        }
                    });
                    markPokemonShown();
                }
            }

            if (4 == fight.getAction()) {
                hint = controller.getStringById(R.string.live_pokemon_finish);
            }

            if (!TextUtils.isEmpty(hint)) {
                LiveToast.show(hint, controller);
            }
        }
    }

    /**
     * Each key joins a role prefix with the current user id, so every user on the device keeps
     * separate host and viewer flags. A key never written reads false.
     */
    private boolean hasShownStart() {
        return prefs.getBoolean("show" + UserSession.getUserId(), false);
    }

    private boolean hasWatchedStart() {
        return prefs.getBoolean("watch" + UserSession.getUserId(), false);
    }

    /**
     * Writes true under the key for the current role. commit saves to storage synchronously on the
     * calling thread.
     */
    public void markPokemonShown() {
        SharedPreferences.Editor editor = prefs.edit();
        if (isAuthor) {
            editor.putBoolean("show" + UserSession.getUserId(), true);
        } else {
            editor.putBoolean("watch" + UserSession.getUserId(), true);
        }
        editor.commit();
    }

    /**
     * The unfollow counterpart of onAttentionSuccess, again acting only on a success code. Here
     * the end page is told the uid.
     */
    public void onUnattentionSuccess(LiveAttentionResponse result) {
        if (ResultResponse.Code.SC_SUCCESS == result.getCode()) {
            profilePopup.onUnfollowSuccess(result.getUid());
            usersPanel.onUnattentionResult(result);

            if (endPage != null) {
                endPage.onUnfollowSuccess(result.getUid());
            }
        }
    }

    public void onShareResponse(LiveShareResponse resp) {
        chatPanel.onShareResponse(resp);
    }

    /**
     * Sets the profile as the chat panel's single target and binds nothing else, unlike
     * onProfileLoaded.
     */
    public void onProfileUpdated(ProfileModel profile) {
        chatPanel.setSingleTarget(profile);
    }

    /**
     * Passes the result to the chat panel and adds the rewarded diamonds to the gift panel's
     * balance, skipping each step whose panel is missing.
     */
    public void onShareActivity(ShareActivityResponse resp) {
        if (chatPanel != null) {
            chatPanel.onShareActivityResponse(resp);
            if (chatPanel.giftPanel != null) {
                chatPanel.giftPanel.addBalance(resp.getDiamond());
            }
        }
    }

    public void onWatchModeChanged(boolean enabled) {

    }

    /**
     * Resolves the sent gift from giftMap, sets it as the tag, and resolves the gift it was sent
     * to by its send-gift id. handleBySelf decides whether handleGift runs at the end. A sent gift
     * missing from the map is always shown in chat and passed to handleGift.
     */
    public void onGiftMessage(LiveMsgModel msg) {

        ConnectorUser.UserGiftResponse gift = (ConnectorUser.UserGiftResponse) msg.getMessage();

        GiftModel model = giftMap.get((int) gift.getUGiftReq().getGiftId());
        msg.setTag(model);

        GiftModel targetGift = giftMap.get((int) gift.getUGiftReq().getSendGiftId());

        boolean handleBySelf = true;

        // A type 9 target is attached as second gift. If the sent gift is type 2 or 6, it is
        // animated here as a transaction instead of through handleGift, and type 2 also plays its
        // own effect. Example: type 2 sent to type 9 plays both, still adds a chat line through
        // the default branch, and skips handleGift.
        if (targetGift != null && model != null) {
            if (9 == targetGift.getType()) {

                msg.setSecondGift(targetGift);

                AnimationUserModel user
                        = new AnimationUserModel(gift.getUserInfo().getUserName(), gift.getUserInfo().getUserIcon());
                if (2 == model.getType()) {
                    giftAnimator.playTransaction(user, model.getBigUrl());
                    giftAnimator.playEffect(model.getGiftId(), user);

                    handleBySelf = false;

                } else if (6 == model.getType()) {
                    giftAnimator.playTransaction(user, model.getBigUrl());


                    handleBySelf = false;
                }

            }
        }

        Logger.log("pokemon", " money total " + gift.getMoneyTotal());

        if (model != null) {

            Logger.log("pokemon", " addAnimationMsg gift type " + model.getType() + " name " + model.getName());

            // Type 7 shows in chat when no fight is active, and during a fight only when it
            // targets a type 9 gift. Type 8 returns at once, adding no chat line and skipping
            // handleGift even while handleBySelf is true. Every other type shows in chat.
            switch (model.getType()) {

                case 7:
                    if (!isPokemonActive()) {
                        Logger.log("pokemon", "当前没有精灵");
                        chatPanel.dispatchMessage(msg);
                    } else {
                        if (gift.getUGiftReq().getSendGiftId() > 0 && targetGift != null
                                && 9 == targetGift.getType()) {
                            chatPanel.dispatchMessage(msg);
                        }
                    }
                    break;
                case 8:
                    return;

                default:
                    chatPanel.dispatchMessage(msg);
                    break;
            }
        } else {
            chatPanel.dispatchMessage(msg);
        }
        if (handleBySelf) {
            // The payload is read again from msg and is the same response that was cast above.
            handleGift((ConnectorUser.UserGiftResponse) msg.getMessage());
        }
    }

    /**
     * On entering a room, the fight is stored as active only for action 1 or 2, and any other
     * action leaves activeFight unchanged. If the animator is not built yet, initViews replays the
     * stored fight.
     */
    public void onPokemonEnter(ConnectorUserNew.UserFight fight) {
        if (fight != null) {
            Logger.log("pokemon", "进入聊天室 精灵 action " + fight.getAction() + " fight " + fight.toString());
            if (2 == fight.getAction() ||
                    1 == fight.getAction()) {

                // 当前精灵进行中
                Logger.log("pokemon", "进入聊天室 发现有精灵 action " + fight.getAction() + " tostring " + fight.toString());

                activeFight = fight;

                if (giftAnimator != null) {
                    giftAnimator.onUserFight(fight);
                }
            }
        }
    }

    /**
     * Accepts a fight, makes it active and runs showPokemonStart when it is the first fight seen,
     * or when it is not older than the active one and is not a repeat. A repeat has the same
     * target transaction id as the active fight and the same action 1, 3 or 4. A repeated action 2
     * is accepted again, and an equal receive time is not counted as older.
     */
    public boolean onPokemonUpdate(ConnectorUserNew.UserFight fight) {
        boolean isValid = false;
        if (fight != null) {
            if (activeFight == null) {
                activeFight = fight;
                isValid = true;
                showPokemonStart(fight);
            } else {
                if (fight.getReceiveTime() < activeFight.getReceiveTime()) {
                    // 存在延迟消息
                    Logger.log("pokemon", "精灵延迟消息");
                } else {
                    if (fight.getTargetTransactionId().equals(activeFight.getTargetTransactionId())) {
                        if (1 == fight.getAction()) {
                            if (1 == activeFight.getAction()) {
                                // 重复的开始消息 不处理
                                Logger.log("pokemon", "精灵开始消息重复");
                                return isValid;
                            }
                        } else if (3 == fight.getAction()) {
                            if (3 == activeFight.getAction()) {
                                // 重复的结束消息 不处理
                                Logger.log("pokemon", "精灵结束消息重复");
                                return isValid;
                            }
                        } else if (4 == fight.getAction()) {
                            if (4 == activeFight.getAction()) {
                                // 重复的timeout消息 不处理
                                Logger.log("pokemon", "精灵超时消息重复");
                                return isValid;
                            }
                        }
                    }
                    activeFight = fight;
                    isValid = true;
                    // A failure in the hint is logged here and the fight stays accepted. The
                    // first-fight call above has no such guard.
                    try {
                        showPokemonStart(fight);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * A stored fight counts as active while its action is 1 or 2. A null fight or any other action
     * gives false.
     */
    public boolean isPokemonActive() {
        if (activeFight != null) {
            return 2 == activeFight.getAction() || 1 == activeFight.getAction();
        }

        return false;
    }

    /**
     * Continuous gifts are handed to the chat panel. A single gift plays its effect by gift id on
     * a runnable posted to the controller, with the sender's name and icon.
     */
    public void handleGift(final ConnectorUser.UserGiftResponse response) {

        final ConnectorUser.UserGiftRequest giftRequest = response.getUGiftReq();

        if (giftRequest.getIsContinuous()) {
            // 倒计时中不在此处理动画
            chatPanel.onGiftResponse(response);
        } else {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    showAnimation((int) giftRequest.getGiftId(),
                            new AnimationUserModel(response.getUserInfo().getUserName(), response.getUserInfo().getUserIcon()));

                }
            });
        }
    }

    public void addHeart(int num) {
        giftAnimator.addHeart();
    }

    /**
     * Acts on the response code. Success adds the price to the coins, lifts the chat limit, routes
     * by request type and stores the new diamond balance. Too little money closes the gift panel
     * and offers a dialog that opens the diamond list. A system error sends controller message
     * 1030 with a send request carrying the same transaction id. A repeated transaction is only
     * logged, and any other code shows a snackbar. A null request or response does nothing.
     */
    public void onGiftBought(LiveGiftRequest giftRequest) {

        if (giftRequest != null && giftRequest.getResponse() != null) {
            if (ResultResponse.Code.SC_SUCCESS == giftRequest.getResponse().getCode()) {

                updateGiftPrice(giftRequest);

                chatPanel.bypassChatLimit();

                // Type 0 builds a user gift in the gift panel, 1 goes to onDanmuPublished, and 2
                // to 4 send message 2007 with a translate request. Any other type gets only the
                // price and balance updates.
                switch (giftRequest.getType()) {
                    case 0:
                        chatPanel.giftPanel.buildUserGift(giftRequest);
                        break;
                    case 1:
                        chatPanel.onDanmuPublished(giftRequest);
                        break;
                    case 2:
                    case 3:
                    case 4:
                        controller.sendMessage(controller.obtainMessage(2007, new TranslateRequest(giftRequest)));

                        break;

                    default:

                        break;
                }
                UserSession.setDiamond(giftRequest.getResponse().getDiamond());
                chatPanel.giftPanel.setBalance(giftRequest.getResponse().getDiamond());

            } else if (ResultResponse.Code.SC_MALL_MONEY_NOT_ENOUGH == giftRequest.getResponse().getCode()) {

                chatPanel.giftPanel.dismiss();
                controller.showDialogRes(R.string.hint, R.string.live_no_money, R.string.cancel, R.string.live_go_buy, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IntentLauncher.launch(controller.getActivity(), DiamondListActivity.class);
                    }
                });
            } else if (ResultResponse.Code.SC_SYSTEM_ERROR == giftRequest.getResponse().getCode()) {
                giftRequest.setSendRequest(MallGiftSendResult.Request.newBuilder().setTransactionId(giftRequest.
                        getRequest().getTransactionId()).build());
                controller.sendMessage(controller.obtainMessage(1030, giftRequest));
            } else if (ResultResponse.Code.SC_MALL_TRANSACTION_REPEATED == giftRequest.getResponse().getCode()) {
                Logger.log("liveGiftBuy", " order transaction id repeat ");
            } else {
                controller.showLongSnackbarRes(R.string.live_gift_error);
            }
        }
    }

    /**
     * Adds one purchase's price to the coin total: the gift's price, 1 for request type 5, or the
     * received gift's price when the response names one found in giftMap. An unknown gift adds 0,
     * and a type 9 gift also has its count forced to 1. Example: price 50 with received gift 12
     * priced 200 adds 200, and with request type 5 it adds 1.
     */
    public void updateGiftPrice(LiveGiftRequest request) {

        GiftModel gift = giftMap.get(request.getRequest().getGiftId());
        long price = 0;
        if (gift != null) {
            price = gift.getPrice();
            if (5 == request.getType()) {
                price = 1;
            } else {

                if (request.getResponse().getReceiveGiftId() > 0) {
                    GiftModel target = giftMap.get((int) request.getResponse().getReceiveGiftId());
                    if (target != null) {
                        price = target.getPrice();
                    }
                }
            }

            if (9 == gift.getType()) {
                request.setNum(1);
            }
        }
        usersPanel.addCoins(price);
    }

    public void setGiftEffect(boolean isChecked) {
        giftAnimator.setShowing(isChecked);
    }

    /**
     * Toasts the time left for the stored fight's target gift. The host text also quotes the
     * gift's price, and the viewer text gives only the time. Nothing shows without a stored fight
     * or a known target gift.
     */
    public void showPokemonTimeLeft(int timeLeft) {
        if (activeFight != null) {
            Logger.log("pokemon", "当前精灵id " + activeFight.getTargetGiftId());
            GiftModel gift = giftMap.get((int) activeFight.getTargetGiftId());
            if (gift != null) {
                if (isAuthor) {

                    LiveToast.show(String.format(controller.getStringById(R.string.live_pokemon_time_left_hint),
                            String.valueOf(timeLeft), String.valueOf(gift.getPrice())), controller);
                } else {
                    LiveToast.show(String.format(controller.getStringById(R.string.live_pokemon_time_left_watch_hint),
                            String.valueOf(timeLeft)), controller);
                }
            }
        }
    }

    /**
     * For a host during an active fight with a known target gift, shows a confirm dialog quoting
     * the gift's price and returns true, and its OK sends message 1002 to the controller. In every
     * other case it shows nothing and returns false.
     */
    public boolean showQuitDialog() {
        if (isAuthor && isPokemonActive()) {
            GiftModel model = giftMap.get((int) activeFight.getTargetGiftId());
            if (model != null) {
                controller.showConfirmDialog(controller.getStringById(R.string.hint),
                        String.format(controller.getStringById(R.string.live_pokemon_quit_hint),
                                String.valueOf(model.getPrice())), controller.getStringById(R.string.cancel),
                        controller.getStringById(R.string.ok),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                controller.sendEmptyMessage(1002);
                            }
                        });
                return true;
            }
        }

        return false;
    }

    public void setChatLanguage(String language) {
        if (chatPanel != null) {
            chatPanel.setChatLanguage(language);
        }
    }

    /**
     * Only a successful, non-empty list replaces the gift panel's gifts and rebuilds giftMap. A
     * failed or empty response keeps the previous map, and when ids repeat the last gift listed
     * wins.
     */
    public void onGiftListLoaded(GiftListResponse response) {

        if (response != null && ResultResponse.Code.SC_SUCCESS == response.getCode() &&
                AppUtils.isListNotEmpty(response.getGiftModels())) {


            chatPanel.giftPanel.setGifts(response.getGiftModels());

            // The map is cleared first so that gifts missing from the new list no longer resolve.
            giftMap.clear();

            // gather current gifts
            for (GiftModel gift : response.getGiftModels()) {
                giftMap.put(gift.getGiftId(), gift);
            }

        }
    }

    /**
     * Stores the role and pushes it to the panels. initViews pushes the role again once the panels
     * exist.
     */
    public void setAuthor(boolean isAuthour) {
        isAuthor = isAuthour;
        refreshPresenters();
    }

    /**
     * Sends the anchor flag to each panel in the list.
     */
    public void refreshPresenters() {
        if (AppUtils.isListNotEmpty(presenters)) {
            for (BaseEffectView presenter : presenters) {
                presenter.setAnchor(isAuthor);
            }
        }
    }

    public void onUserLogin() {
    }

    /**
     * The anchor left the room's chat (the show may have ended); a viewer's page checks the room.
     */
    public void onUserLogout() {
    }

    /**
     * Forwards visibility to each panel. presenters is not null-checked here, so this needs
     * initViews first.
     */
    public void onPresenterVisibility(boolean isVisible) {
        for (BaseEffectView presenter : presenters) {
            presenter.onVisibilityChanged(isVisible);
        }
    }
}
