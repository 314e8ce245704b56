/*
 * Queues incoming combo-gift events and shows them in two stacked banner slots. Each slot slides
 * in, shows a combo count and fades out after an idle period. addGift appends to pendingGifts and
 * starts any idle slot, and pollNextGift hands a slot the first queued gift that no slot is
 * already showing. A self-reposting runnable ticks every slot each 300 ms, and each tick counts
 * down an idle slot and asks onComboContinue whether a queued higher count of the same gift should
 * extend the combo. When the countdown runs out, the slot fades, resets and reports
 * onItemFinished, which pulls the next queued gift.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.utils.ListUtils;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.live.widget.ComboNumberTextView;
import com.ixdevex.uplive.model.live.LiveGiftLianFaModel;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GiftComboPresenter extends BaseEffectView implements GiftComboCallback {
    private LinearLayout container;
    private List<GiftComboItem> comboItems;
    /**
     * Tick period of refreshRunnable, and the amount each tick subtracts from a slot's
     * remainingTime.
     */
    public static final int REFRESH_INTERVAL_MS = 300;
    /**
     * Idle budget a slot gets after each combo step; at 300 ms per tick it drops to zero or below
     * on the ninth tick (2500 - 9*300 = -200), so a slot lingers about 2.7 s after its 500 ms hold
     * before fading.
     */
    public static final int DISPLAY_DURATION_MS = 2500;
    public static final String TAG = "giftAnimation";

    /**
     * Drives all slot countdowns; it re-posts itself every REFRESH_INTERVAL_MS and ends the loop
     * once the activity is finishing.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {

            if (!controller.getActivity().isFinishing()) {
                tickItems();
                controller.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    public GiftComboPresenter(BaseController controller) {
        super(controller);
        // Starts the tick loop as soon as the presenter exists; each tick iterates comboItems,
        // which bindViews creates.
        controller.post(refreshRunnable);

    }

    public void tickItems() {
        for (GiftComboItem item : comboItems) {
            item.tick();
        }
    }

    @Override
    public void bindViews(View v) {
        container = v.findViewById(R.id.llGifts);
        comboItems = new ArrayList<>();
        // Creates two slots; slot i stores a vertical offset of i item heights (0 for the top
        // slot, one item height for the second), which resetView reapplies after a fade has moved
        // the view up.
        for (int i = 0; i < 2; i++) {
            View view = View.inflate(controller.getActivity(), R.layout.live_gift_lian_item, null);
            GiftComboItem item = new GiftComboItem();
            item.bindView(view);
            item.setCallback(this);
            // 初始时view不可见
            view.setVisibility(View.INVISIBLE);
            comboItems.add(item);
            // 按序号设置纵向偏移
            item.setYOffset(i * controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_gift_item_height));

            container.addView(view);
        }
    }

    /**
     * Queue of received gift events not yet shown or merged; addGift appends, while pollNextGift
     * and onComboContinue remove entries.
     */
    private List<LiveGiftLianFaModel> pendingGifts = new LinkedList<>();

    public void addGift(LiveGiftLianFaModel gift) {
        Logger.log(TAG, "添加新的礼物 " + gift.getGiftModel().getGiftModel().getName() +
                " 数量 " + gift.getLianfaNum());
        pendingGifts.add(gift);
        // If a slot already shows the same gift, the event stays queued so a later onComboContinue
        // can merge it into that slot instead of opening a second one.
        if (hasShowingGift(gift)) {
            return;
        }
        // 检查有没有空闲
        for (GiftComboItem comboItem : comboItems) {
            // Every idle slot tries to take a gift, so two queued gifts of different kinds can
            // start both slots in one call; playNextGift does nothing when no unshown gift is
            // queued.
            if (!comboItem.isShowing()) {
                playNextGift(comboItem);
            }

        }
    }

    /**
     * Slots with no gift never match, because isSameGiftAs requires a non-null gift.
     */
    public boolean hasShowingGift(LiveGiftLianFaModel gift) {
        for (GiftComboItem comboItem : comboItems) {
            if (comboItem.isSameGiftAs(gift)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onComboContinue(GiftComboItem model) {
        if (ListUtils.isNotEmpty(pendingGifts)) {
            Iterator<LiveGiftLianFaModel> iterator = pendingGifts.iterator();
            while (iterator.hasNext()) {
                LiveGiftLianFaModel newGift = iterator.next();
                if (model.getGift()!=null && model.getGift().isSameGift(newGift)) {
                    Logger.log(TAG, "发现同一类礼物 " + pendingGifts.size() + " model count " + newGift.getLianfaNum() );

                    // Only the first queued event of the same gift is examined. A higher count
                    // replaces the slot's gift and restarts its countdown (showing x3 with x5
                    // queued becomes x5). A count that is not higher is dropped, except a count of
                    // 1, which stays queued for pollNextGift once this slot no longer holds the
                    // gift.
                    if (newGift.getLianfaNum() > model.getGift().getLianfaNum()) {
                        model.continueCombo(newGift);
                        Logger.log(TAG, "发现同一类礼物,继续连发 size " + pendingGifts.size() + " model count " + newGift.getLianfaNum() );
                        iterator.remove();
                        return;
                    } else {
                        if (newGift.getLianfaNum() != 1) {
                            iterator.remove();
                        }
                        return;
                    }
                }
            }

        }

    }

    @Override
    public void onItemFinished(GiftComboItem item) {
        Logger.log(TAG, "某个controller动画播放结束回调");
        // Runs after the slot has faded and reset, so the slot is free to take the next queued
        // gift.
        playNextGift(item);
    }

    /**
     * Leaves the slot untouched when nothing queued can be shown.
     */
    public void playNextGift(GiftComboItem item) {
        if (ListUtils.isNotEmpty(pendingGifts)) {
            Logger.log(TAG, "继续播放下一个动画");
            LiveGiftLianFaModel newGift = pollNextGift();
            if (newGift != null && item != null) {
                item.show(newGift);
            }
        }
    }

    /**
     * Removes and returns the first queued gift that no slot is showing, so the same gift never
     * plays in two slots at once; returns null when the queue is empty or every queued gift is
     * already on screen.
     */
    public LiveGiftLianFaModel pollNextGift() {
        Iterator<LiveGiftLianFaModel> iterator = pendingGifts.iterator();
        while (iterator.hasNext()) {
            LiveGiftLianFaModel gift = iterator.next();
            boolean isShowing = false;
            for (GiftComboItem comboItem : comboItems) {
                if (comboItem.getGift() != null && comboItem.isSameGiftAs(gift)) {
                    isShowing = true;
                }
            }

            // 防重复
            if (!isShowing) {
                iterator.remove();
                return gift;
            }
        }

        return null;
    }

    /**
     * One banner slot. show sets the gift and slides the view in, and startComboCountdown holds
     * for 500 ms before ticks count down remainingTime. continueCombo restarts that countdown with
     * a new count. At zero, tick fades the view out, resetView clears it and the callback is told
     * the slot is free.
     */
    public class GiftComboItem {


        private View itemView;
        LiveGiftLianFaModel gift;
        private SimpleDraweeView giftImage;
        private TextView nameText;
        private SimpleDraweeView avatarImage;
        private int tickCount = 0;
        /**
         * Milliseconds of idle display left; only tick decrements it.
         */
        private int remainingTime = DISPLAY_DURATION_MS;
        /**
         * True during the slide-in and for 500 ms after each combo step; while it is true, tick
         * neither counts down nor asks for a merge.
         */
        private boolean isHolding = false;
        /**
         * What isShowing reports to the presenter to decide whether this slot is busy.
         */
        private boolean isVisible = false;
        /**
         * Guards against starting a second fade while one is already running.
         */
        private boolean isFadingOut = false;
        private int yOffset = 0;
        private ComboNumberTextView comboNumText;
        private GiftComboCallback callback;

        public void setYOffset(int yOffset) {
            this.yOffset = yOffset;
        }

        public void setCallback(final GiftComboCallback callback) {
            this.callback = callback;
        }

        /**
         * The gift is assigned before the slide starts because startSlideIn reads its image URL;
         * the avatar URL gets a size suffix from ImageUrlUtils.
         */
        public void show(LiveGiftLianFaModel model) {
            gift = model;
            updateComboText(model.getLianfaNum());
            startSlideIn();
            // 头像昵称

            nameText.setText(model.getUserInfo().getUserName());
            avatarImage.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getUserInfo().getUserIcon(), "_50_50")));
        }

        public boolean isSameGiftAs(LiveGiftLianFaModel model) {
            return gift != null && model != null && gift.isSameGift(model);
        }
        /**
         * 开始滑入动画
         */
        public void startSlideIn() {
            Logger.log(TAG, "整体右移动画");
            // 重置视图位置
            itemView.setX(getStartX());
            itemView.setVisibility(View.VISIBLE);
            giftImage.setX(getStartX());
            giftImage.setVisibility(View.VISIBLE);
            giftImage.setImageURI(Uri.parse(gift.getGiftModel().getGiftModel().getSmallUrl()));

            // Marked visible and holding at the start, so the presenter treats the slot as busy
            // and ticks don't count down during the 800 ms slide.
            isVisible = true;
            isHolding = true;

            // 创建滑入动画(从屏幕边缘滑入)
            itemView.animate()
                    .translationX(getSlideEndX())
                    .setDuration(800)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            Logger.log(TAG, "整体右移动画结束");
                            // 滑入完成后礼物图片动画
                            giftImage.animate()
                                    .translationX(getSlideEndX())
                                    .setDuration(500)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // The countdown begins only after both the 800 ms
                                            // banner slide and the 500 ms gift-image slide have
                                            // ended.
                                            startComboCountdown();
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }

        /**
         * Off-screen start position: the screen width in RTL, or minus the item width otherwise
         * (for example -400 for a 400 px wide view).
         */
        public int getStartX() {
            return isRtl() ?
                    AppUtils.getScreenWidth((Context) controller.getActivity())
                    : itemView.getWidth() * -1;
        }

        /**
         * The layout counts as RTL only when the language tag is exactly ar-EG.
         */
        public boolean isRtl() {
            return "ar-EG".equals(AppConfig.languageTag);
        }

        /**
         * End of the slide: right-aligned in RTL (for example 1080 - 400 = 680), otherwise flush
         * left at 0.
         */
        public int getSlideEndX() {

            return "ar-EG".equals(AppConfig.languageTag) ?
                    AppUtils.getScreenWidth((Context) controller.getActivity()) - itemView.getWidth() * 1 : 0;
        }

        private void startComboCountdown() {
            isHolding = true;

            // 开始计时，如果在计时完成前未收到新消息则开始消失
            comboNumText.setVisibility(View.VISIBLE);
            // Each combo step restores the full 2500 ms idle budget.
            remainingTime = DISPLAY_DURATION_MS;
            comboNumText.startComboAnimation();
            Logger.log(TAG, "连发x" + gift.getLianfaNum());
            // After 500 ms the hold is cleared and the queue is checked at once for a higher
            // count, so the combo can continue without waiting for the next tick.
            controller.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.log(TAG, "连发动画结束,模拟连发动画结束回调");
                    isHolding = false;
                    callback.onComboContinue(GiftComboItem.this);

                }
            }, 500);

            remainingTime = DISPLAY_DURATION_MS;
        }

        /**
         * Replaces the gift so later comparisons use the new count, then replays the number
         * animation.
         */
        public void continueCombo(LiveGiftLianFaModel newModel) {
            gift = newModel;
            updateComboText(newModel.getLianfaNum());
            startComboCountdown();
        }

        /**
         * Puts the X after the number in RTL (5X) and before it otherwise (X5).
         */
        public void updateComboText(int num) {
            if (isRtl()) {
                // 阿拉伯语
                comboNumText.setText(String.valueOf(num) + "X");
            } else {
                comboNumText.setText("X" + num);
            }
        }

        public void tick() {
            // 如果不在连发动画
            if (!isHolding) {
                // 剩余时间是否大于0
                if (remainingTime > 0) {
                    // Each tick outside a hold spends 300 ms and lets the presenter merge a queued
                    // higher count, which resets remainingTime and sets isHolding again.
                    remainingTime -= REFRESH_INTERVAL_MS;
                    callback.onComboContinue(this);
                }

                if (remainingTime <= 0) {

                    if (isVisible && !isFadingOut) {  // 防止重复触发
                        remainingTime = 0;
                        // The fade moves the view up by one item height and to zero alpha over
                        // 1000 ms; resetView has to undo both.
                        isFadingOut = true;
                        Logger.log(TAG, "右移连发动画全部结束,并且已经等待三秒钟,播放消失动画");
                        // 向上淡出动画
                        itemView.animate()
                                .translationY(itemView.getHeight() * -1)
                                .alpha(0f)
                                .setDuration(1000)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        Logger.log(TAG, "所有动画结束");
                                        // Reset runs before onItemFinished so the slot is
                                        // invisible and gift-free when playNextGift reuses it.
                                        resetView();
                                        callback.onItemFinished(GiftComboItem.this);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {
                                    }
                                })
                                .start();
                    }
                }

            }
        }


        /**
         * 重置视图状态
         */
        private void resetView() {
            // Clearing isVisible makes the slot idle for addGift and playNextGift; alpha and
            // position are restored because the fade left the view transparent and shifted up.
            isVisible = false;
            isFadingOut = false;
            itemView.setVisibility(View.INVISIBLE);
            itemView.setAlpha(1f);
            getView().getX();
            getView().getY();
            itemView.setX(getStartX());
            itemView.setY(yOffset);
            giftImage.setVisibility(View.INVISIBLE);
            comboNumText.setVisibility(View.INVISIBLE);

            // A null gift makes isSameGiftAs false, so this slot no longer stops pollNextGift from
            // choosing the same gift.
            this.gift = null;
        }

        public View getView() {
            return itemView;
        }

        /**
         * Must run before show or tick, since every view they touch is looked up here.
         */
        public void bindView(View view) {
            itemView = view;
            comboNumText = view.findViewById(R.id.ivLianfaNum);
            giftImage = view.findViewById(R.id.sdvGift);
            nameText = view.findViewById(R.id.tvName);
            avatarImage = view.findViewById(R.id.sdvAvatar);
            comboNumText.setTextSize(20);
            comboNumText.setTextColor(0xFFF0FF00);
            comboNumText.setStroke(3, 0xFF7C6DBA);

            avatarImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View view) {
                    super.onViewClick(view);
                    // While a gift is shown, an avatar click sends the controller message 1012
                    // carrying the gift sender's uid.
                    if (GiftComboItem.this.gift != null) {
                        GiftComboPresenter.this.controller.sendMessage(
                                GiftComboPresenter.this.controller.obtainMessage(1012, GiftComboItem.this.gift.getUid()));
                    }
                }
            });

        }

        public LiveGiftLianFaModel getGift() {
            return gift;
        }

        public void setGift(LiveGiftLianFaModel gift) {
            this.gift = gift;
        }

        public boolean isShowing() {
            return isVisible;
        }
    }

}
