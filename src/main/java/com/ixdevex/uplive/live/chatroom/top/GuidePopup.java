package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;

/**
 * The guide bubbles of the bottom bar: each tells once (per install) what a button or the input
 * can do, above the view it is about, and goes away after a few seconds.
 */
public class GuidePopup {
    private static final int SHOW_MS = 3000;

    private BaseController controller;
    private SharedPreferences prefs;
    private PopupWindow popup;
    private TextView textView;

    public GuidePopup(BaseController controller) {
        this.controller = controller;
        prefs = controller.getActivity().getSharedPreferences("liveHint", Context.MODE_PRIVATE);
    }

    /** The translate button: the anchor's speech can be translated for the viewers. */
    public void showTranslateHint(View anchor) {
        showOnce("guideTranslate", R.string.live_guide_translate, anchor);
    }

    /** The input: chat can be translated into the anchor's language. */
    public void showInputHint(View anchor) {
        showOnce("guideInput", R.string.live_guide_input, anchor);
    }

    /** The share button: the show can be shared. */
    public void showShareHint(View anchor) {
        showOnce("guideShare", R.string.live_guide_share, anchor);
    }

    private void showOnce(String key, int textRes, View anchor) {
        if (anchor == null || prefs.getBoolean(key, false) || controller.getActivity().isFinishing()) {
            return;
        }
        prefs.edit().putBoolean(key, true).apply();
        if (popup == null) {
            textView = new TextView(controller.getActivity());
            textView.setTextColor(0xFFFFFFFF);
            textView.setBackgroundColor(0xCC000000);
            int padding = (int) (8 * controller.getActivity().getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            popup = PopWindowUtils.buildPop(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textView.setText(textRes);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - textView.getMeasuredHeight());
        controller.postDelayed(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        }, SHOW_MS);
    }
}
