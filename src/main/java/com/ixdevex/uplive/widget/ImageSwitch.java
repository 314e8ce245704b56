package com.ixdevex.uplive.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A labelled switch that a tap flips between its normal state and the other one. The other state
 * is the view's selected state, so a selector drawable (state_selected) shows it.
 */
public class ImageSwitch extends AppCompatTextView {

    public interface onSwitchListener {
        /**
         * After a tap.
         *
         * @param isNormal the new state, as isNormal() gives it
         */
        void onSwitchListener(boolean isNormal);
    }

    private boolean normal = true;
    private onSwitchListener listener;

    public ImageSwitch(Context context) {
        this(context, null);
    }

    public ImageSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isNormal() {
        return normal;
    }

    /**
     * Sets the state without telling the listener.
     */
    public void setNormal(boolean normal) {
        this.normal = normal;
        setSelected(!normal);
    }

    public void setOnSwitchListener(onSwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        setNormal(!normal);
        if (listener != null) {
            listener.onSwitchListener(normal);
        }
        return super.performClick();
    }
}
