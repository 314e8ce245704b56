package com.ixdevex.uplive.live.widget.keybroadlayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The bottom part of the live room, resized by the window when the soft keyboard opens or
 * closes (the activity resizes for the keyboard). It tells its listener which of the two
 * happened.
 */
public class ResizeLayout extends FrameLayout {
    private Activity activity;
    private OnResizeListener listener;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The activity whose window height tells a keyboard from a small change.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    /**
     * A change of more than a quarter of the window height is the keyboard opening or closing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null || oldh == 0 || h == oldh) {
            return;
        }
        int windowHeight = activity != null ? activity.getWindow().getDecorView().getHeight() : getRootView().getHeight();
        int threshold = windowHeight / 4;
        if (oldh - h > threshold) {
            listener.onKeyboardShown(oldh - h);
        } else if (h - oldh > threshold) {
            listener.onKeyboardHidden(h - oldh);
        } else {
            listener.onKeyboardChanged(oldh - h);
        }
    }

    public interface OnResizeListener {

        /**
         * The keyboard opened; the height it took, in px.
         */
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);

        /**
         * The keyboard changed its height while open (e.g. a suggestion bar).
         */
        void onKeyboardChanged(int keyboardHeight);
    }
}
