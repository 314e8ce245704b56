/*
 * Shows a countdown as white outlined text on an animation layer and drives it with an Android
 * CountDownTimer. startCountdown creates the timer, and each tick rewrites remainingSeconds and
 * calls refreshText, which formats the time and resizes the label through createBounds. Ticks also
 * post one-time warnings to the listener's handler. When the timer finishes it calls
 * listener.onFinished, unless a zero was passed in. release cancels the timer before the base
 * release.
 */
package com.ixdevex.uplive.live.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;

import com.ixdevex.uplive.live.anim.core.layer.AnimationLayer;
import com.ixdevex.uplive.live.widget.NameTextDrawable;
import com.ixdevex.uplive.zibo.R;

class CountdownDrawable extends AnimationLayer {

    private CountdownListener listener;
    private CountDownTimer countDownTimer;
    private int remainingSeconds;

    /**
     * These flags are never cleared after being set, so each warning goes out at most once per
     * instance, even if the countdown restarts.
     */
    private boolean highWarningSent = false;
    private boolean lowWarningSent = false;
    /**
     * Set when startCountdown receives 0; after that, onFinish does not call the listener.
     */
    private boolean finished = false;

    CountdownDrawable(Context context, CountdownListener listener) {
        super(context);
        this.listener = listener;
    }

    void startCountdown(int remaining) {
        if (remaining == 0) {
            finished = true;
        }
        // Only a jump of more than 5 seconds replaces the timer, so repeated syncs keep the
        // running one: while showing 300, a call with 297 is ignored and a call with 120 restarts
        // it. Starting from 0, a first call of 5 or less starts nothing.
        if (Math.abs(remainingSeconds - remaining) > 5) {
            remainingSeconds = remaining;
            refreshText();
            // Cancel the old timer so two timers never tick into the same fields.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(remaining * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    remainingSeconds = (int) (millisUntilFinished / 1000);
                    refreshText();
                    // Notify once when about three minutes remain and once when about one minute remains
                    if (remainingSeconds > 170 && remainingSeconds < 190 && !highWarningSent) {
                        listener.handler.sendMessage(listener.handler.obtainMessage(2012, 3));
                        highWarningSent = true;
                    }
                    if (remainingSeconds > 50 && remainingSeconds < 70 && !lowWarningSent) {
                        listener.handler.sendMessage(listener.handler.obtainMessage(2012, 1));
                        lowWarningSent = true;
                    }
                }

                @Override
                protected void finalize() throws Throwable {
                    super.finalize();
                }

                @Override
                public void onFinish() {
                    if (!finished) {
                        listener.onFinished();
                    }
                }

            };
            countDownTimer.start();
        }
    }

    private void refreshText() {
        int minute;
        int hour;
        int second = remainingSeconds % 60;
        minute = remainingSeconds / 60;
        hour = minute / 60;
        minute = minute % 60;
        String time;
        // From one hour up, the label shows hours and minutes and drops seconds: 3725 gives hour
        // 1, minute 2, "01:02", while 125 gives "02:05".
        if (hour > 0) {
            time = String.format("%02d:%02d", hour, minute);
        } else {
            time = String.format("%02d:%02d", minute, second);
        }
        ((NameTextDrawable) getDrawable()).setText(time);
        // Text width changes with the digits, so the bounds are recomputed after each text change.
        getDrawable().setBounds(createBounds());
    }


    protected NameTextDrawable createLabel() {
        NameTextDrawable label = new NameTextDrawable(getContext());
        label.setTextColor(Color.WHITE);
        label.setTextSize(12f);
        label.setStroke(3f, getContext().getResources().getColor(R.color.colorPrimaryDark));
        return label;
    }

    @Override
    protected Rect createBounds() {

        int width = getDrawable().getIntrinsicWidth();
        int height = getDrawable().getIntrinsicHeight();

        // Centred horizontally on the anchor, with the bottom edge 70dp below it and the top edge
        // one label height above that.
        return new Rect(-width / 2, -height + dpToPx(70), width / 2, dpToPx(70));
    }

    @Override
    protected Drawable createDrawable() {
        return createLabel();
    }

    @Override
    public void release() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.release();
    }
}
