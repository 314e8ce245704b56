/*
 * Runs the top bar of a live chatroom: the anchor's avatar, a grade or official badge, the online
 * count, the follow button, a coins counter, a popup ad and a horizontal list of online users.
 * User changes come in from message callbacks, onLiveMessage for single login and logout
 * broadcasts and addUsers for batches, and handleTopMessage only queues them. A HandlerThread
 * started by bindViews posts refreshRunnable to the UI thread every 1019 ms, and that merge
 * empties the queues into topUsers, sorts it and notifies the adapter. The view methods rely on
 * bindViews having found the views and built the lists and userIdMap. Reaching the end of the list
 * asks GarudaClient for the next page of online users, and clicks are passed to the controller as
 * numbered messages.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorSystem;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.chatroom.LiveRoomPresenter;
import com.ixdevex.uplive.live.topusers.TopUserAdapter;
import com.ixdevex.uplive.model.live.LiveAttentionResponse;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.TopUserInfo;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.widget.OnRcvScrollListener;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

public class LiveTopPanel extends BaseEffectView implements View.OnClickListener {

    LinearLayout closeLayout;
    RelativeLayout topRelativeLayout;

    SimpleDraweeView avatarView;

    FrameLayout avatarTopLayout;

    private GradeView badgeHolder;

    private ImageView vLogoView;

    TextView onlineCountView;

    Button attentionButton;

    RecyclerView userList;

    TextView topNumView;

    TextView upNameView;

    LinearLayout iconNameLayout;

    SimpleDraweeView upIconView;

    TextView topTimeView;

    LinearLayout profileLayout;

    LinearLayout coinsLayout;
    LinearLayout markLayout;
    SimpleDraweeView popupAdView;
    TextView coinsView;
    LinearLayout topLayout;

    /**
     * Written by the loader thread in loadPopup and read on the UI thread. It stays null when no
     * row matches, and then popupAdView is never made visible.
     */
    PopupModel popupModel;

    private CoinsDialog coinsDialog;

    WrapContentLinearLayoutManager layoutManager;
    private TopUserAdapter topAdapter;
    /**
     * Backs topAdapter directly; only sortTopUsers adds to it or removes from it.
     */
    private List<TopUserInfo> topUsers;
    /**
     * Users waiting to be merged, queued by handleTopMessage types 1 and 2 and emptied by
     * sortTopUsers.
     */
    private List<TopUserInfo> pendingUsers;
    /**
     * Users who logged out. On the next merge they are removed from topUsers, and then the list is
     * cleared.
     */
    private List<GarudaMessage.UserInfo> leftUsers;

    private LiveListModel liveModel;

    /**
     * Set of uids (key and value are the same) taken from login broadcasts. A second login for a
     * uid already here is ignored. A logout removes the uid, so a later login is queued again.
     */
    private Map<Long, Long> userIdMap;
    private Handler handler;
    private HandlerThread handlerThread;
    private Thread refreshThread;

    /**
     * -1 means setCoins has not been called yet. animateTopPanel slides the coins layout in only
     * once this is 0 or more.
     */
    private long coinsCount = -1;
    /**
     * Length of the slide animations in animateTopPanel, in milliseconds.
     */
    private int animDuration = 200;

    private View rootView;

    LiveRoomPresenter presenter;

    public LiveTopPanel(BaseController controller) {
        super(controller);
        loadPopup();
    }


    /**
     * The database query runs off the main thread. showPopup then posts the view changes back
     * through the controller.
     */
    public void loadPopup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Takes the first PopupModel row whose type is "1" and whose showlocation is
                    // "2". A null result means showPopup does nothing.
                    popupModel = dbManager.selector(PopupModel.class).where("type", "=", "1").and("showlocation", "=", "2").findFirst();
                    showPopup();
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void showPopup() {
        if (popupModel != null) {
            // Logged from the loader thread, once for each popup that was found.
            postEventKey("chatroom_pop_browse");
            controller.post(new Runnable() {
                @Override
                public void run() {
                    popupAdView.setVisibility(View.VISIBLE);
                    popupAdView.setImageURI(Uri.parse(popupModel.getPopupSmallImageUrl()));
                }
            });
        }
    }

    @Override
    public void setPanelVisible(boolean isOn) {
        super.setPanelVisible(isOn);
        // Showing the panel brings markLayout back only for viewers, and the popup only if one was
        // loaded. Hiding it hides all four views.
        if (isOn) {
            profileLayout.setVisibility(View.VISIBLE);
            coinsLayout.setVisibility(View.VISIBLE);
            if (!isAnchor) {
                markLayout.setVisibility(View.VISIBLE);
            }

            if (popupModel != null) {
                popupAdView.setVisibility(View.VISIBLE);
            }
        } else {
            profileLayout.setVisibility(View.GONE);
            coinsLayout.setVisibility(View.GONE);
            markLayout.setVisibility(View.GONE);
            popupAdView.setVisibility(View.GONE);
        }
    }

    public void onLiveMessage(LiveMsgModel msg) {
        if (msg == null || msg.getMessage() == null) {
            return;
        }
        // Cast without a type check. handleTopMessage then checks the model type before it reads
        // the broadcast again as a login or logout.
        ConnectorSystem.SystemBroadcast broadcast = (ConnectorSystem.SystemBroadcast) msg.getMessage();
        onlineCountView.setText(String.valueOf(broadcast.getOnlineTotal()));
        handleTopMessage(1, msg, null);
    }

    public void startRefreshThread() {
        // Only the first call creates the thread. Later calls do nothing, so there is only one
        // refresh loop.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("refreshTop");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            // The runnable posts itself again every 1019 ms until the activity is finishing. The
            // background looper only does the timing, because postTopUpdate moves the real work to
            // the UI thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log("handlerThread", "handlerThread");
                    postTopUpdate();
                    if (!controller.getActivity().isFinishing()) {
                        handler.postDelayed(this, 1019);
                    }
                }
            }, 1019);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // On API 18 and up, quitSafely lets messages that are already due run first. quit
            // drops every pending message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }
    }

    public void bindProfile(ProfileModel m) {
        if (m != null) {
            loadAvatar(m.getAvatar());
            showVLogo(m.getOfficialAuth(), m.getGrade());
            setUpId(m.getUpliveCode());
            // Follow types 1 and 3 hide the follow button. Any other value shows it, but only to
            // viewers, because the anchor never sees it.
            if (m.getFollowType() == 1 || m.getFollowType() == 3) {
                attentionButton.setVisibility(View.GONE);
            } else {
                if (!isAnchor) {
                    attentionButton.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    public void showVLogo(int officialAuth, int grade) {
        // officialAuth 1 shows the V logo and hides the grade layout. Any other value hides the
        // logo and lets badgeHolder show the grade.
        if (1 == officialAuth) {
            vLogoView.setVisibility(View.VISIBLE);
            badgeHolder.getGradeLayout().setVisibility(View.GONE);
        } else {
            vLogoView.setVisibility(View.GONE);
            badgeHolder.setGrade(grade);
        }
    }

    public void animateTopPanel(boolean isShow) {
        int dir;
        // dir is the side the coins layout slides toward. It is -1 (left) by default and 1 (right)
        // when the layout is right-to-left, which is only checked on API 17 and up. For a 200 px
        // wide layout in LTR, hiding animates translationX to -200.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && coinsLayout.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            dir = 1;
        } else {
            dir = -1;
        }
        if (isShow) {
            // First moves the top layout up by its own height plus the tendp dimension, so it is
            // off screen, then animates translationY back to 0.
            topRelativeLayout.setY(topRelativeLayout.getHeight() * -1 - controller.getActivity().getResources().getDimensionPixelSize(R.dimen.tendp));
            // The coins layout slides in only after setCoins has given it a value. It starts
            // shifted one width toward dir and animates back to translation 0.
            if (coinsCount >= 0) {
                coinsLayout.setX(coinsLayout.getX() + dir * coinsLayout.getWidth());
                coinsLayout.animate().translationX(0).setDuration(animDuration).start();
            }
            topRelativeLayout.animate().translationY(0).setDuration(animDuration).start();

            if (!isAnchor) {
                markLayout.setVisibility(View.VISIBLE);
            }

            if (popupModel != null) {
                popupAdView.setVisibility(View.VISIBLE);
            }

        } else {
            // Hiding slides the coins layout out by one width toward dir and moves the top layout
            // up by the same offset that showing starts from.
            coinsLayout.animate().translationX(dir * coinsLayout.getWidth()).setDuration(animDuration).start();
            topRelativeLayout.animate().translationY(topRelativeLayout.getHeight() * -1 - controller.getActivity().getResources().getDimensionPixelSize(R.dimen.tendp)).setDuration(animDuration).start();
            markLayout.setVisibility(View.GONE);
            popupAdView.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        if (isAnchor) {

        }
    }

    public void setUpId(String upId) {
        // The zh-CN locale uses a formatted string resource. Every other locale uses a fixed
        // English prefix.
        if (AppConfig.languageTag.equals("zh-CN")) {
            topNumView.setText(String.format(controller.getStringById(R.string.live_up_num), upId));
        } else {
            topNumView.setText("Up ID :" + upId);
        }
    }

    @Override
    public void setAnchor(boolean anchor) {
        super.setAnchor(anchor);
        // For the anchor, coinsLayout is registered with viewHelper, the up code comes from the
        // user's own session, and markLayout is hidden.
        if (anchor) {
            viewHelper.register(coinsLayout);
            setUpId(UserSession.getUpliveCode());
            markLayout.setVisibility(View.GONE);
        }
        attentionButton.setVisibility(anchor ? View.GONE : View.VISIBLE);
        // The anchor sees their own avatar and badge, which come from the session rather than from
        // a ProfileModel.
        if (isAnchor) {
            loadAvatar(UserSession.getAvatarUrl());
            if (UserSession.getProfile() != null) {
                showVLogo(UserSession.getProfile().getOfficialAuth(), UserSession.getProfile().getGrade());
            }
        }
    }

    public void setOnlineCount(long onlineCount) {
        // Zero or negative counts are ignored, so the last shown count stays.
        if (onlineCount > 0) {
            onlineCountView.setText(String.valueOf(onlineCount));
        }
    }

    public void setCoins(long coins) {
        // coinsCount always takes the new value. The layout is made visible only while the panel
        // is showing.
        if (panelVisible) {
            coinsLayout.setVisibility(View.VISIBLE);
        }
        coinsCount = coins;
        if (coins > 0) {
            // The shown value only ever grows. If 500 is shown, setCoins(300) leaves 500 in place,
            // while setCoins(800) shows 800 and updates an open coins dialog. Zero and negative
            // values are never shown.
            if (TextUtils.isEmpty(coinsView.getText()) || coins > Long.parseLong(coinsView.getText().toString())) {
                coinsView.setText(String.valueOf(coins));
                if (coinsDialog != null) {
                    coinsDialog.setCoinsText(String.valueOf(coins));
                }
            }
        }
    }

    public void addUsers(List<GarudaMessage.UserInfo> list) {
        // Batch users skip the userIdMap check. Duplicates are dropped by uid later, when
        // sortTopUsers merges them.
        handleTopMessage(2, null, list);
    }

    public void setLiveModel(LiveListModel m) {
        this.liveModel = m;
    }

    public void loadAvatar(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The URL gets the "_50_50" size suffix through ImageUrlUtils. An empty or null URL
            // keeps the current image.
            avatarView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(url, "_50_50")));
        }

    }

    @Override
    public void bindViews(View view) {
        this.rootView = view;
        closeLayout = (LinearLayout) view.findViewById(R.id.ivClose);
        topRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlTop);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.sdvAvatar);
        avatarTopLayout = (FrameLayout) view.findViewById(R.id.llAvatarTop);
        vLogoView = (ImageView) view.findViewById(R.id.ivVLogo);
        onlineCountView = (TextView) view.findViewById(R.id.tvCount);
        attentionButton = (Button) view.findViewById(R.id.btnAttentionTop);
        userList = (RecyclerView) view.findViewById(R.id.rvUsers);
        coinsView = (TextView) view.findViewById(R.id.tvUCoins);
        profileLayout = (LinearLayout) view.findViewById(R.id.llProfile);
        coinsLayout = (LinearLayout) view.findViewById(R.id.llCoins);
        topLayout = (LinearLayout) view.findViewById(R.id.llTop);
        topNumView = (TextView) view.findViewById(R.id.tvTopNum);
        upNameView = (TextView) view.findViewById(R.id.tvTopUpName);
        upIconView = (SimpleDraweeView) view.findViewById(R.id.sdTopUpIcon);
        topTimeView = (TextView) view.findViewById(R.id.tvTopTime);
        markLayout = (LinearLayout) view.findViewById(R.id.llMark);
        popupAdView = (SimpleDraweeView) view.findViewById(R.id.sdAdds);
        iconNameLayout = (LinearLayout) view.findViewById(R.id.llLiveIconName);
        // badgeHolder looks up its own views inside the same root view.
        badgeHolder = new GradeView(view, controller);
        layoutManager = new WrapContentLinearLayoutManager(controller.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userList.setLayoutManager(layoutManager);
        // The queues are written from the message callbacks and merged into topUsers on the UI
        // thread, so each list is wrapped as a synchronized list.
        topUsers = Collections.synchronizedList(new LinkedList<TopUserInfo>());
        pendingUsers = Collections.synchronizedList(new LinkedList<TopUserInfo>());
        leftUsers = Collections.synchronizedList(new LinkedList<GarudaMessage.UserInfo>());
        // The adapter is given the topUsers instance itself, so merging into that list changes
        // what it shows without handing it a new list.
        topAdapter = new TopUserAdapter(topUsers, controller);
        userList.setAdapter(topAdapter);
        // The first merge runs before userIdMap exists. That works because type 0 does not touch
        // the map.
        postTopUpdate();
        userIdMap = new HashMap<Long, Long>();


        closeLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        avatarTopLayout.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);


        userList.setOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                Logger.log("LiveTop", "onbottom");
                // Asks for the range that follows what is already loaded. With 37 users listed,
                // the request is start 37, end 57.
                ConnectorUser.UserGetOnlineRequest request = ConnectorUser.UserGetOnlineRequest.newBuilder().setStart(topUsers.size())
                        .setEnd(topUsers.size() + TOP_USER_PAGE_SIZE).build();

                GarudaClient.getInstance().send(GarudaMessage.MessageType.GET_ONLINE, request);

            }
        });

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.MONTH counts from zero, so 1 is added. The parts are not zero-padded.
        topTimeView.setText(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE));

        startRefreshThread();


        popupAdView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                if (popupModel != null) {
                    postEventKey("chatroom_pop_click");
                    if (!TextUtils.isEmpty(popupModel.getJumpUrl())) {
                        String jumpUrl = popupModel.getJumpUrl();
                        // A jump URL made only of digits is read as a user id and opens that
                        // profile. Anything else opens in the web view.
                        if (jumpUrl.matches("[0-9]+")) {
                            Navigator.openUserProfile(controller.getActivity(), Long.parseLong(jumpUrl));
                        } else { // webview
                            WebViewModel viewModel = new WebViewModel();
                            viewModel.setUrl(jumpUrl);
                            Navigator.startActivity(controller.getActivity(), ComWebViewActivity.class, "webView", viewModel);
                        }
                    }
                }
            }
        });

        if (AppConfig.languageTag.equals("zh-CN")) {
            upNameView.setText(R.string.live_chatroom);
        } else {
            upNameView.setText("Live");
        }

        if (AppConfig.showLiveIconName) {
            iconNameLayout.setVisibility(View.VISIBLE);
        } else {
            iconNameLayout.setVisibility(View.GONE);
        }

    }

    /**
     * topAdapter was built around the same topUsers list instance. The queued changes are merged
     * into that list on the UI thread, where the adapter reads it, and then notified.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            handleTopMessage(0, null, null);
            topAdapter.notifyDataSetChanged();
        }
    };

    public void postTopUpdate() {
        // runOnUiThread runs the merge at once if the caller is already on the UI thread, and
        // queues it otherwise.
        controller.getActivity().runOnUiThread(refreshRunnable);
    }

    public void addCoins(long coins) {
        // Adds to the shown value, not to coinsCount, and goes through setCoins, so it is subject
        // to the same only-increase rule. With 100 shown, addCoins(20) calls setCoins(120).
        if (TextUtils.isEmpty(coinsView.getText())) {
            setCoins(coins);
        } else {
            setCoins(Long.parseLong(coinsView.getText().toString()) + coins);
        }
    }

    public void setPresenter(LiveRoomPresenter p) {
        this.presenter = p;
    }

    /**
     * The coins dialog while it is shown, else null.
     */
    @Override
    public Dialog getDialog() {
        return coinsDialog != null ? coinsDialog.getDialog() : null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sdvAvatar:
            case R.id.llAvatarTop:
                postEventKey("chatroom_avatar_click");
                // The anchor sends message 1012 with their own user id. A viewer sends it with the
                // room's uid, and sends nothing if roomModel is null.
                if (isAnchor) {
                    controller.sendMessage(controller.obtainMessage(1012, Long.valueOf(UserSession.getUserId())));
                } else {
                    if (roomModel != null) {
                        controller.sendMessage(controller.obtainMessage(1012, Long.valueOf(roomModel.getUid())));
                    }
                }
                break;
            case R.id.ivClose:
                // When the presenter shows its own quit dialog, this click stops here.
                if (presenter.showQuitDialog()) {
                    return;
                }
                // The anchor must confirm before message 1002 is sent. A viewer logs the quit
                // event and sends it straight away.
                if (isAnchor) {
                    controller.showDialogRes(R.string.hint, R.string.live_exist, R.string.cancel, R.string.ok, null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.sendEmptyMessage(1002);
                        }
                    });
                } else {
                    postEventKey("chatroom_quit_click");
                    controller.sendEmptyMessage(1002);
                }

                break;

            case R.id.btnAttentionTop:
                if (!isAnchor) {
                    // Prefers the uid from the live list model and falls back to the room's
                    // uid. 0 means neither is known, and then no follow request is sent.
                    long toId = 0;
                    if (liveModel != null) {
                        toId = liveModel.getUid();
                    }

                    if (toId == 0 && roomModel != null) {
                        toId = roomModel.getUid();
                    }

                    if (toId != 0) {
                        controller.sendMessage(controller.obtainMessage(1018, FollowUserAdd.Request.newBuilder().setFuid(toId).build()));
                    }
                }
                break;
            case R.id.llCoins:
                showCoinsDialog();
                break;
            default:
                break;
        }
    }

    public void showCoinsDialog() {
        // The dialog is built once and reused. Each time it opens, it is given the room's uid and
        // the coin text currently shown.
        if (coinsDialog == null) {
            coinsDialog = CoinsDialog.newInstance(controller);
        }
        coinsDialog.setUserId(roomModel.getUid());
        coinsDialog.setCoinsText(coinsView.getText().toString());
        coinsDialog.show(controller.activity.getSupportFragmentManager(), "");
    }

    public void onAttentionResult(LiveAttentionResponse response) {

        // Acts only on a success for the uid of the current room, so replies about other users are
        // ignored. Message 2013 is sent with false.
        if (roomModel != null && response != null && ResultResponse.Code.SC_SUCCESS == response.getCode() && roomModel.getUid() == response.getUid()) {
            sendFollowBroadcast();
            controller.sendMessage(controller.obtainMessage(2013, Boolean.valueOf(false)));
        }

    }

    public void onUnattentionResult(LiveAttentionResponse response) {
        if (roomModel != null && response != null && ResultResponse.Code.SC_SUCCESS == response.getCode() && roomModel.getUid() == response.getUid()) {
            // A successful unfollow of the room's user shows the follow button again.
            attentionButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Every change to topUsers, pendingUsers, leftUsers and userIdMap goes through this
     * synchronized method. It is called on the UI thread each refresh tick (type 0), from
     * onLiveMessage (type 1) and from addUsers (type 2), so these calls run one at a time. Type 0
     * merges the queued changes into the list, type 1 queues a single login or logout, and type 2
     * queues a batch of users.
     */
    public synchronized void handleTopMessage(int type, LiveMsgModel msgModel, List<GarudaMessage.UserInfo> users) {
        if (type == 0) {
            sortTopUsers();
        } else if (type == 1) {
            // Only model type 6 is read. Other types are ignored, and so are broadcasts that are
            // neither a login nor a logout.
            if (6 == msgModel.getType()) {
                ConnectorSystem.SystemBroadcast broadcast = (ConnectorSystem.SystemBroadcast) msgModel.getMessage();
                if (ConnectorSystem.SBroadcastType.USER_LOGIN == broadcast.getBType()) {
                    Logger.log("LiveUsers", " top msg type login in " + broadcast.getUserInfo().getUserName());
                    if (!userIdMap.containsKey(broadcast.getUserInfo().getUId())) {
                        userIdMap.put(broadcast.getUserInfo().getUId(), broadcast.getUserInfo().getUId());
                        pendingUsers.add(new TopUserInfo(broadcast.getUserInfo(), broadcast.getReceiveTime()));
                        Logger.log("liveTop", "加人 usercache " + pendingUsers.size());
                    }
                } else if (ConnectorSystem.SBroadcastType.USER_LOGOUT == broadcast.getBType()) {
                    Logger.log("LiveUsers", " top msg type login out " + broadcast.getUserInfo().getUserName());
                    // The uid is boxed as a Long so that it matches the map's key type.
                    userIdMap.remove(Long.valueOf(broadcast.getUserInfo().getUId()));
                    leftUsers.add(broadcast.getUserInfo());
                }
            }
        } else if (type == 2) {
            for (GarudaMessage.UserInfo user : users) {
                // Batch users are stamped with the current time, because they carry no receive
                // time of their own.
                pendingUsers.add(new TopUserInfo(user, System.currentTimeMillis()));
            }


        }

    }

    /**
     * Called from handleTopMessage type 0 while its lock is held. Each stage has its own catch, so
     * a failure removing users who left does not stop pending users from being merged.
     */
    public void sortTopUsers() {
        boolean needSort = false;
        try {
            if (AppUtils.isListNotEmpty(leftUsers)) {
                Iterator<TopUserInfo> itemIterator = topUsers.iterator();
                TopUserInfo topUserInfo = null;
                while (itemIterator.hasNext()) {
                    topUserInfo = itemIterator.next();
                    // Each entry in topUsers is checked against every user who left. A match
                    // removes the entry and moves on to the next one.
                    for (GarudaMessage.UserInfo user : leftUsers) {
                        if (topUserInfo.getUserInfo().getUId() == user.getUId()) {
                            itemIterator.remove();
                            break;
                        }
                    }
                }
                leftUsers.clear();
                needSort = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (AppUtils.isListNotEmpty(pendingUsers)) {

                Iterator<TopUserInfo> itemIterator = pendingUsers.iterator();
                TopUserInfo topUserInfo = null;

                boolean found = false;
                while (itemIterator.hasNext()) {
                    topUserInfo = itemIterator.next();
                    found = false;
                    // A pending user whose uid is already listed is dropped, and the listed entry
                    // keeps its earlier time. If two pending entries share a uid, only the first
                    // one is added.
                    if (AppUtils.isListNotEmpty(topUsers)) {
                        for (TopUserInfo info : topUsers) {
                            if (topUserInfo.getUserInfo().getUId() == info.getUserInfo().getUId()) {
                                found = true;
                                break;
                            }
                        }
                    }

                    if (!found) {
                        topUsers.add(topUserInfo);
                    }
                    // Every pending entry is removed whether it was added or not, so the queue is
                    // empty after the merge.
                    itemIterator.remove();
                }
                needSort = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is sorted only when a stage changed it. Within each group, grades go high to
        // low: for grades 3 and 7, compare returns 7 - 3 = 4, so 7 comes first. Collections.sort
        // is stable, so equal grades keep the order they arrived in.
        if (needSort) {
            // Robots go last; otherwise higher grade comes first.
            Collections.sort(topUsers, new Comparator<TopUserInfo>() {
                @Override
                public int compare(TopUserInfo l, TopUserInfo r) {
                    if (GarudaMessage.UserType.ROBOT == l.getUserInfo().getUType() && GarudaMessage.UserType.ROBOT == r.getUserInfo().getUType()) {
                        return r.getUserInfo().getUserGrade() - l.getUserInfo().getUserGrade();
                    } else if (GarudaMessage.UserType.ROBOT == l.getUserInfo().getUType()) {
                        return 1;
                    } else if (GarudaMessage.UserType.ROBOT == r.getUserInfo().getUType()) {
                        return -1;
                    } else {
                        return r.getUserInfo().getUserGrade() - l.getUserInfo().getUserGrade();
                    }
                }
            });
        }
    }

    /**
     * Announces the follow over Garuda, hides the follow button, and hands the controller a type 2
     * LiveMsgModel carrying this user's own info.
     */
    public void sendFollowBroadcast() {
        // The broadcast names this user as the one who followed the anchor. The LiveMsgModel sent
        // with message 1017 wraps this user's own session info in a broadcast response.
        ConnectorUser.UserBroadcastRequest request = ConnectorUser.UserBroadcastRequest.newBuilder().setRName(UserSession.getNickname())
                .setRId(UserSession.getUserId()).setBType(ConnectorUser.UBroadcastType.FOLLOW_ANCHOR).build();
        GarudaClient.getInstance().send(GarudaMessage.MessageType.BROADCAST, request);
        attentionButton.setVisibility(View.GONE);
        LiveMsgModel msgModel = new LiveMsgModel(2);
        msgModel.setMessage(ConnectorUser.UserBroadcastResponse.newBuilder().setUserInfo(UserSession.getUserInfo()).build());
        controller.sendMessage(controller.obtainMessage(1017, msgModel));
    }


    /**
     * Number of extra users asked for each time the list is scrolled to its end.
     */
    public static final int TOP_USER_PAGE_SIZE = 20;


}
