/*
 * Draws an "energy" caption beside an animated number. EnergyDrawable holds the caption and, when
 * its animation starts, adds an EnergyGainDrawable child that shows the value. setEnergy stores
 * the value and, once the child exists, hands it to showValue, which sets the text and replays a
 * shrink from 2.5x to normal size. The caption's bounds are then recomputed so it sits to the left
 * of the number.
 */
package com.ixdevex.uplive.live.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.ixdevex.uplive.live.anim.core.AnimationPoint;
import com.ixdevex.uplive.live.anim.core.layer.BaseAnimation;
import com.ixdevex.uplive.live.widget.NameTextDrawable;
import com.ixdevex.uplive.zibo.R;

class EnergyDrawable extends BaseAnimation {

    /**
     * Null until onAnimationStart; setEnergy and createBounds both check for that.
     */
    EnergyGainDrawable valueLabel;
    private int energyValue;

    EnergyDrawable(Context context) {
        super(context);
    }


    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        valueLabel = new EnergyGainDrawable(getContext());
        addChild(valueLabel);
        // Lay out the caption again now that the child exists and its width counts.
        getDrawable().setBounds(createBounds());
    }

    void setEnergy(int energy) {
        energyValue = energy;
        // Before the child exists the value is only stored; createValueLabel reads it from
        // energyValue when the child builds its label.
        if (valueLabel != null) {
            valueLabel.showValue(energy);
            getDrawable().setBounds(createBounds());
        }
    }

    protected NameTextDrawable createEnergyLabel() {
        NameTextDrawable label = new NameTextDrawable(getContext());
        label.setText(getContext().getString(R.string.energy));
        label.setTextColor(Color.WHITE);
        label.setTextSize(12f);
        label.setStroke(4f, getContext().getResources().getColor(R.color.colorPrimaryDark));
        return label;
    }

    @Override
    protected ValueAnimator createAnimator() {
        // Start and end are the same point, so the layer holds still 20dp right of and 50dp above
        // its origin; the animator only supplies timing.
        AnimationPoint point = new AnimationPoint(dpToPx(20), -dpToPx(50));
        ValueAnimator animator = ValueAnimator.ofObject(this, point, point);
        animator.setDuration(5000);
        animator.setStartDelay(5000);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }

    @Override
    protected Rect createBounds() {

        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();
        Rect bounds;
        if (valueLabel != null && valueLabel.getDrawable() != null) {
            // The caption's right edge is pulled left by half the child's width, meeting the left
            // edge of the centred number: a caption 60 wide and a number 40 wide give (-80, -h,
            // -20, 0), with the number spanning -20 to 20.
            bounds = new Rect(-width - valueLabel.createBounds().width() / 2, -height, -valueLabel.createBounds().width() / 2, 0);
        } else {
            // Without a child, the caption's right edge sits on the anchor.
            bounds = new Rect(-width, -height, 0, 0);
        }

        return bounds;
    }

    @Override
    protected Drawable createDrawable() {
        return createEnergyLabel();
    }

    private class EnergyGainDrawable extends BaseAnimation {

        EnergyGainDrawable(Context context) {
            super(context);
        }

        @Override
        protected ValueAnimator createAnimator() {
            // Scale goes from 2.5 to 1 at a fixed position, so each new value pops in large and
            // settles.
            return ValueAnimator.ofObject(this, new AnimationPoint(0, 0).withScale(2.5f),
                    new AnimationPoint(0, 0).withScale(1f));
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Deliberately does not call super
        }

        void showValue(int value) {
            ((NameTextDrawable) getDrawable()).setText(value + "");
            getDrawable().setBounds(createBounds());
            // Restarted on every call so each update replays the pop.
            getAnimator().start();
        }

        @Override
        protected Rect createBounds() {

            int width = getDrawable().getIntrinsicWidth();
            int height = getDrawable().getIntrinsicHeight();

            // Centred on the anchor, with the bottom 10dp below it.
            return new Rect(-width / 2, -height + dpToPx(10), width / 2, dpToPx(10));
        }

        protected NameTextDrawable createValueLabel() {
            NameTextDrawable label = new NameTextDrawable(getContext());
            label.setText(energyValue + "");
            label.setTextColor(Color.WHITE);
            label.setTextSize(20f);
            label.setStroke(4f, getContext().getResources().getColor(R.color.colorPrimaryDark));
            return label;
        }

        @Override
        protected Drawable createDrawable() {
            return createValueLabel();
        }
    }
}
