package com.ixdevex.uplive.live.chatroom.top;

import android.view.View;
import android.view.ViewGroup;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUserNew;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.anim.bomber.BomberEffect;
import com.ixdevex.uplive.live.anim.camel.CamelEffect;
import com.ixdevex.uplive.live.anim.castle.CastleEffect;
import com.ixdevex.uplive.live.anim.chest.ChestEffect;
import com.ixdevex.uplive.live.anim.core.AnimationView;
import com.ixdevex.uplive.live.animation.render.user.UserLabelAnimation;
import com.ixdevex.uplive.live.effect.FightEffect;
import com.ixdevex.uplive.live.effect.countdown.CountdownAnimation;
import com.ixdevex.uplive.live.effect.ferrari.FerrariEffect;
import com.ixdevex.uplive.live.effect.firework.FireworkEffect;
import com.ixdevex.uplive.live.effect.meteor.MeteorEffect;
import com.ixdevex.uplive.live.effect.porsche.PorscheEffect;
import com.ixdevex.uplive.live.effect.rabbit.RabbitEffect;
import com.ixdevex.uplive.live.effect.sea.SeaEffect;
import com.ixdevex.uplive.live.effect.sheep.SheepAnimation;
import com.ixdevex.uplive.live.heart.anim.HeartEffect;
import com.ixdevex.uplive.live.model.AnimationUserModel;

/**
 * The room's effect player: gift effects with their sender, chest openings, floating hearts and
 * the pokemon fight, drawn on views laid over the whole activity.
 */
public class AnimationEffectView extends BaseEffectView {

    /*
     * The gifts with a full-screen effect, by gift id. The gift catalogue gives these gifts these
     * ids; any other gift has no effect.
     */
    public static final int GIFT_BOMBER = 7;
    public static final int GIFT_CAMEL = 8;
    public static final int GIFT_CASTLE = 5;
    public static final int GIFT_CHEST = 20;
    public static final int GIFT_FERRARI = 4;
    public static final int GIFT_PORSCHE = 9;
    public static final int GIFT_FIREWORK = 3;
    public static final int GIFT_METEOR = 6;
    public static final int GIFT_RABBIT = 10;
    public static final int GIFT_SEA = 11;
    public static final int GIFT_SHEEP = 12;

    /**
     * The animation type of the anchor's own page: its hearts rise on the left.
     */
    public static final int TYPE_ANCHOR = 8001;

    /**
     * Hearts waiting to float up, one every HEART_INTERVAL_MS.
     */
    private static final int HEART_INTERVAL_MS = 300;

    private AnimationView effectView;
    private CountdownAnimation countdownView;
    private FightEffect fightEffect;
    /**
     * Gift effects play only while the page enables them and the user shows them.
     */
    private boolean enabled = true;
    private boolean showing = true;
    private int animationType;
    private int pendingHearts;
    private boolean heartsRunning;

    private Runnable heartTask = new Runnable() {
        @Override
        public void run() {
            if (pendingHearts > 0) {
                pendingHearts--;
                attach(effectView);
                HeartEffect.play(effectView, animationType == TYPE_ANCHOR);
                controller.postDelayed(this, HEART_INTERVAL_MS);
            } else {
                heartsRunning = false;
            }
        }
    };

    public AnimationEffectView(BaseController controller) {
        super(controller);
        effectView = new AnimationView(controller.getActivity());
        countdownView = new CountdownAnimation(controller.getActivity());
        fightEffect = new FightEffect(effectView, controller);
    }

    /**
     * Plays the effect of the gift, with its sender; a gift without an effect plays nothing.
     */
    public void playEffect(int giftId, AnimationUserModel user) {
        if (!enabled || !showing) {
            return;
        }
        attach(effectView);
        switch (giftId) {
            case GIFT_BOMBER:
                BomberEffect.play(effectView);
                break;
            case GIFT_CAMEL:
                CamelEffect.play(effectView);
                break;
            case GIFT_CASTLE:
                CastleEffect.play(effectView);
                break;
            case GIFT_CHEST:
                ChestEffect.play(effectView, user.avatar);
                break;
            case GIFT_FERRARI:
                FerrariEffect.play(effectView);
                break;
            case GIFT_PORSCHE:
                PorscheEffect.play(effectView);
                break;
            case GIFT_FIREWORK:
                FireworkEffect.play(effectView);
                break;
            case GIFT_METEOR:
                MeteorEffect.play(effectView);
                break;
            case GIFT_RABBIT:
                RabbitEffect.play(effectView);
                break;
            case GIFT_SEA:
                SeaEffect.play(effectView);
                break;
            case GIFT_SHEEP:
                effectView.addLayer(new SheepAnimation(effectView.getContext()));
                break;
            default:
                return;
        }
        effectView.addLayer(new UserLabelAnimation(effectView.getContext(), user));
    }

    /**
     * A chest opened by the user: the chest shows the image of the gift won.
     */
    public void playTransaction(AnimationUserModel user, String bigUrl) {
        if (!enabled || !showing) {
            return;
        }
        attach(effectView);
        ChestEffect.play(effectView, bigUrl);
        effectView.addLayer(new UserLabelAnimation(effectView.getContext(), user));
    }

    /**
     * One more floating heart.
     */
    public void addHeart() {
        pendingHearts++;
        if (!heartsRunning) {
            heartsRunning = true;
            controller.post(heartTask);
        }
    }

    /**
     * A fight message: a start counts down 3, 2, 1 and shows the pokemon; the energy shown is
     * the message's hit count.
     */
    public void onUserFight(ConnectorUserNew.UserFight fight) {
        attach(effectView);
        if (fight.getAction() == 1) {
            attach(countdownView);
            countdownView.startCountdown();
        }
        fightEffect.update(fight.getAction(), fight.getTimeLeft(), fight.getNumContinuous());
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAnimationType(int animationType) {
        this.animationType = animationType;
    }

    public void release() {
        controller.removeCallbacks(heartTask);
        pendingHearts = 0;
        heartsRunning = false;
        fightEffect.release();
        effectView.clear();
        countdownView.clear();
        detach(effectView);
        detach(countdownView);
    }

    /**
     * Lays the view over the activity's content, once.
     */
    private void attach(View view) {
        if (view.getParent() == null) {
            ((ViewGroup) controller.getActivity().findViewById(android.R.id.content)).addView(view,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void detach(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
