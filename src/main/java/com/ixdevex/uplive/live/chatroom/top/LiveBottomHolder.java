/*
 * Runs the bottom part of a live room screen: the chat list, the input bar, the button row, the
 * gift and share panels, the danmu switch and the translate switch. Incoming messages enter
 * through dispatchMessage. Continuous gift and fight messages are folded in foldedMessages, and
 * other lines wait in pendingMessages. A task repeating every 499 ms moves expired folds into that
 * queue and merges the queue into the shown list while the user stays at the list bottom. Typed
 * text leaves through sendCurrentText, which picks plain chat, private chat, danmu or a paid
 * translation from the mode flags. bindViews must run first, because it builds the views, both
 * lists, the fold map and the gift panel, and starts the polling.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;
import com.ixdevex.utils.ListUtils;
import com.ixdevex.log.Logger;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.LiveLevelConfig;
import com.ixdevex.uplive.live.LiveMessageSender;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.topusers.LiveMsgAdapter;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.live.widget.keybroadlayout.ResizeLayout;
import com.ixdevex.uplive.model.live.ForbidenModel;
import com.ixdevex.uplive.model.live.GiftModel;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomChatLimitByLevel;
import com.ixdevex.uplive.model.live.RoomEnterTextByLevel;
import com.ixdevex.uplive.model.live.RoomModel;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.model.live.SystemAnnouncement;
import com.ixdevex.uplive.model.live.SystemHint;
import com.ixdevex.uplive.model.live.TranslateRequest;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.widget.ImageSwitch;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Acts as the click listener for most bottom-bar views; onClick routes each view id to its action.
 */
public class LiveBottomHolder extends BaseEffectView implements View.OnClickListener {
    View liveRootView;
    ResizeLayout resizeLayout;
    ListView msgList;
    RelativeLayout inputLayout;
    EditText inputEdit;
    RelativeLayout buttonsLayout;
    RelativeLayout bottomLayout;
    Button sendButton;
    public View chatButton;
    Button voiceButton;
    Button beautyButton;
    Button cameraButton;
    Button shareButton;
    Button giftButton;
    private LinearLayout sendLayout;
    private LinearLayout plusLayout;
    DebouncedClickListener baseListener;
    private LinearLayout plusContentLayout;
    private LinearLayout translateLayout;
    private ImageSwitch transWatchSwitch;
    private Button translateButton;
    private LinearLayout danmuLayout;
    private TranslateView translateHolder;
    public GiftPanel giftPanel;
    public LiveSharePopup sharePanel;
    private LinearLayout giftsLayout;
    private RelativeLayout.LayoutParams giftLayoutParams;
    private LinearLayout danmuFrame;
    private LinearLayout unreadLayout;
    private TextView unreadText;
    private LiveMsgAdapter msgAdapter;
    private LinearLayout msgTitleLayout;
    private View coverView;
    private SimpleDraweeView msgIcon;
    private TextView msgTitle;
    private boolean msgTitleShown = false;

    private TextView danmuSwitch;   //弹幕控制器
    private boolean voiceOn = true;   //麦克风
    private boolean beautyOn = true;  //美颜
    public GiftComboPresenter giftComboPresenter;
    protected DanmuView danmuView;
    protected View rootView;
    private boolean forbidden = false;
    private boolean translateOn = false;//翻译
    private boolean translateEnabled = true;
    private boolean translateMode = false;
    private boolean translateAllowed = true; //5秒    超时后才允许点击
    private boolean danmuMode = false;        //弹幕模式
    /**
     * Lines shown by msgAdapter. Index 0 holds the chatroom warning line added in bindViews.
     */
    private List<LiveMsgModel> messages;
    /**
     * Lines received but not yet shown. They are merged into messages when the user is at the
     * bottom, taps the unread badge, or the queue reaches 500.
     */
    private List<LiveMsgModel> pendingMessages;
    private long lastSendTime = 0;
    private long tooFastCount = 0;  //连接packet 太快累积次数
    private boolean oneOnOneMode = true;    //默认显示1v
    private boolean singleTargetMode = false;  //单聊模式
    private boolean softKeyboardShown = false;
    private boolean mallShown = false;
    private boolean hasUserBroadcast = false;     //有 翻译房间广播
    private long targetUid;
    private String targetName;
    /**
     * True while the chat list is not scrolled to its last row; it holds back merging and drives
     * the unread badge.
     */
    private boolean scrolledAway = false;

    /**
     * 礼物折叠
     */
    Map<String, LiveMsgModel> foldedMessages;
    /**
     * A folded combo is released to the chat once it has had no newer update for longer than this.
     */
    private final long foldTimeoutMs = 5000;
    private int scrollState;
    private LiveListModel liveListModel;
    private LiveShareResponse shareResponse;
    private GestureDetector gestureDetector;
    private boolean chatLimitBypassed = false;
    /** Whether the user has sent a heart in this room, so only the first one is written in the chat. */
    private boolean heartSent = false;
    private GuidePopup guidePopup;

    //假数据
    int debugCounter = 1;
    boolean debugMode = false;
    boolean sharePanelShown = false;
    private String chatLanguage = "en";
    /**
     * Set to a GiftModel built with gift id 1000 in bindViews. Its id goes into danmu requests and
     * into every transaction id.
     */
    private GiftModel selectedGift;
    public LiveBottomHolder(BaseController controller) {
        super(controller);
        // Built here but only scheduled by startPolling, after bindViews has created
        // foldedMessages and the lists it reads.
        pollTask = new Runnable() {
            @Override
            public void run() {
                // Expired folds are queued first, so a combo that times out in this tick is shown
                // in the same merge.
                flushExpiredFolds();
                if (AppUtils.isListNotEmpty(pendingMessages) && !scrolledAway) {
                    // 停留在底部时把待显示消息并入列表
                    flushPendingMessages();
                }
                // Reschedules itself without end; only releaseResources removes it from the
                // controller.
                controller.postDelayed(this, 499);
            }
        };
    }


    /**
     * Only gift (type 1) and fight (type 33) messages are acted on here; other types are dropped
     * without being queued.
     */
    public void handleMessageSync(LiveMsgModel message) {
        if (message != null) {
            handleGiftOrFight(message);
        }
    }


    public void flushPendingMessages() {
        if (!AppUtils.isListEmpty(pendingMessages)) {
            // The trim below only runs after a merge, so the list can exceed MAX_MESSAGES only
            // until the next flush.
            messages.addAll(pendingMessages);
            pendingMessages.clear();
            // Drops the oldest rows from the head, warning line included, e.g. 1003 rows lose 3 to
            // leave 1000; at exactly 1000 the overflow is 0.
            if (ListUtils.isNotEmpty(messages) && messages.size() >= MAX_MESSAGES) {
                int overflow = messages.size() - MAX_MESSAGES;
                for (int i = 0; i < overflow; i++) {
                    messages.remove(0);
                }
            }
            msgAdapter.notifyDataSetChanged();
            // Jumps to the newest row, which keeps the user at the bottom so later polls keep
            // merging.
            msgList.setSelection(messages.size() - 1);
        }
    }

    LiveMsgModel lastMessage = null;
    ConnectorUser.UserRequest lastRequest = null;
    int pendingCount = 0;

    public void setLiveListModel(LiveListModel model) {
        this.liveListModel = model;
        sharePanel.setLiveListModel(model);
    }

    public void showEnterTextForLevel() {
        // Needs a logged-in profile. The line is only built when the level config has an entry for
        // the user's grade and the profile's high-level-text setting is 1.
        if (hidden || UserSession.getProfile() == null) {
            return;
        }
        RoomEnterTextByLevel enterTextLevel = LiveLevelConfig.getInstance().getEnterTextLevel(UserSession.getProfile().getGrade(), controller.getActivity());
        if (enterTextLevel != null && UserSession.getProfile().getProfileSettingsModel().getShowHighLevelText() == 1) {
            // A type 6 message is not a gift, so dispatchMessage sends it through the mute check
            // into the pending queue.
            LiveMsgModel message = new LiveMsgModel(6);
            ConnectorSystem.SystemBroadcast systemBroadcast = ConnectorSystem.SystemBroadcast.newBuilder()
                    .setUserInfo(UserSession.getUserInfo())
                    .setBType(ConnectorSystem.SBroadcastType.USER_LOGIN)
                    .build();
            message.setMessage(systemBroadcast);
            message.setTag(enterTextLevel);
            dispatchMessage(message);

            // Message 2009 carries the animation of the matched level entry to the controller.
            controller.sendMessage(controller.obtainMessage(2009, enterTextLevel.getAnimation()));   //播放动画
        }
    }

    //批量发送测试弹幕
    public void startDanmuTest() {
        showBottomButtons();
        // Posts one danmu every 100 ms. Starting from a counter of 1, it sends 999 entries and
        // stops when the counter reaches 1000.
        controller.post(new Runnable() {
            @Override
            public void run() {
                LiveGiftRequest request = new LiveGiftRequest(1);
                request.setTag("弹幕测试" + debugCounter);
                debugCounter++;
                onDanmuPublished(request);
                if (debugCounter < 1000) {
                    controller.postDelayed(this, 100);
                }
            }
        });
    }

    public void onDanmuPublished(LiveGiftRequest request) {
        // The balance refresh and the danmu send are skipped on a null request, but the input is
        // still cleared and the success event still logged.
        if (giftPanel != null && request != null) {
            giftPanel.updateBalance(request);
        }
        inputEdit.setText("");
        refreshInputHint();
        postEventKey("dm_publish_success");
        if (request != null) {
            // The danmu text is the request tag that sendTextGift set from the input.
            LiveMessageSender.sendDanmu((String) request.getTag(), controller);
        }
    }

    public void sendTextGift() {
        // Whitespace-only input sends nothing. The tag keeps the untrimmed text.
        if (!TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            LiveGiftRequest liveDanmuRequest = new LiveGiftRequest(1);
            liveDanmuRequest.setGiftModel(selectedGift, 0);
            liveDanmuRequest.setTag(inputEdit.getText().toString());
            // The request charges selectedGift once (combo 1) in the current room. roomModel must
            // already be set by onRoomUpdated.
            liveDanmuRequest.setRequest(com.ixdevex.uplive.proto.MallGiftSend.Request.newBuilder()
                    .setRoomId((int) roomModel.getRoomId())
                    .setGiftId(selectedGift.getGiftId())
                    .setComboTimes(1)
                    .setTransactionId(buildTransactionId())
                    .build());
            // Message 1013 hands the paid request to the controller. The text goes out later
            // through onDanmuPublished.
            controller.sendMessage(controller.obtainMessage(1013, liveDanmuRequest));
            inputEdit.setText("");
        }
    }

    public void showTranslateResult(TranslateRequest translateRequest) {
        if (translateRequest != null) {
            // Type 2 goes out as danmu, type 3 as room chat and type 4 as private chat to the
            // stored target. These match the types built by sendTypedGiftMessage; any other type
            // is ignored.
            switch (translateRequest.getType()) {
                case 2:
                    LiveMessageSender.sendDanmu(translateRequest.getTranslateShowStr(), controller);
                    break;
                case 3:
                    LiveMessageSender.sendChat(translateRequest.getTranslateShowStr(), controller);
                    break;
                case 4:
                    LiveMessageSender.sendSingleChat(translateRequest.getTranslateShowStr(), controller, translateRequest.getSingleTouid(), translateRequest.getSingleToName());
                    break;
            }
        }
    }

    public void setChatLanguage(String chatLanguage) {
        Logger.log("liveLanguage", chatLanguage);
        this.chatLanguage = chatLanguage;
    }

    public boolean isSameLanguage() {
        // Exact string match, so tags that differ only in region or case count as different
        // languages and send typed text down the paid translate path.
        return AppConfig.languageTag.equals(chatLanguage);
    }

    public void onUserBroadcastMsg(LiveMsgModel msgModel) {
        if (msgModel == null || msgModel.getMessage() == null) {
            return;
        }
        /**
         * pb 解开
         */
        if (msgModel.getMessage() instanceof ConnectorUserNew.UserBroadcast) {
            ConnectorUserNew.UserBroadcast userBroadcast = (ConnectorUserNew.UserBroadcast) msgModel.getMessage();
            // The translate view is created lazily, so the first broadcast can arrive before the
            // user ever opens translation.
            ensureTranslateHolder();
            translateHolder.showUserBroadcast(userBroadcast);
        }
        // Set for any non-null message, even one that is not a UserBroadcast. Once true, the
        // keyboard listener may show the input language hint.
        hasUserBroadcast = true;
    }

    /**
     * 用户消息
     *
     * @param message
     */
    public void onUserResponse(LiveMsgModel message) {
        // Assumes a non-null message carrying a UserResponse. Any other payload makes the cast
        // throw.
        ConnectorUser.UserResponse ureq = (ConnectorUser.UserResponse) message.getMessage();
        danmuView.addDanmu(ureq);
    }

    public TranslateView getTranslateHolder() {
        return translateHolder;
    }

    public LinearLayout getPlusContentLayout() {
        return plusContentLayout;
    }

    public Button getTranslateButton() {
        return translateButton;
    }


    public void hideTranslateButton() {
        // The flag changes at once, so showTranslateGuide stops at once. The view changes wait for
        // the posted runnable.
        translateEnabled = false;
        controller.post(new Runnable() {
            @Override
            public void run() {
                if (translateButton != null) {
                    translateButton.setVisibility(View.GONE);
                }
                if (translateHolder != null) {
                    translateHolder.hideTransPanels();
                }
            }
        });
    }


    public void showTranslateGuide() {
        // Guests never get the hint, and neither does anyone after hideTranslateButton.
        if (translateEnabled && !UserSession.isGuest()) {
            guidePopup.showTranslateHint(translateButton);
        }
    }

    //生成协议id
    public String buildTransactionId() {
        // Joins user id, anchor uid, selected gift id and the current millis with dashes, e.g. 7,
        // 42, 1000 and 123456 give "7-42-1000-123456". sendTypedGiftMessage also calls it, so that
        // id holds selectedGift's id rather than its own gift id.
        return UserSession.getUserId() + "-" + roomModel.getUid() + "-" + selectedGift.getGiftId() + "-" + System.currentTimeMillis();
    }

    public Map<Integer, GiftModel> getGiftMap() {
        return giftPanel.buildGiftMap();
    }

    @Override
    public void setBottomVisible(boolean bottomVisible) {
        super.setBottomVisible(bottomVisible);
        // The gift panel's top list follows the bottom bar in both states.
        giftPanel.setTopListVisible(bottomVisible);
        if (bottomVisible) {
            resizeLayout.setVisibility(View.VISIBLE);
            if (!AppConfig.languageTag.equals("vi-VN")) {  //越南语言下隐藏分享按钮
                shareButton.setVisibility(View.VISIBLE);
            }
            // The 1v1/all title only comes back if toggleMsgTitle had left it shown.
            if (msgTitleShown) {
                msgTitleLayout.setVisibility(View.VISIBLE);  //如果 1v 显示 1v 信息
            }
        } else {
            resizeLayout.setVisibility(View.GONE);   //隐藏底部view
        }
    }

    @Override
    public void onRoomUpdated(RoomModel roomModel) {
        super.onRoomUpdated(roomModel);
        // Reloads the mute state from the local database for the new room before the child views
        // are updated.
        forbidden = isForbidden();
        sharePanel.onRoomUpdated(roomModel);
        giftPanel.onRoomUpdated(roomModel);
        danmuView.onRoomUpdated(roomModel);
        msgAdapter.setRoomModel(roomModel);
    }

    /**
     * 用户面板 @insert
     *
     * @param username
     */

    public void insertMention(String username) {
        resetDanmuState();
        // Replaces any text already typed with the mention.
        inputEdit.setText("@" + username + "  "); //多空格便于 识别
        // Puts the caret after the two trailing spaces.
        inputEdit.setSelection(inputEdit.getText().toString().length());    //游标插入不会乱序
        openChatInput();    //输入 @ 数据与输入键盘同时显示
    }

    //弹幕互斥状态关闭
    public void resetDanmuState() {
        danmuMode = false;
        applyDanmuStyle();
    }

    public void onShareResponse(LiveShareResponse shareResponse) {
        this.shareResponse = shareResponse;
        sharePanel.setShareResponse(shareResponse);
    }

    public void handleForbidMessage(LiveMsgModel message) {
        if (message != null && message.getMessage() != null) {
            // Only a command whose target id equals the signed-in user's id affects this screen.
            // Mutes of other users pass through to the chat untouched.
            if (4 == message.getType()) {      //该用户在直播间禁言
                ConnectorUser.UserBroadcastResponse ban = (ConnectorUser.UserBroadcastResponse) message.getMessage();
                if (UserSession.getUserId() == ban.getUCommandReq().getRId()) {
                    KeyboardUtils.hideKeyboard(controller.getActivity());
                    // The mute is saved before the flag is set, so it survives leaving and
                    // re-entering the room until a type 31 message lifts it.
                    showForbiddenNotice();
                    forbidden = true;
                }
            }

            if (31 == message.getType()) {   //被解除禁言
                ConnectorUser.UserBroadcastResponse liftBan = (ConnectorUser.UserBroadcastResponse) message.getMessage();
                if (UserSession.getUserId() == liftBan.getUCommandReq().getRId()) {
                    clearForbiddenRecord();
                    forbidden = false;
                }
            }
        }
    }

    /**
     * Whether a mute of the user in this room is kept.
     */
    public boolean isForbidden() {
        try {
            // A mute counts only when a row exists for this exact user id and room id.
            return dbManager.selector(ForbidenModel.class).where("uid", "=", UserSession.getUserId())
                    .and("roomId", "=", roomModel.getRoomId()).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
            // A database error reads as not muted, so chat stays open.
            return false;
        }
    }

    /**
     * Tells the user of the mute and keeps it for this room, until it is lifted.
     */
    public void showForbiddenNotice() {
        controller.showLongSnackbarRes(R.string.live_was_forbiden);
        try {
            ForbidenModel model = new ForbidenModel();
            model.setUid(UserSession.getUserId());
            model.setRoomId(roomModel.getRoomId());
            dbManager.save(model);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the room's notice as a system line.
     */
    public void showNotice(String notice) {
        LiveMsgModel message = new LiveMsgModel(12);
        // Goes through the pending queue, so the notice appears with the next merge rather than at
        // once.
        message.setTag(new SystemHint(notice));
        enqueueMessage(message);
    }

    /**
     * Empties the chat list, but for the warning line at its head.
     */
    public void clearMessages() {
        pendingMessages.clear();
        foldedMessages.clear();
        // Trims from the tail until only the first row is left. An empty list stays empty.
        while (messages.size() > 1) {
            messages.remove(messages.size() - 1);
        }
        msgAdapter.notifyDataSetChanged();
        // With nothing pending the badge hides.
        updateUnreadBadge();
    }

    public void clearForbiddenRecord() {
        try {
            // Removes every saved mute row for this user in this room.
            dbManager.delete(ForbidenModel.class, WhereBuilder.b("uid", "=", UserSession.getUserId())
                    .and("roomId", "=", roomModel.getRoomId()));
            Logger.log("LiveBottomHolder", "被解除禁言了 ");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViews(View rootView) {
        this.rootView = rootView;
        guidePopup = new GuidePopup(controller);
        /**
         * 聊天悬浮列表
         */

        danmuView = new DanmuView(controller);
        danmuView.bindViews(rootView);
        translateLayout = (LinearLayout) rootView.findViewById(R.id.llTranslateTxt);  //展示底部翻译消息

        unreadLayout = (LinearLayout) rootView.findViewById(R.id.llMsgUnRead);  //消息未读：颜色，消息未读数量
        unreadText = (TextView) rootView.findViewById(R.id.tvMsgUnRead);

        resizeLayout = (ResizeLayout) rootView.findViewById(R.id.rlBottom);
        coverView = rootView.findViewById(R.id.rlCover);

        msgIcon = (SimpleDraweeView) rootView.findViewById(R.id.sdMsgIcon);
        // coverView is looked up a second time with the same id; the result is the same view.
        coverView = rootView.findViewById(R.id.rlCover);
        giftsLayout = (LinearLayout) rootView.findViewById(R.id.llGifts);   //礼物动画展示区域
        danmuFrame = (LinearLayout) rootView.findViewById(R.id.flDanmu);   //弹幕
        liveRootView = rootView.findViewById(R.id.flLiveRoot);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.llBottom); //底部按钮区域+聊天消息列表
        msgList = (ListView) rootView.findViewById(R.id.rvMsg);   //聊天消息列表
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.rlInput);  //输入
        inputEdit = (EditText) rootView.findViewById(R.id.etInput);
        buttonsLayout = (RelativeLayout) rootView.findViewById(R.id.rlBtns);

        sendButton = (Button) rootView.findViewById(R.id.btnSend);
        sendLayout = (LinearLayout) rootView.findViewById(R.id.llSend); //输入
        plusLayout = (LinearLayout) rootView.findViewById(R.id.llPlus); //输入
        chatButton = rootView.findViewById(R.id.btnChat);   //点击输入
        voiceButton = (Button) rootView.findViewById(R.id.btnVoice);
        beautyButton = (Button) rootView.findViewById(R.id.btnBeauty);
        cameraButton = (Button) rootView.findViewById(R.id.btnCamera);   //直播相机
        shareButton = (Button) rootView.findViewById(R.id.btnShare);   //分享
        giftButton = (Button) rootView.findViewById(R.id.btnGift);

        translateButton = (Button) rootView.findViewById(R.id.btnTranslate);

        danmuSwitch = (TextView) rootView.findViewById(R.id.tvDanmuSwitch);    //弹幕开关
        msgTitleLayout = (LinearLayout) rootView.findViewById(R.id.llMsgTitle);    //1v
        msgTitle = (TextView) rootView.findViewById(R.id.tvMsgTitle);

        plusContentLayout = (LinearLayout) rootView.findViewById(R.id.llPlusContent);

        transWatchSwitch = (ImageSwitch) rootView.findViewById(R.id.ivTransWatch);
        resizeLayout.setActivity(controller.getActivity());

        msgTitleLayout.setOnClickListener(this);

        // Kept for the gift area, whose height the keyboard listener changes.
        giftLayoutParams = ((RelativeLayout.LayoutParams) giftsLayout.getLayoutParams());
        danmuLayout = (LinearLayout) rootView.findViewById(R.id.llDanmu);
        // A LinkedHashMap keeps first-insertion order, even when a key's value is replaced, so
        // expired folds are queued in the order their combos began. The synchronized wrapper lets
        // the fold methods and the poll task share it.
        foldedMessages = Collections.synchronizedMap(new LinkedHashMap<String, LiveMsgModel>());

        msgList.setDivider(new ColorDrawable(0));

        inputEdit.addTextChangedListener(new TextWatcher() {    //控制发送 + 号
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the input at 140 characters before the button swap runs.
                AppUtils.limitInputLength(inputEdit, s, 140);
                // Hidden mode and guests keep whatever send/plus layout they already have.
                if (hidden) {  //如果隐藏了底部按钮
                    return;
                }
                if (UserSession.isGuest()) {
                    return;
                }
                // Empty input shows the plus button; any text shows the send button.
                if (TextUtils.isEmpty(s.toString())) {     //控制显示 + 或发送按钮
                    sendLayout.setVisibility(View.GONE);
                    plusLayout.setVisibility(View.VISIBLE);
                } else {
                    sendLayout.setVisibility(View.VISIBLE);
                    plusLayout.setVisibility(View.GONE);
                }
            }
        });

        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes the plus panel so the keyboard has the space.
                plusContentLayout.setVisibility(View.GONE);
            }
        });


        plusContentLayout.setOnClickListener(this);

        /**
         * 切换摄像头
         */
        cameraButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                // Message 1001 asks the controller to switch the camera.
                controller.sendEmptyMessage(1001);
            }
        });

        plusLayout.setOnClickListener(this);
        giftComboPresenter = new GiftComboPresenter(controller);
        sharePanel = new LiveSharePopup(controller);
        sharePanel.setListener(new ShareListener() {
            @Override
            public void onPanelVisibilityChanged(boolean state) {
                // Kept so openGiftPanel and openChatInput stay closed while the share popup is
                // open.
                sharePanelShown = state;
            }
        });
        giftComboPresenter.bindViews(rootView);

        unreadLayout.setOnClickListener(this);

        beautyButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        sendLayout.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        plusLayout.setOnClickListener(this);

        // Both the send button and the send layout call sendCurrentText. The debounced listener
        // overrides the plain listener set on sendLayout a few lines above.
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                sendCurrentText();
            }
        });

        sendLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                sendCurrentText();
            }
        });

        transWatchSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isOn) {

                // The switch reports the reverse of translate mode: off means translated sending
                // is on.
                translateMode = !isOn;
                refreshInputHint();
            }
        });

        liveRootView.setOnClickListener(this);
        coverView.setOnClickListener(this);

        danmuSwitch.setOnClickListener(this);
        danmuLayout.setOnClickListener(this);

        // The country code only picks the share button's image.
        if ("VN".equals(UserSession.getCountryCode())) {
            shareButton.setBackgroundResource(R.mipmap.live_share_fb_bottom);
        } else {
            shareButton.setBackgroundResource(R.mipmap.live_share_icon);
        }

        /**
         * 加入房间 延迟 800m 执行主线程分享气泡
         */

        controller.postDelayed(new Runnable() {
            // The share bubble is shown 800 ms after binding, once the bar is laid out.
            @Override
            public void run() {
                sharePanel.onPreShow(shareButton);
            }
        }, 800);


        selectedGift = new GiftModel(1000, 0, 0,0, 0);


        // Stretches the tap cover to the full screen width and display height, so a tap anywhere
        // on the video reaches onClick.
        ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
        layoutParams.width = AppUtils.getScreenWidth((Context) controller.getActivity());
        layoutParams.height = AppUtils.getDisplayHeight(controller.getActivity());
        coverView.setLayoutParams(layoutParams);

        messages = new LinkedList<>();
        pendingMessages = new LinkedList<>();

        //首位提示
        LiveMsgModel temp = new LiveMsgModel(12);
        temp.setTag(new SystemHint(controller.getStringById(R.string.live_warning_chatroom)));
        // This warning row stays at index 0. clearMessages keeps it and getRecentUserMessages
        // skips it.
        messages.add(temp);

        msgAdapter = new LiveMsgAdapter(controller, messages);
        msgList.setAdapter(msgAdapter);


        /**
         * 输入条控制
         */

        resizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {

                // While the plus panel is open, keyboard changes leave the bar alone, so opening
                // the panel and hiding the keyboard does not bring the button row back.
                if (plusContentLayout.getVisibility() != View.VISIBLE) {  //关闭 + content 底部按钮消失
                    softKeyboardShown = true;

                    // The language hint needs a user broadcast seen, the bar shown, a chat
                    // language differing from the app's, and a non-guest user.
                    if (hasUserBroadcast && !hidden && !isSameLanguage() && !UserSession.isGuest()) {
                        guidePopup.showInputHint(rootView);
                    }

                    Logger.log("LiveBottom", "OnSoftPop");
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftsLayout.getLayoutParams();
                            // Shrinks the gift area to its normal height while typing;
                            // onKeyboardHidden restores the big height.
                            layoutParams.height = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_gift_normal_height);
                            giftsLayout.setLayoutParams(layoutParams);
                        }
                    });
                    bottomLayout.invalidate();
                    inputLayout.setVisibility(View.VISIBLE);
                    buttonsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {

                if (plusContentLayout.getVisibility() != View.VISIBLE) {  //关闭 + content 底部按钮出现
                    softKeyboardShown = false;
                    translateLayout.setVisibility(View.GONE);
                    Logger.log("LiveBottom", "OnSoftClose");
                    controller.post(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftsLayout.getLayoutParams();
                            layoutParams.height = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_gift_height_big);
                            giftsLayout.setLayoutParams(layoutParams);
                        }
                    });

                    inputLayout.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                    // The button row's bottom margin is reset 50 ms later, after the layout change
                    // from the hidden keyboard.
                    controller.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonsLayout.getLayoutParams();
                            params.bottomMargin = controller.getActivity().getResources().getDimensionPixelSize(R.dimen.sevendp);
                            buttonsLayout.setLayoutParams(params);
                        }
                    }, 50);

                    // Message 1008 with false reports the input bar closed; openChatInput sends
                    // true.
                    controller.sendMessage(controller.obtainMessage(1008, false));
                }
            }

            @Override
            public void onKeyboardChanged(int keyboardHeight) {
            }
        });

        // The gift panel must exist before polling starts and before its views are bound.
        initGiftPanel();
        startPolling();
        giftPanel.bindViews(rootView);

        // Reads the announcement, level tables and beauty setting on a background thread.
        loadLocalData();

        msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                LiveBottomHolder.this.scrollState = scrollState;
                Logger.log("liveBottomonScroll", "onScrollStateChanged " + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Logger.log("liveBottomonScroll", "firstVisibleItem " + firstVisibleItem + " visibleItemCount " + visibleItemCount + " totalItemCount " + totalItemCount);

                // True only when the last row is visible, i.e. the user is at the bottom.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    if (unreadLayout.getVisibility() == View.VISIBLE) {
                        scrolledAway = false;
                        // onScroll runs inside the list's layout, which ignores a change of its
                        // data then: the pending lines are merged right after it.
                        msgList.post(new Runnable() {
                            @Override
                            public void run() {
                                flushPendingMessages();
                                updateUnreadBadge();
                            }
                        });
                    }
                } else {
                    //没有滚动到底部
                    scrolledAway = true;
                }
            }
        });

        // Starts in normal chat style, and sets the first input hint through applyDanmuStyle.
        resetDanmuState();
    }

    public void releaseResources() {
        // All three steps share one try, so a failure in giftPanel.destroy skips closing the share
        // popup and stopping the poll task.
        try {
            giftPanel.destroy();
            sharePanel.hidePop();
            controller.removeCallbacks(pollTask);    //停止连击轮询
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Runnable pollTask;

    public void dispatchMessage(LiveMsgModel model) {
        // Type 1 gifts never reach the mute check; they go to folding, and a non-continuous gift
        // is queued there.
        if (1 == model.getType()) {  //为礼物消息单独处理
            handleGiftOrFight(model);
        } else {
            handleForbidMessage(model);              //处理禁言
            enqueueMessage(model);
        }

        Logger.log("LiveBottom", "收到消息 " + model.getType() + " 当前消息数量 " + messages.size());
    }

    public void enqueueMessage(LiveMsgModel message) {
        pendingMessages.add(message);     //加入消息
        // At 500 pending lines the merge is forced even if the user has scrolled up, and the
        // scroll flag is cleared to match.
        if (pendingMessages.size() >= 500) {
            scrolledAway = false;
            flushPendingMessages();
        }
        // Called on every enqueue, so the badge count follows the queue size.
        updateUnreadBadge();
    }

    public void handleGiftOrFight(LiveMsgModel message) {      //处理礼物和精灵
        if (message == null) {
            return;
        }
        if (1 == message.getType()) {
            foldGiftMessage(message);
        }
        // Type 33 fight messages are folded with their own key scheme; other types are ignored
        // here.
        if (33 == message.getType()) {
            foldFightMessage(message);
        }
    }

    public void foldGiftMessage(LiveMsgModel model) {
        // Assumes a type 1 message whose payload is a UserGiftResponse and whose tag, if set, is a
        // GiftModel.
        ConnectorUser.UserGiftResponse giftResponse = (ConnectorUser.UserGiftResponse) model.getMessage();

        GiftModel giftModel = (GiftModel) model.getTag();

        if (!giftResponse.getUGiftReq().getIsContinuous()) {
            enqueueMessage(model);
        } else {  //连发
            // Gift types 9 and 6 are never folded, even when continuous; each combo step becomes
            // its own line.
            if (giftModel != null && (9 == giftModel.getType() || 6 == giftModel.getType())) {
                enqueueMessage(model);
            } else {
                // Always true in this branch, as the outer test already ruled out non-continuous
                // gifts.
                if (giftResponse.getUGiftReq().getIsContinuous()) {
                    // The key is the uid and gift id joined as text, e.g. uid 12 and gift 345 give
                    // "12_345".
                    String key = String.valueOf(giftResponse.getUserInfo().getUId()) + "_" + String.valueOf(giftResponse.getUGiftReq().getGiftId());
                    Logger.log("foldMsg", "收到礼物消息 折叠 连发数量 " + giftResponse.getUGiftReq().getNumContinuous());
                    if (foldedMessages.containsKey(key)) {
                        ConnectorUser.UserGiftResponse existResponse = (ConnectorUser.UserGiftResponse) foldedMessages.get(key).getMessage();
                        Logger.log("foldMsg", "收到礼物消息 折叠 连发数量 " + giftResponse.getUGiftReq().getNumContinuous() + " 收到的时间 " + giftResponse.getReceiveTime() + " 当前连发数量 " + existResponse.getUGiftReq().getNumContinuous() + " 已有的时间 " + existResponse.getReceiveTime());

                        // A step replaces the held one only if it was received later or has a
                        // higher combo count. A stale step keeps the old entry and its old time,
                        // so the 5 s timeout is not restarted.
                        if (giftResponse.getReceiveTime() > existResponse.getReceiveTime() || giftResponse.getUGiftReq().getNumContinuous() > existResponse.getUGiftReq().getNumContinuous()) {   //只保留最后一条连击消息
                            // The stamp is local time of folding, not the server receive time, so
                            // the timeout counts from the last accepted step.
                            model.setTime(System.currentTimeMillis());//如果有多次连击更新时间
                            foldedMessages.put(key, model);
                        }
                    } else {
                        model.setTime(System.currentTimeMillis());
                        foldedMessages.put(key, model);
                    }
                }
            }
        }
    }

    public void foldFightMessage(LiveMsgModel model) {
        ConnectorUserNew.UserFight fight = (ConnectorUserNew.UserFight) model.getMessage();

        Logger.log("pokemon", "===收到精灵消息 " + (2 == fight.getAction() ? "onging" : (3 == fight.getAction() ? "finish" : "")) + " giftId " + fight.getGiftId() + "  tagitGiftId " + fight.getTargetGiftId() + " num " + fight.getNumContinuous());

        // Only actions 2 (ongoing) and 3 (finished) are folded; fight messages with any other
        // action are dropped.
        if (2 == fight.getAction() || 3 == fight.getAction()) {
            String key = String.valueOf(fight.getUserInfo().getUId()) + "_" + String.valueOf(fight.getTargetGiftId()) + "_" + String.valueOf(fight.getGiftId());    //依据 td uid + tGiftId + giftId 来折叠
            if (foldedMessages.containsKey(key)) {
                ConnectorUserNew.UserFight exist = (ConnectorUserNew.UserFight) foldedMessages.get(key).getMessage();
                // A finished step always replaces the held entry and restarts its timeout.
                if (3 == fight.getAction()) {   //连击结束
                    model.setTime(System.currentTimeMillis());
                    foldedMessages.put(key, model);
                } else {  //连击过程中
                    // Once the finished step is held, later ongoing steps for the same key are
                    // ignored.
                    if (3 == exist.getAction()) { //结束了不管
                    } else {
                        if (fight.getReceiveTime() > exist.getReceiveTime() || fight.getNumContinuous() > exist.getNumContinuous()) {   //只保留最后一条连击消息
                            model.setTime(System.currentTimeMillis());//如果有多次连击更新时间
                            foldedMessages.put(key, model);
                        }
                    }
                }
            } else {
                model.setTime(System.currentTimeMillis());
                foldedMessages.put(key, model);
            }
        }
    }

    public void flushExpiredFolds() {
        if (!foldedMessages.isEmpty()) {
            Iterator<String> kitr = foldedMessages.keySet().iterator();//使用迭代器的remove()方法删除元素
            while (kitr.hasNext()) {
                String key = kitr.next();
                if (foldedMessages.containsKey(key)) {
                    LiveMsgModel liveMsgModel = foldedMessages.get(key);
                    // Released only after more than foldTimeoutMs, e.g. a combo last stamped at 0
                    // and polled at 5499 ms is queued, while one polled at 4998 ms waits another
                    // tick.
                    if (liveMsgModel != null && System.currentTimeMillis() - liveMsgModel.getTime() > foldTimeoutMs) { //超时
                        // The iterator's remove keeps the loop going. The map remove that follows
                        // finds the key already gone.
                        kitr.remove();
                        foldedMessages.remove(key);
                        // Enqueuing refreshes the badge for each released fold.
                        enqueueMessage(liveMsgModel);
                    }
                }
            }
        }
    }

    public void updateUnreadBadge() {
        // Stays hidden while the user is at the bottom, since the poll task merges those lines
        // anyway.
        if (scrolledAway && pendingMessages.size() > 0) { //有消息
            unreadLayout.setVisibility(View.VISIBLE);    //没有底端

            // Counts above 99 are shown as "99+", e.g. 120 pending gives "99+" and 42 gives "42".
            String size = pendingMessages.size() > 99 ? "99+" : "" + pendingMessages.size();
            unreadText.setText(String.format(controller.getStringById(R.string.live_unread_count), size));
        } else {
            unreadLayout.setVisibility(View.GONE);
        }
    }

    public String getRecentUserMessages(long uid) {
        //从list里拿uid 相同的消息
        StringBuilder builder = new StringBuilder();
        if (AppUtils.isListNotEmpty(messages)) {
            int count = 0;
            // Walks from the newest row down to index 1, so the warning row at index 0 is never
            // read.
            for (int i = messages.size() - 1; i > 0; i--) {
                LiveMsgModel model = messages.get(i);
                // Only types 0 and 29 are read, and both are cast to UserResponse. Matching lines
                // come newest first, each followed by a newline.
                if (model.getType() == 0 || 29 == model.getType()) {
                    ConnectorUser.UserResponse response = (ConnectorUser.UserResponse) model.getMessage();
                    if (uid == response.getUserInfo().getUId()) {
                        builder.append(response.getUReq().getContent()).append("\n");
                        count++;
                    }
                    // Stops after three matches; no match gives an empty string.
                    if (count >= 3) {
                        break;
                    }
                }
            }
        }
        return builder.toString();
    }

    public void startPolling() {
        // First run after 499 ms; each run then reschedules itself.
        controller.postDelayed(pollTask, 499);
    }

    /**
     * @param message
     */
    public void onGiftResponse(ConnectorUser.UserGiftResponse message) {
        giftPanel.onGiftResponse(message);
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        super.onVisibilityChanged(visibility);

        // True shows the anchor set of controls; false shows the viewer set.
        if (visibility) {
            sendLayout.setVisibility(View.VISIBLE);
            plusLayout.setVisibility(View.GONE);
            guidePopup.showShareHint(shareButton);
        } else if (!UserSession.isGuest()) {
            sendLayout.setVisibility(View.GONE);
            plusLayout.setVisibility(View.VISIBLE);
        }
        sharePanel.onVisibilityChanged(visibility);
        danmuView.onVisibilityChanged(visibility);
        // Creates the translate view if needed, since it is called on right after.
        ensureTranslateHolder();
        translateHolder.onVisibilityChanged(visibility);
        giftPanel.onVisibilityChanged(visibility);
        if (visibility) {
            voiceButton.setVisibility(View.VISIBLE);
            beautyButton.setVisibility(View.VISIBLE);
            // Guests never get the translate button.
            if (!UserSession.isGuest()) {
                translateButton.setVisibility(View.VISIBLE);
            }

            cameraButton.setVisibility(View.VISIBLE);
            giftButton.setVisibility(View.GONE);
        } else {
            voiceButton.setVisibility(View.GONE);
            beautyButton.setVisibility(View.GONE);
            translateButton.setVisibility(View.GONE);

            cameraButton.setVisibility(View.GONE);
            giftButton.setVisibility(View.VISIBLE);
        }
    }

    public boolean isChinaRegion() {
        return "CN".equals(UserSession.getCountryCode());
    }



    public void initGiftPanel() {
        // Built once; later calls keep the same panel and listener.
        if (giftPanel == null) {
            giftPanel = new GiftPanel(controller);
            giftPanel.setListener(new ShareListener() {
                @Override
                public void onPanelVisibilityChanged(boolean changed) {
                    // The flag clears only on close. openGiftPanel sets it on open.
                    if (!changed) {
                        mallShown = false;
                    }
                    // Hides the button row and chat list while the gift panel is open, so the
                    // panel has the space.
                    bottomLayout.setVisibility(changed ? View.INVISIBLE : View.VISIBLE);
                    msgList.setVisibility(changed ? View.INVISIBLE : View.VISIBLE);
                }
            });
            // Combo results from the panel go to the presenter created in bindViews.
            giftPanel.setCallback(giftComboPresenter);
        }
    }

    public void openGiftPanel() {
        // The gift panel and share popup exclude each other and both wait until the keyboard is
        // closed.
        if (softKeyboardShown) {
            return;
        }
        if (sharePanelShown) {
            return;
        }

        mallShown = true;
        postEventKey("chatroom_mall_click");
        giftPanel.showPanel(resizeLayout);
        bottomLayout.setVisibility(View.INVISIBLE);
        msgList.setVisibility(View.INVISIBLE);
    }

    public void openSharePanel() {
        if (softKeyboardShown) {
            return;
        }
        if (mallShown) {
            return;
        }
        sharePanelShown = true;
        sharePanel.showPop(shareButton);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnChat:
                openChatInput();
                break;
            case R.id.btnShare:
                openSharePanel();
                break;
            case R.id.btnGift:   //送礼物
                openGiftPanel();
                break;
            case R.id.btnVoice:
                toggleVoice();
                break;
            case R.id.llPlus:
                togglePlusPanel(); //gone 控制 +号输入条
                break;
            case R.id.btnBeauty:
                onBeautyClicked();
                break;

            case R.id.btnTranslate:
                toggleTranslate(); //底部翻译按钮
                break;
            case R.id.llDanmu:
            case R.id.tvDanmuSwitch:
                // Tapping the danmu switch always ends private chat before toggling danmu mode.
                clearSingleTarget();
                toggleDanmu();   //点击指定弹幕对象，切换底部输入条
                break;

            case R.id.llMsgUnRead:
                // Clears the scroll flag so the poll task merges again, then jumps to the bottom
                // with all pending lines.
                scrolledAway = false;
                flushPendingMessages();
                updateUnreadBadge();
                break;
            case R.id.llMsgTitle:
                toggleMsgTitle();   //改变显示为1v1 或全部
                break;
            case R.id.flLiveRoot:
            case R.id.rlCover:
                // A tap on the video sends the anchor a heart; the anchor's own page sends none.
                if (!hidden) {
                    // True only for the first heart in this room; every later tap sends false.
                    LiveMessageSender.sendHeart(!heartSent, controller);
                    heartSent = true;
                }
                break;
        }
    }

    public void onProfileUpdated(ProfileModel model) {
        giftPanel.setProfile(model);
    }

    //切换显示底部按钮
    public void showBottomButtons() {
        // Reports the bar closed only when the plus panel had been open.
        if (plusContentLayout.getVisibility() == View.VISIBLE) {
            controller.sendMessage(controller.obtainMessage(1008, false));
        }
        plusContentLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
    }


    //切换+号
    public void togglePlusPanel() {
        // With the panel open, a tap goes to the keyboard, and openChatInput hides the panel. With
        // it closed, the panel opens and the keyboard closes.
        if (plusContentLayout.getVisibility() == View.VISIBLE) {
            openChatInput();
        } else {
            plusContentLayout.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(controller.getActivity());
        }
    }

    public void refreshInputHint() {
        // The hint follows three flags: translate, danmu, then private target. Private hints
        // include the target name.
        if (translateMode) {
            if (danmuMode) {      //1.  翻译底部显示弹幕
                inputEdit.setHint(R.string.live_translate_danmu_money_hint);
            } else {            //如果是1v 显示昵称
                if (singleTargetMode) {
                    inputEdit.setHint(String.format(controller.getStringById(R.string.live_single_format), targetName) + "(" + controller.getStringById(R.string.live_translate_txt_money_hint) + ")");   //私聊输入
                } else {
                    inputEdit.setHint(R.string.live_translate_txt_money_hint);
                }
            }
        } else {
            if (danmuMode) {
                inputEdit.setHint(R.string.danmu_hint);   //弹幕输入
            } else {
                if (singleTargetMode) {
                    if (translateMode) {
                        inputEdit.setHint(String.format(controller.getStringById(R.string.live_single_format), targetName) + "(" + controller.getStringById(R.string.live_translate_txt_money_hint) + ")");   //私聊翻译输入
                    } else {
                        inputEdit.setHint(String.format(controller.getStringById(R.string.live_single_format), targetName));   //私聊输入
                    }
                } else {  //普通聊天输入
                    inputEdit.setHint(R.string.say_something);
                }
            }
        }
    }

    //连续快速点击的规避，弹窗展示
    public void toggleTranslate() {
        // Turning off is always allowed. Turning on is refused with a dialog during the 5 s lock
        // that follows a turn-off.
        if (!translateOn && !translateAllowed) {
            controller.showDialogText(controller.getStringById(R.string.live_translate_frequently));   //快速关闭或打开点击
        } else {
            translateOn = !translateOn;
            translateButton.setBackgroundResource(translateOn ? R.mipmap.live_trans_open : R.mipmap.live_translate_close);
            refreshTranslateHolder();
            // Message 2006 carries the new translate state to the controller.
            controller.sendMessage(controller.obtainMessage(2006, translateOn));

            if (!translateOn) {
                // Locks the button and shows the unusable image. After 5000 ms the lock lifts and
                // the closed image returns.
                translateAllowed = false;
                translateButton.setBackgroundResource(R.mipmap.live_translate_icon_unable);
                controller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        translateAllowed = true;
                        translateButton.setBackgroundResource(R.mipmap.live_translate_close);
                    }
                }, 5000);
            }
        }
    }

    public void refreshTranslateHolder() {
        ensureTranslateHolder();
        // Shows or hides the translate panels to match the new state, creating the view on first
        // use.
        if (translateOn) {
            translateHolder.updateTransVisibility();
        } else {
            translateHolder.hideTransPanels();
        }
    }

    public void ensureTranslateHolder() {
        if (translateHolder == null) {
            translateHolder = new TranslateView(controller);
            // Anchor state is copied once, at creation.
            translateHolder.setAnchor(isAnchor);
            translateHolder.bindViews(rootView);
        }
    }

    public void onBeautyClicked() {
        // Turning beauty off asks first, and the positive button does the toggle. Turning it on
        // toggles at once.
        if (beautyOn) {   //美颜 关闭操作另行提示
            controller.showDialogRes(R.string.hint, R.string.live_beauty_close_hint,
                    R.string.cancel,
                    R.string.live_nature, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {    //切换为自然色
                            toggleBeauty();
                        }
                    });
        } else {
            toggleBeauty();
        }
    }

    public void onShareActivityResponse(ShareActivityResponse response) {
        if (sharePanel != null) {
            sharePanel.handleShareReward(response);
        }
    }

    /**
     * @param model
     */
    public void setSingleTarget(ProfileModel model) {
        // A null profile changes nothing. Otherwise danmu mode ends, since private chat and danmu
        // exclude each other, and the keyboard opens.
        if (model != null) {
            singleTargetMode = true;
            targetUid = model.getUid();
            targetName = model.getUsername();

            danmuMode = false;
            applyDanmuStyle();     //私聊后互斥切换到普通弹幕
            refreshInputHint();
            openChatInput();
        }
    }

    public void clearSingleTarget() {
        singleTargetMode = false;
        targetUid = 0;
        // Target fields are reset together with the mode flag, so a later private send cannot
        // reuse them.
        targetName = "";
    }

    public void toggleMsgTitle() {
        if (oneOnOneMode) {      //显示全部消息
            oneOnOneMode = false;
            msgTitle.setText(R.string.live_msg_all);
            msgIcon.setImageURI(Uri.parse("res:///2130903217"));
            msgTitleLayout.setVisibility(View.VISIBLE);
            msgTitleShown = true;
        } else {     //显示一对一消息
            // Only the switch back to 1v1 hands the full list to the adapter again.
            msgAdapter.setMessages(messages);

            oneOnOneMode = true;
            msgTitle.setText(R.string.live_msg_1v1);
            msgIcon.setImageURI(Uri.parse("res:///2130903220"));   //资源图片集切换
            msgTitleLayout.setVisibility(View.GONE);
            msgTitleShown = false;
        }
        // Jumps to the last row of whatever the adapter now shows.
        msgList.setSelection(msgAdapter.getCount() - 1);
    }

    public void sendCurrentText() {
        // Whitespace-only input is ignored in every mode.
        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            return;
        }

        if (danmuMode) {
            // In danmu mode the paid translate path is used only when translation is on and the
            // chat language differs from the app's; otherwise the text goes out as a danmu gift.
            if (translateMode) {  //文字和弹幕遵循2选一，的原则
                if (AppConfig.languageTag.equals(chatLanguage)) {
                    sendTextGift();
                } else {
                    sendTypedGiftMessage(2);
                }
            } else {
                sendTextGift();
            }

        } else {
            // Plain and private chat need a profile to look up the grade's rate limit.
            if (UserSession.getProfile() == null) {
                return;
            }
            int grade = UserSession.getProfile().getGrade();
            RoomChatLimitByLevel level = LiveLevelConfig.getInstance().getChatLimitLevel(grade);
            float interval = 0.5f;    //间隔时间为0.5s
            // Uses the grade's interval in seconds unless there is no entry or the limit is
            // bypassed; then 0.5 s applies.
            if (level != null && !chatLimitBypassed) {
                interval = level.getInterval();
            }

            // Sends are refused within the interval, e.g. at 2.0 s a send 1500 ms after the last
            // one is blocked, and the typed text is kept. Math.abs also blocks sends when the
            // clock moved back by less than the interval.
            if (Math.abs(System.currentTimeMillis() - lastSendTime) < interval * 1000) {   //限制消息间隔
                // With the limit bypassed, a too-fast send is dropped with no snackbar.
                if (!chatLimitBypassed) {
                    // The first three refusals show one message; from the fourth on a different
                    // one shows. The count is never reset here.
                    if (tooFastCount < 3) {
                        controller.showLongSnackbarRes(R.string.send_text_too_fast);
                    } else {
                        controller.showLongSnackbarRes(R.string.send_text_too_fast_send_gift);   //发送的太快送个礼物吧
                    }
                    postEventKey("chatroom_chat_limit");
                    tooFastCount++;
                }
            } else {
                // The time is stamped only on an accepted send, so refusals do not push the window
                // forward.
                lastSendTime = System.currentTimeMillis();
                if (singleTargetMode) {
                    if (translateMode) {
                        if (AppConfig.languageTag.equals(chatLanguage)) {
                            LiveMessageSender.sendSingleChat(inputEdit.getText().toString(), controller, targetUid, targetName);
                        } else {
                            sendTypedGiftMessage(4);
                        }
                    } else {
                        LiveMessageSender.sendSingleChat(inputEdit.getText().toString(), controller, targetUid, targetName);
                    }
                    // A private send ends private mode, so the next message goes to the whole
                    // room.
                    clearSingleTarget();   //完成后就立即 互斥置空 close
                } else {
                    if (translateMode) {
                        Logger.log("liveLanguage", " my lan " + AppConfig.languageTag);
                        if (AppConfig.languageTag.equals(chatLanguage)) {
                            LiveMessageSender.sendChat(inputEdit.getText().toString(), controller);
                        } else {
                            sendTypedGiftMessage(3);
                        }
                    } else {
                        LiveMessageSender.sendChat(inputEdit.getText().toString(), controller);
                    }
                }
                // The hint is refreshed before the input is cleared, so it shows the room hint
                // after a private send.
                refreshInputHint();
                inputEdit.setText("");
            }
        }
    }
    public void sendTypedGiftMessage(int type) {

        if (TextUtils.isEmpty(inputEdit.getText().toString().trim())) {
            return;
        }
        // Type 2 uses gift id 1002; types 3 and 4 switch to 1001. The type also decides how
        // showTranslateResult later sends the text.
        long giftId = 1002;
        LiveGiftRequest liveChatRequest = new LiveGiftRequest(type);
        switch (type) {
            case 3:
            case 4:
                giftId = 1001;
                break;
        }
        // Only private requests carry the target, which showTranslateResult reads back for the
        // send.
        if (4 == type) {
            liveChatRequest.setSingleTouid(targetUid);
            liveChatRequest.setSingleToName(targetName);
        }
        // The text travels as the tag and the input is cleared at once, before the controller
        // handles message 1013.
        liveChatRequest.setTag(inputEdit.getText().toString());
        liveChatRequest.setRequest(com.ixdevex.uplive.proto.MallGiftSend.Request.newBuilder()
                .setRoomId((int) roomModel.getRoomId())
                .setGiftId((int) giftId)
                .setComboTimes(1)
                .setTransactionId(buildTransactionId())
                .build());
        controller.sendMessage(controller.obtainMessage(1013, liveChatRequest));
        inputEdit.setText("");

    }
    public void openChatInput() {
        postEventKey("chatroom_chat_click");
        // A muted user gets a dialog and a closed keyboard; nothing else changes.
        if (forbidden) {
            controller.showDialogRes(R.string.live_was_forbiden);
            KeyboardUtils.hideKeyboard(controller.getActivity());
            return;
        }
        // No chat input while the gift panel or share popup is open.
        if (mallShown || sharePanelShown) {
            return;
        }
        // Set before the posted runnable runs, so gift and share clicks in between are refused.
        softKeyboardShown = true;
        controller.post(new Runnable() {
            @Override
            public void run() {
                plusContentLayout.setVisibility(View.GONE);   //明确 + content 隐藏
                buttonsLayout.setVisibility(View.GONE);
                inputLayout.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                KeyboardUtils.showKeyboard(inputEdit);
                controller.sendMessage(controller.obtainMessage(1008, true));
            }
        });
    }

    public void toggleVoice() {
        postEventKey("chatroom_anchor_voice_click");
        voiceOn = !voiceOn;
        voiceButton.setBackgroundResource(voiceOn ? R.mipmap.live_voice_open : R.mipmap.live_voice_close);
        // Message 1000 carries the new microphone state.
        controller.sendMessage(controller.obtainMessage(1000, voiceOn));
    }

    public void toggleDanmu() {
        danmuMode = !danmuMode;
        applyDanmuStyle();
    }

    private void applyDanmuStyle() {
        // Turning danmu on ends private chat. Turning it off leaves the target as it was.
        if (danmuMode) {      //点击 按钮 就关闭一对一模式，变成弹幕模式
            clearSingleTarget();
            danmuLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            danmuLayout.setBackgroundResource(R.drawable.ll_danmu_bg_open);
            danmuSwitch.setBackgroundResource(R.drawable.tv_danmu_bg_open);
            danmuSwitch.setTextColor(controller.getColorById(R.color.colorPrimaryDark));
        } else {
            danmuLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            danmuLayout.setBackgroundResource(R.drawable.ll_danmu_bg); //底板变色
            danmuSwitch.setBackgroundResource(R.drawable.tv_danmu_bg);  //文字颜色变色
            danmuSwitch.setTextColor(controller.getColorById(R.color.danmu_bg));
        }

        // Every style change also refreshes the input hint to match the new mode.
        refreshInputHint();
    }


    public void toggleBeauty() {
        postEventKey("chatroom_anchor_beauty_click");
        beautyOn = !beautyOn;
        beautyButton.setBackgroundResource(beautyOn ? R.mipmap.live_beauty_open : R.mipmap.live_beauty_close);
        // Message 1004 carries the new beauty state.
        controller.sendMessage(controller.obtainMessage(1004, beautyOn));
    }

    public void loadLocalData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads from the database of the signed-in user.
                DbManager dbManager = UserSession.getDbManager(UserSession.getUserId());
                // Each read has its own try, so one failed table does not stop the others.
                try {
                    final SystemAnnouncement announcement = dbManager.selector(SystemAnnouncement.class).findFirst();
                    if (announcement != null) {
                        controller.post(new Runnable() {
                            @Override
                            public void run() {
                                LiveMsgModel temp = new LiveMsgModel(12);
                                temp.setTag(new SystemHint(announcement.getContent().toString().trim(), announcement.getUrl()));
                                // The announcement is added straight to the shown list, skipping
                                // the pending queue. Touching the list is posted to the
                                // controller, off the background thread.
                                messages.add(temp);
                                if (msgAdapter != null) {
                                    msgAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                try {    //等级提示  入座提示
                    // Entry texts are stored sorted by level, descending. Chat limits below are
                    // sorted ascending.
                    List<RoomEnterTextByLevel> roomEnterTextByLevels = dbManager.selector(RoomEnterTextByLevel.class).orderBy("level", true).findAll();
                    LiveLevelConfig.getInstance().setEnterTextLevels(roomEnterTextByLevels);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                try {
                    List<RoomChatLimitByLevel> roomChatLimitByLevels = dbManager.selector(RoomChatLimitByLevel.class).orderBy("level").findAll();
                    LiveLevelConfig.getInstance().setChatLimitLevels(roomChatLimitByLevels);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                try {
                    final StreamParamsModel streamParamsModel = dbManager.findFirst(StreamParamsModel.class);
                    if (streamParamsModel != null) {
                        controller.post(new Runnable() {
                            @Override
                            public void run() {
                                // Restores the saved beauty state into the flag and the button
                                // image only; no beauty message is sent to the controller.
                                beautyOn = streamParamsModel.isOpenBeautity();
                                beautyButton.setBackgroundResource(beautyOn ? R.mipmap.live_beauty_open : R.mipmap.live_beauty_close);
                            }
                        });
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void refreshGiftMoney() {
        giftPanel.refreshMoney();
    }

    /**
     * Upper size of the shown list, applied on each merge in flushPendingMessages.
     */
    private static final int MAX_MESSAGES = 1000;

    public void bypassChatLimit() {
        // There is no call that turns the bypass off again.
        chatLimitBypassed = true;
    }
}
