package com.ixdevex.uplive.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Builds the app's popup windows.
 */
public class PopWindowUtils {

    /**
     * A focusable popup showing content, with a transparent background, closed by a touch
     * outside it or the back key.
     */
    public static PopupWindow buildPop(View content, int width, int height) {
        PopupWindow popup = new PopupWindow(content, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
