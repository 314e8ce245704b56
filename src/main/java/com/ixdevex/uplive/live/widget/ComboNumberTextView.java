package com.ixdevex.uplive.live.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "X5" count of a gift combo banner: outlined text that pops each time the count grows.
 */
public class ComboNumberTextView extends AppCompatTextView {

    public ComboNumberTextView(Context context) {
        super(context);
    }

    public ComboNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Outlines the text with the color, width in px.
     */
    public void setStroke(int width, int color) {
        setShadowLayer(width, 0, 0, color);
    }

    /**
     * Pops the count: it starts large and shrinks back to its size.
     */
    public void startComboAnimation() {
        animate().cancel();
        setScaleX(1.8f);
        setScaleY(1.8f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
