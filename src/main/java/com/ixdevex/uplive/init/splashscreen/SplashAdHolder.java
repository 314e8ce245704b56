/*
 * Shows a splash ad with a five-second countdown, then hands off to the main screen. showSplash
 * logs a browse event and starts a timer that updates the countdown text and opens MainActivity
 * when it runs out. It also loads the ad image and wires two clicks: the image opens the ad's jump
 * target, and the skip text cancels the timer and sends message 10000 to the controller. The timer
 * is the one piece of shared state. The image and skip paths cancel it before leaving, and
 * cancelCountDown lets the owner stop it from outside.
 */
package com.ixdevex.uplive.init.splashscreen;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.main.ui.MainActivity;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

class SplashAdHolder extends BaseView {
    private SimpleDraweeView splashImage;
    private TextView countDownText;
    private TextView skipText;
    /**
     * Created only in showSplash, so it is null before that call; cancelCountDown checks for this.
     */
    private CountDownTimer countDownTimer;

    /**
     * Inflates the splash layout into the container on construction; the three view fields are
     * assigned only in initViews.
     */
    SplashAdHolder(@NonNull BaseController manager, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(manager, inflater, container);
        inflateView(R.layout.splashscreen, inflater, container);
    }

    /**
     * Needs initViews to have run, since it uses all three view fields. popupModel is read again
     * when the image is tapped, so it must stay usable while the splash is shown.
     */
    void showSplash(final PopupModel popupModel) {
        Map<String, String> params = new HashMap<>();
        params.put("key_1", UserSession.getDeviceId());
        EventTracker.trackEventWithParams(new AnalyticsEvent(controller.activity, "e_explore_hot_splash_browse", params));

        // Sets the starting value before any tick arrives.
        countDownText.setText("5");
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4,999 ms remaining shows 4.
                countDownText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                Bundle bundle = new Bundle();
                // Passes the launching intent's fromRegisterSuccess flag through to MainActivity,
                // defaulting to false when the extra is absent.
                bundle.putBoolean("fromRegisterSuccess", controller.activity.getIntent().getBooleanExtra("fromRegisterSuccess", false));
                Navigator.startActivity(context, MainActivity.class, bundle);
                controller.activity.finish();
            }
        }.start();
        splashImage.setImageURI(popupModel.getSplashImageUrl());
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no jump URL the tap does nothing: no click event is logged and the
                // countdown keeps running to onFinish.
                if (TextUtils.isEmpty(popupModel.getJumpUrl())) {
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("key_1", UserSession.getDeviceId());
                EventTracker.trackEventWithParams(new AnalyticsEvent(controller.activity, "e_explore_hot_splash_click", params));

                String jumpUrl = popupModel.getJumpUrl();
                // An all-digit URL is a user id whose profile opens, and anything else
                // opens in the web view. More digits than a long holds make parseLong throw.
                if (jumpUrl.matches("[0-9]+")) {
                    Navigator.openUserProfile(controller.getActivity(), Long.parseLong(jumpUrl));
                } else {
                    WebViewModel webViewModel = new WebViewModel();
                    webViewModel.setUrl(jumpUrl);
                    Navigator.startActivity(controller.getActivity(), ComWebViewActivity.class, "webView", webViewModel);
                }

                // Cancelling keeps onFinish from also opening MainActivity after the jump target
                // has been started.
                countDownTimer.cancel();
                controller.activity.finish();
            }
        });

        // The skip button becomes visible only once an ad is being shown.
        skipText.setVisibility(View.VISIBLE);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.cancel();
                // The splash itself does not navigate here; what follows depends on how the
                // controller handles message 10000.
                controller.sendEmptyMessage(10000);
            }
        });
    }

    /**
     * Does nothing when showSplash has not yet created the timer.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void initViews() {
        splashImage = (SimpleDraweeView) rootView.findViewById(R.id.ivSplash);
        countDownText = (TextView) rootView.findViewById(R.id.tvCoundDown);
        skipText = (TextView) rootView.findViewById(R.id.tvSkip);
    }
}
