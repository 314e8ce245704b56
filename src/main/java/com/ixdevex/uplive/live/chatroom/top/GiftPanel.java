/*
 * Runs the gift panel of a live chat room: a popup with paged grids of sendable gifts, a short
 * horizontal row of top gifts, a diamond balance, and a send button that turns into a combo
 * countdown. setGifts filters the full gift list into onlineGifts, which then drives the pager,
 * the top row and selection. Bindviews must have created the top-row list and adapter before gifts
 * arrive. Taps select a single gift; sending builds a LiveGiftRequest that is handed to the
 * controller as message 1013, and buildUserGift later turns a completed request into a chat
 * message and a broadcast. A self-reposting countdownTask counts the combo window down on the
 * controller until destroy removes it, while hint flags are kept in the liveHint shared
 * preferences.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser.UserGiftRequest;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser.UserGiftResponse;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage.UserInfo;
import com.ixdevex.utils.IntentLauncher;
import com.ixdevex.utils.ListUtils;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.LiveMessageSender;
import com.ixdevex.uplive.live.manager.DanmuManager;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.live.GiftLianFaModel;
import com.ixdevex.uplive.model.live.GiftModel;
import com.ixdevex.uplive.model.live.GiftTopModel;
import com.ixdevex.uplive.model.live.LiveGiftLianFaModel;
import com.ixdevex.uplive.model.live.LiveGiftRequest;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.RoomModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.ui.DiamondListActivity;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.util.PageIndicator;
import com.ixdevex.uplive.widget.CommonPageAdapter;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.widget.WrapContentLinearLayoutManager;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;

/**
 * Panel state lives on the instance and is shared between UI callbacks, the countdown loop and the
 * background threads started by the constructor and loadTopGifts.
 */
public class GiftPanel extends BaseEffectView implements View.OnClickListener {

    RelativeLayout giftLayout;
    PopupWindow popup;
    ViewPager giftPager;
    LinearLayout moneyLayout;
    TextView moneyText;
    Button sendButton;
    /**
     * Created in bindViews; counts repeated taps per key for sendPokemonGift.
     */
    public ComboTracker comboTracker;
    TextView comboText;
    /**
     * Active combo of the local user, or null when no combo is running; resetCombo clears it and
     * sendCombo does nothing while it is null.
     */
    public LiveGiftLianFaModel comboModel;
    /**
     * Full list from setGifts, kept for findGift lookups; onlineGifts is the filtered subset shown
     * in the grids and top row.
     */
    List<GiftModel> allGifts;
    List<GiftModel> onlineGifts;
    SharedPreferences prefs;
    ShareListener listener;
    private LinearLayout pointsLayout;
    /**
     * 页大小
     */
    int pageSize = 8;
    /**
     * 回调
     */
    public GiftComboPresenter callback;
    /**
     * The single checked gift, or null; sendSelectedGift and sendGiftByType do nothing while it is
     * null.
     */
    public GiftModel selectedGift;
    /**
     * 连发倒计时
     */
    private int countdown = 30;
    /**
     * 点击后短暂暂停倒计时
     */
    private boolean countdownEnabled = true;
    /**
     * Milliseconds between countdownTask runs; with the countdown starting at 30, the default 100
     * gives a combo window of about 30 × 100 = 3000 ms.
     */
    public int countdownDelay = 100;
    private RecyclerView topList;
    /**
     * Backing list of topAdapter; refreshTopGifts clears and refills this same instance, so it
     * must not be replaced by another list.
     */
    List<GiftModel> topDisplayGifts;
    /**
     * Ordered top-gift ids stored in the database; addTopGift puts the newest first and keeps it
     * at topLimit entries once full.
     */
    private List<GiftTopModel> topGifts;
    private int topLimit = 3;
    DanmuManager danmuManager = new DanmuManager();
    ProfileModel ownerProfile;
    List<GiftGridAdapter> gridAdapters;
    GiftTopAdapter topAdapter;
    DialogHelper dialogHelper;
    String[] dialogButtons;

    /**
     * Until the constructor's background read finishes, these flags keep their defaults: the
     * pokemon hint is shown and the chest hint counts as unseen.
     */
    private boolean pokemonHintEnabled = true;
    private String pokemonClickKey = "pokemon_click";
    private String chestClickKey = "chest_click";
    private boolean chestHintShown = false;

    /**
     * 连发按钮的点击监听
     */
    DebouncedClickListener lianFaClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            // super runs first; the debounce delay is set to 200 ms in initView.
            super.onViewClick(view);
            sendCombo();
        }
    };

    /**
     * 循环执行的倒计时任务
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
            // Re-posts itself after each tick, so the loop keeps running until destroy removes it;
            // initView starts it.
            controller.postDelayed(this, countdownDelay);
        }
    };

    public GiftPanel(final BaseController context) {
        super(context);
        // Preferences are read on a new thread and initView below does not wait for it, so prefs
        // stays null and the hint flags keep their defaults until that thread has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prefs = controller.getActivity().getSharedPreferences("liveHint", Context.MODE_PRIVATE);
                pokemonHintEnabled = prefs.getBoolean(pokemonClickKey, true);
                chestHintShown = prefs.getBoolean(chestClickKey,false);
            }
        }).start();
        initView();
        dialogHelper = new DialogHelper(context.getActivity());
        dialogButtons = new String[] {context.getStringById(R.string.live_gift_sure),
                context.getStringById(R.string.live_gift_sure_nomore_hint), context.getStringById(R.string.cancel)};
    }

    @Override
    public void setTopListVisible(boolean visible){
        if(visible){
            topList.setVisibility(View.VISIBLE);
        } else {
            topList.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the room info in a RoomModel for onRoomUpdated; sendGift, sendPokemonGift and
     * buildTransactionId read roomModel when building requests.
     */
    public void setRoomInfo(RoomInfoModel roomInfoModel) {
        RoomModel roomModel = new RoomModel(roomInfoModel);
        this.onRoomUpdated(roomModel);
    }

    /**
     * A null or empty list is ignored and the previous lists stay. Otherwise onlineGifts is
     * rebuilt from gifts that are online and pass isComboable, the top row is checked against it,
     * and the pages are rebuilt.
     */
    public void setGifts(List<GiftModel> gifts) {
        if (!AppUtils.isListEmpty(gifts)) {
            this.allGifts = gifts;
            onlineGifts = new ArrayList<>();
            for (GiftModel m : gifts) {
                if (m.isOnLined() && isComboable(m)) {
                    onlineGifts.add(m);
                }
            }
            refreshTopGifts(true);
            buildPages();
        }
    }

    /**
     * True only for type codes 7, 6, 9, 2 and 1; setGifts shows only gifts of these types in the
     * panel.
     */
    public boolean isComboable(GiftModel gift) {
        return 7 == gift.getType() || 6 == gift.getType()
                || 9 == gift.getType() || 2 == gift.getType() || 1 == gift.getType();
    }

    /**
     * Reads stored top gifts on a new thread, then posts refreshTopGifts(true) through the
     * controller so the stored ids are checked against onlineGifts. If the read throws, topGifts
     * keeps its previous value and the refresh still runs.
     */
    public void loadTopGifts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //从数据库里取出前3的礼物
                try {
                    topGifts = dbManager.findAll(GiftTopModel.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                controller.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTopGifts(true);
                    }
                });
            }
        }).start();
    }

    public boolean shouldShowSendHint() {
        // Defaults to true until markSendHintShown stores false under the same key.
        return prefs.getBoolean("giftSendHint", true);
    }

    public void markSendHintShown() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("giftSendHint", false);
        // commit writes the change synchronously before returning.
        editor.commit();
    }

    public void onTopGiftClick(GiftModel giftModel) {
        // A top-row tap goes through the same path as a grid tap.
        onGiftClick(giftModel);
    }

    public void setProfile(ProfileModel ownerProfile) {
        this.ownerProfile = ownerProfile;
    }

    /**
     * Does nothing until onlineGifts has entries. fromDb is true after loading or receiving gifts,
     * when stored ids may refer to gifts no longer online; addTopGift passes false because it has
     * just added the id of a gift being sent.
     */
    public void refreshTopGifts(boolean fromDb) {
        if (!ListUtils.isEmpty(onlineGifts)) {
            if (ListUtils.isEmpty(topGifts)) {
                topGifts = new ArrayList<>();
            }
            topDisplayGifts.clear();
            //如果topGifts有数据, 查看是否有不可购买的, 如果有, 则全部清空, 从onlineGifts里读取
            if (fromDb && AppUtils.isListNotEmpty(topGifts)) {
                // If any single stored id is missing from onlineGifts, the whole list is dropped
                // and the table emptied, rather than removing only that id.
                boolean hasMissed = false;
                for (GiftTopModel t : topGifts) {
                    boolean contain = false;
                    for (GiftModel g : onlineGifts) {
                        if (t.getGiftId() == g.getGiftId() && g.isOnLined()) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        hasMissed = true;
                        break;
                    }
                }
                if (hasMissed) {
                    topGifts.clear();
                    saveTopGifts();
                }
            }
            // Seeds up to topLimit gifts in onlineGifts order with time 0; with online gifts A, B,
            // C, D the row shows A, B, C.
            if (ListUtils.isEmpty(topGifts)) {
                //如果topGifts还是空, 则从onlineGifts里塞3个点临时数据
                for (GiftModel g : onlineGifts) {
                    topGifts.add(new GiftTopModel(g.getGiftId(), 0L));
                    topDisplayGifts.add(g);
                    if (topGifts.size() >= topLimit) {
                        break;
                    }
                }
            } else {
                //根据topGifts的id顺序, 挨个取onlineGifts里的礼物, 加入到topDisplayGifts, 并显示
                for (GiftTopModel t : topGifts) {
                    for (GiftModel g : onlineGifts) {
                        if (g.getGiftId() == t.getGiftId()) {
                            topDisplayGifts.add(g);
                        }
                    }
                }
            }
            // Seeded ids are not written to the database here; saveTopGifts runs only when stored
            // ids were dropped or from addTopGift.
            topAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Replaces every stored GiftTopModel row with the current list; an empty list leaves the table
     * empty. Database errors are printed and otherwise ignored.
     */
    public void saveTopGifts() {
        try {
            dbManager.delete(GiftTopModel.class);
            if (AppUtils.isListNotEmpty(topGifts)) {
                dbManager.save(topGifts);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setCallback(GiftComboPresenter callback) {
        this.callback = callback;
    }


    /**
     * 初始化界面
     */
    public void initView() {
        // Inflates the panel into a popup of full width and content height, wires the send and
        // balance click handlers, shows the cached diamond balance and starts the countdown loop.
        View convertView = View.inflate(controller.getActivity(), R.layout.live_gift, null);
        popup = PopWindowUtils.buildPop(convertView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.WRAP_CONTENT);
        giftPager = (ViewPager) convertView.findViewById(R.id.vpGifts);
        giftLayout = (RelativeLayout) convertView.findViewById(R.id.rlGift);
        pointsLayout = (LinearLayout) convertView.findViewById(R.id.llPoints);
        moneyText = (TextView) convertView.findViewById(R.id.tvMoney);
        sendButton = (Button) convertView.findViewById(R.id.btnSend);
        comboText = (TextView) convertView.findViewById(R.id.tvLianfa);
        moneyLayout = (LinearLayout) convertView.findViewById(R.id.llMoney);
        sendButton.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftLayout.getLayoutParams();
        // The gift area is sized to the screen width explicitly.
        lp.width = AppUtils.getScreenWidth(controller.getActivity());
        giftLayout.setLayoutParams(lp);
        moneyText.setText(String.valueOf(UserSession.getDiamondBalance()));
        // The loop starts while comboText is still hidden; tickCountdown does nothing until
        // comboText is visible.
        controller.post(countdownTask);
        lianFaClickListener.delay = 200L;
        comboText.setOnClickListener(lianFaClickListener);
        // During construction onlineGifts has no value yet, so the pages are normally built later
        // by setGifts.
        if (AppUtils.isListNotEmpty(onlineGifts)) {
            buildPages();
        }
    }

    public Map<Integer, GiftModel> buildGiftMap() {
        // Keys online gifts by id; a duplicate id keeps the later gift.
        Map<Integer, GiftModel> giftMap = new HashMap<>();
        for (GiftModel g : onlineGifts) {
            giftMap.put(g.getGiftId(), g);
        }
        return giftMap;
    }

    /**
     * 更新倒计时
     */
    public void tickCountdown() {
        // Counts only while the combo text is shown and no tap has paused it. From 30 it takes 30
        // ticks to reach 0, where the combo ends.
        if (comboText.getVisibility() == View.VISIBLE && countdownEnabled) {
            if (countdown == 0) {
                resetCombo();
            } else {
                countdown--;
                comboText.setText(String.valueOf(countdown));
            }
        }
    }

    public void refreshMoney() {
        moneyText.setText(String.valueOf(UserSession.getDiamondBalance()));
    }

    public void resetCombo() {
        // Ends a combo: the send button returns, enabled only if some online gift is still
        // checked, and comboModel is cleared so further combo taps do nothing.
        countdown = 30;
        boolean hasChecked = false;
        for (GiftModel m : onlineGifts) {
            if (m.isChecked()) {
                hasChecked = true;
                break;
            }
        }
        comboText.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setEnabled(hasChecked);
        comboModel = null;
    }

    public void buildPages() {

        List<View> pages = new ArrayList<>();
        // Ceiling division: 19 gifts with pageSize 8 give 2 full pages plus 1 for the remaining 3,
        // so 3 pages.
        int pageCount = onlineGifts.size() / pageSize + (onlineGifts.size() % pageSize == 0 ? 0 : 1);//总共有多少页
        gridAdapters = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            View pagev = LayoutInflater.from(controller.getActivity()).inflate(R.layout.live_gift_item, null);
            GridView gridView = (GridView) pagev.findViewById(R.id.gvGift);
            // Each page's adapter gets a subList view over onlineGifts, for the third page of 19
            // gifts indexes 16 to 19, so the adapters hold the same GiftModel objects whose
            // checked flags selectGift changes.
            GiftGridAdapter adapter = new GiftGridAdapter(onlineGifts.subList(i * pageSize, (i + 1) * pageSize > onlineGifts.size() ? onlineGifts.size() : (i + 1) * pageSize), controller);
            gridAdapters.add(adapter);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftModel gift = ((GiftGridAdapter) parent.getAdapter()).getGift(position);
                    // The tap toggles the gift's checked flag before selectGift reads it, so a
                    // second tap on the selected gift deselects it.
                    gift.onCheckSwitch();
                    selectGift(gift);
                    ((GiftGridAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            pages.add(pagev);
        }
        // The pager and the dot indicator are rebuilt on each call, replacing any earlier pages.
        giftPager.setAdapter(new CommonPageAdapter(pages));
//        给礼物界面, 加个小圆点, 表示当前在第几页
        PageIndicator pageIndicator = new PageIndicator(controller.getActivity());
        pageIndicator.setContainer(pointsLayout);
        pageIndicator.setPager(giftPager);
        pageIndicator.build();
    }

    public void selectGift(GiftModel gift) {
        // Keeps at most one checked gift: a checked gift becomes selectedGift and unchecks every
        // other online gift, while an unchecked one clears the selection and disables sending.
        // Either way a visible combo countdown is hidden, though comboModel itself is left set.
        if (gift.isChecked()) {
            selectedGift = gift;
            sendButton.setEnabled(true);
            if (ListUtils.isNotEmpty(onlineGifts)) {
                for (GiftModel m : onlineGifts) {
                    if (m.getGiftId() != gift.getGiftId()) {
                        m.setChecked(false);
                    }
                }
                for (GiftGridAdapter ga : gridAdapters) {
                    ga.notifyDataSetChanged();
                }
            }
        } else {
            selectedGift = null;
            sendButton.setEnabled(false);
        }
        if (comboText.getVisibility() == View.VISIBLE) {
            comboText.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    public void showPanel(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        // Shows the popup with bottom gravity and zero offsets in the window that holds view, then
        // reports visibility to the listener on show and again on dismiss.
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            listener.onPanelVisibilityChanged(true);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPanelVisibilityChanged(false);
                }
            }
        });
        if (AppUtils.isListEmpty(allGifts)) {
            // With no gift list yet, message 2005 is sent to the controller.
            controller.sendEmptyMessage(2005);
        }
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void destroy() {
        if (popup != null) {
            popup.dismiss();
        }
        // Removing countdownTask stops the self-reposting loop; without this it keeps running
        // after the panel is gone.
        controller.removeCallbacks(countdownTask);
    }

    public void hideCombo() {
        comboText.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
    }

    public void clearChecked() {
        // Unchecks every online gift and redraws the grids, but leaves selectedGift and the send
        // button as they are.
        if (ListUtils.isNotEmpty(onlineGifts)) {
            for (GiftModel m : onlineGifts) {
                m.setChecked(false);
            }
            for (GiftGridAdapter ga : gridAdapters) {
                ga.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llMoney:
                IntentLauncher.launch(controller.getActivity(), DiamondListActivity.class);
                break;
            case R.id.btnSend:
                sendSelectedGift();
                break;
            default:
                break;
        }
    }

    public void sendSelectedGift() {
        // startCombo runs before the send, so the combo model starts at 1 and the next combo tap
        // sends 2. Gifts that cannot combo close the panel after one send.
        if (selectedGift != null) {
            startCombo();
            sendGiftByType(1);
            if (!selectedGift.isCanCombo()) {
                dismiss();
            }
        }
    }

    /**
     * 开启连发模式
     */
    public void startCombo() {
        // Only combo-capable gifts swap the send button for the countdown, restart it at 30 and
        // create a combo model with count 1.
        if (selectedGift.canCombo) {
            countdown = 30;
            sendButton.setVisibility(View.GONE);
            comboText.setVisibility(View.VISIBLE);
            comboModel = new LiveGiftLianFaModel(UserSession.getUserId(), new GiftLianFaModel(selectedGift), 1);
            postEventKey("chatroom_mall_more_shown");
        }
    }

    /**
     * Moves a sent gift to the front of the top row and does nothing while topGifts is empty. When
     * the row is full and already holds the id, it stays unchanged; otherwise a full row drops its
     * last entry first, so [A, B, C] plus D gives [D, A, B]. The result is redisplayed without the
     * online check and saved.
     */
    public void addTopGift(int giftId) {
        if (!ListUtils.isEmpty(topGifts)) {
            if (topGifts.size() >= topLimit) {
                for (GiftTopModel topGift : topGifts) {
                    //如果该礼物已在列表中, 则不再将该ID加入
                    if (topGift.getGiftId() == giftId) {
                        return;
                    }
                }
            }
            if (topGifts.size() >= topLimit) {
                topGifts.remove(topGifts.size() - 1);
            }
            topGifts.add(0, new GiftTopModel(giftId, System.currentTimeMillis()));
            refreshTopGifts(false);
            saveTopGifts();
        }
    }

    public void confirmSend(final String key) {
        // Ignored while the panel is hidden. The first send shows a confirmation whose positive
        // button turns the hint off for good, stores that and sends; the other button has no
        // listener. Later sends go straight through.
        if (!hidden) {
            if (pokemonHintEnabled) {
                controller.showConfirmDialog(controller.getStringById(R.string.hint),
                        controller.getStringById(R.string.live_pokemon_click_hint),
                        controller.getStringById(R.string.cancel), controller.getStringById(R.string.live_pokemon_click),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                pokemonHintEnabled = false;
                                prefs.edit().putBoolean(pokemonClickKey, pokemonHintEnabled).commit();
                                sendPokemonGift(key);
                            }
                        });
            } else {
                sendPokemonGift(key);
            }
        }
    }

    private void sendPokemonGift(String key) {
        // The tracker is updated first so num and comboTimes both carry the new streak: three
        // calls with the same key, each within 3000 ms of the last, send 1, 2, then 3. The request
        // uses gift id 2005 and goes to the controller as message 1013.
        comboTracker.recordCombo(key);
        LiveGiftRequest request = new LiveGiftRequest(5);
        request.setId(2005);
        request.setNum(comboTracker.getComboCount());
        request.setCanCombo(true);
        request.setRequest(MallGiftSend.Request.newBuilder().setRid(roomModel.getUid()).setRoomId((int) roomModel.getRoomId()).setGiftId(2005).setComboTimes(comboTracker.getComboCount()).setTransactionId(buildTransactionId(2005L)).build());
        controller.sendMessage(controller.obtainMessage(1013, request));
    }

    /**
     * 宝箱礼物在首次发送前先弹出提示, 其余直接发送
     *
     * @param count 发送数量
     */
    public void sendGiftByType(int count) {
        if (selectedGift != null) {
            // A type 9 gift prompts only until markChestHintSeen has run once; every other case
            // sends at once.
            if (9 == selectedGift.getType() && !chestHintShown) {
                showChestHint(count);
            } else {
                sendGift(count);
            }
        }
    }

    public void showChestHint(final int count) {
        // Either button marks the hint as seen; only the confirm button sends, with the count
        // captured here.
        controller.showConfirmDialog(controller.getStringById(R.string.hint), String.format(controller.getStringById(R.string.live_gift_chest_hint), selectedGift.getName()),controller.getStringById(R.string.cancel),controller.getStringById(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                markChestHintSeen();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendGift(count);
                markChestHintSeen();
            }
        });
    }

    public void markChestHintSeen() {
        chestHintShown = true;
        prefs.edit().putBoolean(chestClickKey, true).commit();
    }

    public void sendGift(int count) {
        // Records the gift in the top row, then builds a type 0 request whose comboTimes equals
        // count and posts it as message 1013. count is the running combo total, not an increment:
        // a combo tap passes getLianfaNum() + 1.
        addTopGift(selectedGift.getGiftId());
        LiveGiftRequest request = new LiveGiftRequest(0);
        request.setGiftModel(selectedGift, count);
        request.setRequest(MallGiftSend.Request.newBuilder().setRid(roomModel.getUid()).setRoomId((int) roomModel.getRoomId()).setGiftId(selectedGift.getGiftId()).setComboTimes(count).setTransactionId(buildTransactionId(selectedGift.getGiftId())).build());
        Logger.log("giftBuy", "发起购买 现在数量 " + count);
        controller.sendMessage(controller.obtainMessage(1013, request));
    }

    public String buildTransactionId(long giftId) {
        // Joins the user id, room uid, gift id and current time in milliseconds with hyphens, e.g.
        // 12-34-56 followed by the time.
        return UserSession.getUserId() + "-" + roomModel.getUid() + "-" + giftId + "-" + System.currentTimeMillis();
    }

    public UserGiftRequest buildUserGift(LiveGiftRequest request) {
        // Takes a completed request: refreshes the balance from its response, builds the gift
        // message, shows it locally by posting message 1011 with the gift model as tag, then sends
        // it to the room.
        updateBalance(request);
        GiftModel model = findGift(request.getRequest().getGiftId());
        Logger.log("giftAnimation", "购买成功 本次连发数量 " + request.getNum());
        // For a type 9 gift the shown gift id comes from the response's receiveGiftId and
        // sendGiftId keeps the id that was sent; for other types the sent id is shown and
        // sendGiftId is 0.
        UserGiftRequest ugr = UserGiftRequest.newBuilder().setGiftId(9 == model.getType() ? request.getResponse().getReceiveGiftId() : request.getRequest().getGiftId()).//添加礼物id
                setSendGiftId(9 == model.getType() ? request.getRequest().getGiftId() : 0L).//添加发送礼物id
                        setGiftName(request.getModel().getName()).setTransactionId(request.getRequest().getTransactionId()).setMoney(request.getPrice()).setNumContinuous(request.getNum()).setIsContinuous(request.isCanCombo()).build();
        UserInfo info = UserSession.getUserInfo();
        // Without session user info, a placeholder with uid 1 and an empty name is used so the
        // response builder still gets a user.
        if (info == null) {
            info = UserInfo.newBuilder().setUId(1L).setUserName("").build();
        }
        LiveMsgModel msgModel = new LiveMsgModel(1);
        UserGiftResponse userGiftResponse = UserGiftResponse.newBuilder().setUGiftReq(ugr).setUserInfo(info).build();
        msgModel.setTag(findGift(ugr.getGiftId()));
        msgModel.setMessage(userGiftResponse);
        controller.sendMessage(controller.obtainMessage(1011, msgModel));
        // The other members of the room get the gift from the chat room.
        LiveMessageSender.sendGift(ugr);
        return ugr;
    }

    public GiftModel findGift(long id) {
        // Searches allGifts, not onlineGifts, so gifts filtered out of the grids still resolve;
        // returns null when the id is absent or the list is empty.
        if (AppUtils.isListNotEmpty(allGifts)) {
            for (GiftModel gm : allGifts) {
                if (id == gm.getGiftId()) {
                    return gm;
                }
            }
        }
        return null;
    }

    public void updateBalance(LiveGiftRequest request) {
        // Requests without a response leave the shown balance untouched.
        if (request.getResponse() != null) {
            Logger.log("LiveGift", "购买成功 余额 : " + request.getResponse().getDiamond());
            setBalance(request.getResponse().getDiamond());
        }
    }

    public void setBalance(long balance) {
        // Only lowers the shown balance, or fills an empty text: while 500 is shown, a response of
        // 480 shows 480 and one of 520 leaves 500.
        if (TextUtils.isEmpty(moneyText.getText()) || balance < Long.parseLong(moneyText.getText().toString())) {
            moneyText.setText(String.valueOf(balance));
        }
    }

    public void addBalance(long balance) {
        // Adds positive amounts to the shown value, e.g. 480 plus 100 shows 580; zero or negative
        // amounts are ignored.
        if (balance > 0) {
            if (!TextUtils.isEmpty(moneyText.getText())) {
                long nowBalance = Long.parseLong(moneyText.getText().toString());
                moneyText.setText(String.valueOf(nowBalance + balance));
            } else {
                moneyText.setText(String.valueOf(balance));
            }
        }
    }

    /**
     * 连发按钮点击
     */

    public void sendCombo() {
        // Does nothing without an active combo. Sends getLianfaNum() + 1 before calling lianAdd,
        // so right after startCombo (count 1) the first tap sends 2.
        if (comboModel != null) {
            postEventKey("chatroom_mall_more_click");
            resetCountdown();
            sendGiftByType(comboModel.getLianfaNum() + 1);
            comboModel.lianAdd();
        }
    }

    /**
     * 重置倒计时
     */
    public void resetCountdown() {
        // Restarts the window at 30 and pauses ticking for 100 ms, one tick at the default
        // countdownDelay, so a tap is not followed at once by a decrement.
        countdown = 30;
        countdownEnabled = false;
        comboText.setText(String.valueOf(countdown));
        controller.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdownEnabled = true;
            }
        }, 100);
    }

    public void onGiftResponse(UserGiftResponse message) {
        // Turns a gift message into a combo model for its sender with the message's continuous
        // count and hands it to callback through the controller's queue. Messages for gifts not in
        // allGifts are dropped; callback must be set before messages arrive.
        final UserGiftRequest uGiftReq = message.getUGiftReq();
        if (uGiftReq != null) {
            final GiftModel model = findGift(uGiftReq.getGiftId());
            if (model != null) {
                final LiveGiftLianFaModel combo = new LiveGiftLianFaModel(message.getUserInfo().getUId(), new GiftLianFaModel(model), uGiftReq.getNumContinuous());
                combo.setUserInfo(message.getUserInfo());
                controller.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.addGift(combo);
                    }
                });
            }
        }
    }

    /**
     * A tap on a checked combo gift sends the next combo count, creating the model with 0 if none
     * exists for that gift. A tap on a non-combo gift sends it once. An unchecked gift is checked,
     * selected, and sent once at once.
     */
    public void onGiftClick(GiftModel gift) {
        if (gift.isChecked()) {
            if (gift.isCanCombo()) {
                selectedGift = gift;
                // A combo model for a different gift is replaced, starting at 0 so sendCombo sends
                // 1.
                if (comboModel == null || comboModel.getGiftModel().getGiftModel().getGiftId() != selectedGift.getGiftId()) {
                    comboModel = new LiveGiftLianFaModel(UserSession.getUserId(), new GiftLianFaModel(selectedGift), 0);
                }
                sendCombo();
            } else {
                sendSelectedGift();
            }
        } else {
            // The gift is checked before selectGift runs, so selectGift sets selectedGift and the
            // send below normally follows.
            gift.setChecked(true);
            selectGift(gift);
            for (GiftGridAdapter ga : gridAdapters) {
                ga.notifyDataSetChanged();
            }
            if (selectedGift != null) {
                sendSelectedGift();
            }
        }
    }

    @Override
    public void bindViews(View v) {
        // Creates the horizontal top row, its adapter over topDisplayGifts and the combo tracker,
        // then starts loading stored top gifts; refreshTopGifts and sendPokemonGift depend on
        // these fields.
        topList = (RecyclerView) v.findViewById(R.id.rvGiftTop);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(controller.getActivity());
        manager.setOrientation(WrapContentLinearLayoutManager.HORIZONTAL);
        topList.setLayoutManager(manager);
        comboTracker = new ComboTracker();
        topDisplayGifts = new ArrayList<>();
        topAdapter = new GiftTopAdapter(topDisplayGifts, controller);
        topList.setAdapter(topAdapter);
        loadTopGifts();
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        // Follows the hidden field after super has run, showing the top row only while the view is
        // not hidden.
        if (!this.hidden) {
            topList.setVisibility(View.VISIBLE);
        } else {
            topList.setVisibility(View.GONE);
        }
    }


    public class GiftTopAdapter extends RecyclerAdapter<GiftModel> {

        public GiftTopAdapter(List<GiftModel> datas, BaseController controller) {
            super(datas, controller);
        }

        @Override
        public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
            // Each top-row item is inflated from its own layout into a GiftTopHolder.
            View convertView = View.inflate(manager.getActivity(), R.layout.live_gift_top_item, null);
            return new GiftTopHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            super.onBindViewHolder(holder, position);
        }

        class GiftTopHolder extends RecyclerHolder {

            LinearLayout container;
            SimpleDraweeView image;
            private GiftModel giftModel;
            private int position;

            @Override
            public void setDatas(@NonNull Object t) {
                bindGift((GiftModel) t);
            }

            @Override
            public void setDatas(@NonNull Object t, int position) {
                // Only this two-argument form loads the image and installs the click handler; the
                // one-argument form only passes the item to super.
                bindGiftAt((GiftModel) t, position);
            }

            public GiftTopHolder(View itemView) {
                super(GiftTopAdapter.this.manager, itemView);
                container = (LinearLayout) itemView.findViewById(R.id.llGiftTopItem);
                image = (SimpleDraweeView) itemView.findViewById(R.id.sdGiftTopItem);
            }

            public void setPosition(int position) {
                this.position = position;
            }

            public void bindGiftAt(@NonNull GiftModel item, int position) {
                super.setDatas(item, position);
                setPosition(position);
                giftModel = item;
                image.setImageURI(Uri.parse(giftModel.getSmallUrl()));
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position is 1-based, so a tap on the first top gift reports
                        // 1.
                        postEventWithExtra("chatroom_mall_out_click", String.valueOf(GiftTopHolder.this.position + 1));
                        onTopGiftClick(giftModel);
                    }
                });
            }

            public void bindGift(@NonNull GiftModel item) {
                super.setDatas(item);
            }
        }
    }

    /**
     * 礼物面板中的礼物格子, 左边带一条竖线
     */
    class GiftGridHolder extends BaseHolder {

        SimpleDraweeView giftImage;//礼物图标

        TextView priceText;//金额
        TextView nameText;//名称
        FrameLayout frame;
        SimpleDraweeView checkedIcon;//选中

        SimpleDraweeView zhuaIcon;//抓

        TextView lianText;//连
        ImageView leftLine;//左线

        public GiftGridHolder(BaseController controller) {
            super(controller);
        }

        @Override
        public void bindViews(View v) {
            giftImage = (SimpleDraweeView) v.findViewById(R.id.sdvGift);
            priceText = (TextView) v.findViewById(R.id.tvPrice);
            nameText = (TextView) v.findViewById(R.id.tvName);
            frame = (FrameLayout) v.findViewById(R.id.flGift);
            checkedIcon = (SimpleDraweeView) v.findViewById(R.id.sdvChecked);
            zhuaIcon = (SimpleDraweeView) v.findViewById(R.id.sdZhua);
            lianText = (TextView) v.findViewById(R.id.tvLian);
            leftLine = (ImageView) v.findViewById(R.id.ivLineLeft);
        }

        public void bindGridItem(GiftModel data, int position) {
            // A checked gift shows the check icon and checked background with both badges hidden;
            // an unchecked one clears the background and picks at most one badge.
            if (data != null) {
                if (data.isChecked()) {
                    checkedIcon.setVisibility(View.VISIBLE);
                    lianText.setVisibility(View.GONE);
                    zhuaIcon.setVisibility(View.GONE);
                    frame.setBackgroundResource(R.drawable.live_gift_checked_bg);
                } else {
                    frame.setBackgroundColor(0);
                    // Type 7 gifts show the zhua icon instead of the combo label.
                    if (7 == data.getType()) {
                        zhuaIcon.setVisibility(View.VISIBLE);
                        lianText.setVisibility(View.GONE);
                    } else {
                        zhuaIcon.setVisibility(View.GONE);
                        if (data.canCombo) {
                            lianText.setVisibility(View.VISIBLE);
                        } else {
                            lianText.setVisibility(View.GONE);
                        }
                    }
                    checkedIcon.setVisibility(View.GONE);
                }
                giftImage.setImageURI(Uri.parse(data.getBigUrl()));
                // The name text shows the gift's experience formatted into a string resource, not
                // the gift name.
                nameText.setText(String.format(controller.getStringById(R.string.live_add_jingyan), data.getExperience()));
                priceText.setText(String.valueOf(data.getPrice()));
                // Positions 3 and 7 of an eight-gift page hide the left line.
                if (position % 4 == 3) {
                    leftLine.setVisibility(View.GONE);
                } else {
                    leftLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Adapter for one page; gifts is that page's slice of onlineGifts, and getView reuses a
     * recycled view's GiftGridHolder through its tag.
     */
    class GiftGridAdapter extends BaseAdapter {

        public List<GiftModel> gifts;
        public BaseController context;

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftGridAdapter(List<GiftModel> gifts, BaseController context) {
            super();
            this.gifts = gifts;
            this.context = context;
        }

        public List<GiftModel> getGifts() {
            return gifts;
        }

        @Override
        public int getCount() {
            return ListUtils.isEmpty(gifts) ? 0 : gifts.size();
        }

        public GiftModel getGift(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftGridHolder ggh;
            if (convertView == null) {
                convertView = View.inflate(context.getActivity(), R.layout.live_gift_grid_item, null);
                ggh = new GiftGridHolder(context);
                ggh.bindViews(convertView);
                convertView.setTag(ggh);
            } else {
                ggh = (GiftGridHolder) convertView.getTag();
            }
            ggh.bindGridItem(gifts.get(position), position);
            return convertView;
        }
    }

    /**
     * 记录各项目的Combo计数
     */
    class ComboTracker {

        public String lastKey = "";
        public int comboCount;
        public long lastTime;

        public String getLastKey() {
            return lastKey;
        }

        public void recordCombo(String key) {
            // The 3000 ms window is measured from the previous call, because lastTime is updated
            // on every call: calls at 0, 2000 and 4500 ms give 1, 2, 3, while a further call at
            // 8000 ms gives 1. A different key also restarts at 1.
            if (key.equals(getLastKey())) {
                if (Math.abs(System.currentTimeMillis() - lastTime) < 3000L) {
                    comboCount++;
                } else {
                    comboCount = 1;
                }
            } else {
                lastKey = key;
                comboCount = 1;
            }
            lastTime = System.currentTimeMillis();
        }

        public long getLastTime() {
            return lastTime;
        }

        public void setLastTime(long lastTime) {
            this.lastTime = lastTime;
        }

        public int getComboCount() {
            return comboCount;
        }

        public void setComboCount(int comboCount) {
            this.comboCount = comboCount;
        }
    }

}
