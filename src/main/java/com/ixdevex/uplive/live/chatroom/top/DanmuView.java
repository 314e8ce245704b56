/*
 * Flies room chat messages across the video from right to left in stacked lanes. bindViews builds
 * one fixed-height lane per DanmuManager.LANES inside flDanmu, and it must run before addDanmu,
 * since lanes stays null until then. addDanmu queues a message with the manager, then flyNext
 * starts one message in each lane the manager hands out. When a message's animation ends, its view
 * is removed, its lane is released and flyNext runs again, so waiting messages move on.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.live.manager.DanmuManager;
import com.ixdevex.uplive.zibo.R;

/**
 * The bullet messages (danmu) of the room: each flies across the video from right to left in one
 * of a few lanes; more wait for a free lane.
 */
public class DanmuView extends BaseEffectView {
    private static final int FLY_MS = 6000;
    private static final int LANE_DP = 28;

    private LinearLayout danmuLayout;
    private FrameLayout[] lanes;
    private DanmuManager danmuManager = new DanmuManager();

    public DanmuView(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View root) {
        danmuLayout = (LinearLayout) root.findViewById(R.id.flDanmu);
        lanes = new FrameLayout[DanmuManager.LANES];
        // Converts dp to pixels, so a density of 3 gives lanes 84 px high.
        int laneHeight = (int) (LANE_DP * controller.getActivity().getResources().getDisplayMetrics().density);
        for (int i = 0; i < lanes.length; i++) {
            lanes[i] = new FrameLayout(controller.getActivity());
            danmuLayout.addView(lanes[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, laneHeight));
        }
    }

    public void addDanmu(ConnectorUser.UserResponse danmu) {
        danmuManager.add(danmu);
        flyNext();
    }

    private void flyNext() {
        int lane;
        // A negative lane from takeLane ends the loop and leaves the remaining messages queued.
        while ((lane = danmuManager.takeLane()) >= 0) {
            fly(lane, danmuManager.next());
        }
    }

    private void fly(final int lane, ConnectorUser.UserResponse danmu) {
        final FrameLayout laneView = lanes[lane];
        final TextView text = new TextView(controller.getActivity());
        text.setSingleLine(true);
        text.setTextColor(0xFFFFFFFF);
        text.setShadowLayer(2, 0, 0, 0xFF000000);
        // Name and content are HTML-escaped, so any markup in them shows as plain text, and only
        // the name prefix is coloured.
        text.setText(Html.fromHtml("<font color=\"#fb9143\">" + TextUtils.htmlEncode(danmu.getUserInfo().getUserName())
                + ": </font>" + TextUtils.htmlEncode(danmu.getUReq().getContent())));
        laneView.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring unconstrained gives the text's natural width before layout, which sets the end
        // point past the left edge.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Before the first layout the width is 0, so the screen width is used as the start point.
        int width = danmuLayout.getWidth() > 0 ? danmuLayout.getWidth() : controller.getActivity().getResources().getDisplayMetrics().widthPixels;
        text.setTranslationX(width);
        text.animate().translationX(-text.getMeasuredWidth()).setDuration(FLY_MS).setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        laneView.removeView(text);
                        danmuManager.releaseLane(lane);
                        // The freed lane can take the next waiting message at once.
                        flyNext();
                    }
                }).start();
    }
}
