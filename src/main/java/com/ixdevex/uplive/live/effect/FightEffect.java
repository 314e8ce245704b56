package com.ixdevex.uplive.live.effect;

import android.content.Context;
import android.os.Handler;

import com.ixdevex.uplive.live.anim.core.AnimationView;
import com.ixdevex.uplive.live.widget.FrameAnimationDrawable;

/**
 * The pokemon fight overlay. The pokemon stands at 80% of the width and half the height, with
 * its time left below it and its energy above; hits splash it with water, a catch turns it gold,
 * and it leaves with the exit frames when caught or when its time is up.
 */
public class FightEffect extends CountdownListener {

    private AnimationView view;
    private PkmFrameDrawable pokemon;
    private CountdownDrawable timeLeft;
    private EnergyDrawable energy;
    private WaterFrameDrawable water;

    private Runnable leaveTask = new Runnable() {
        @Override
        public void run() {
            leave();
        }
    };

    /**
     * @param handler receives the time-left warnings (2012)
     */
    public FightEffect(AnimationView view, Handler handler) {
        super(handler);
        this.view = view;
    }

    /**
     * Shows one fight message.
     *
     * @param action      1 start, 2 a hit, 3 caught, 4 timed out
     * @param secondsLeft the fight's time left
     * @param energyValue the value shown as energy
     */
    public void update(int action, int secondsLeft, int energyValue) {
        if (action == 1 || action == 2) {
            if (pokemon == null) {
                show();
            }
            timeLeft.startCountdown(secondsLeft);
            energy.setEnergy(energyValue);
            if (action == 2 && water == null) {
                water = new WaterFrameDrawable(view.getContext());
                pokemon.addChild(water);
            }
        } else if (action == 3 && pokemon != null) {
            JinFrameDrawable gold = new JinFrameDrawable(view.getContext());
            pokemon.addChild(gold);
            view.postDelayed(leaveTask, ((FrameAnimationDrawable) gold.getDrawable()).getDuration());
        } else if (action == 4) {
            leave();
        }
    }

    @Override
    void onFinished() {
        leave();
    }

    private void show() {
        Context context = view.getContext();
        view.addLayer(new EnterAnimationDrawable(context));
        pokemon = new PkmFrameDrawable(context);
        pokemon.getMatrix().setTranslate(view.getResources().getDisplayMetrics().widthPixels * 0.8f,
                view.getResources().getDisplayMetrics().heightPixels * 0.5f);
        timeLeft = new CountdownDrawable(context, this);
        energy = new EnergyDrawable(context);
        pokemon.addChild(timeLeft);
        pokemon.addChild(energy);
        view.addLayer(pokemon);
    }

    private void leave() {
        view.removeCallbacks(leaveTask);
        if (pokemon != null) {
            view.removeLayer(pokemon);
            pokemon = null;
            water = null;
            view.addLayer(new ExitAnimationDrawable(view.getContext()));
        }
    }

    /**
     * Drops the overlay without its exit.
     */
    public void release() {
        view.removeCallbacks(leaveTask);
        if (pokemon != null) {
            view.removeLayer(pokemon);
            pokemon = null;
            water = null;
        }
    }
}
