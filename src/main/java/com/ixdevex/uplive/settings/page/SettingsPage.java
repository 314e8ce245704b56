/*
 * Builds the settings screen and routes its actions. initViews looks up each row, reveals the rows
 * gated by build flavour, platform level or channel, sets the switches and then wires their
 * listeners. A background thread reads the cached value from the file at AppConfig.cacheDir and
 * posts it back to the UI thread. Clicks arrive in onClick, which opens other activities, clears
 * the cache, switches environment or asks before logging out. Switch changes and the logout
 * confirmation go to the controller as numbered messages, and the view fields are set only in
 * initViews, so refreshSwitches and setCacheText need it to have run first.
 */
package com.ixdevex.uplive.settings.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.AppInitializer;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.FileUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.init.splash.SplashActivity;
import com.ixdevex.uplive.model.user.ProfileSettingsModel;
import com.ixdevex.uplive.settings.ui.AboutActivity;
import com.ixdevex.uplive.settings.ui.BindMobileActivity;
import com.ixdevex.uplive.settings.ui.LanguageSwitchActivity;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;

import java.io.File;

/**
 * 设置
 */

public class SettingsPage extends BaseView {

    /**
     * Toolbar wrapper that owns the page title; created in initViews from the root view and the
     * host activity.
     */
    private ToolbarHelper titleBar;
    private RelativeLayout bindMobileLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout changeEnLayout;
    private RelativeLayout langSwitchLayout;
    private RelativeLayout broadcastHardwareLayout;
    private RelativeLayout myEnterTextLayout;
    /**
     * Shows the cache value; written by setCacheText, either from the background read or reset to
     * the placeholder after clearing.
     */
    private TextView cacheValueText;
    private TextView logoutText;
    private TextView broadcastHardwareHint;
    /**
     * The push and my-enter switches report to the controller, while the hardware switch writes
     * straight to UserSession (see the listeners in initViews).
     */
    private SwitchCompat pushSwitch;
    private SwitchCompat broadcastHardwareSwitch;
    private SwitchCompat myEnterSwitch;

    /**
     * Inflates the settings layout and records a "set_shown" analytics event each time a page is
     * constructed.
     */
    public SettingsPage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);

        inflateView(R.layout.settings, inflater, container);
        // 统计 设置页面 展示
        EventTracker.trackEvent(new AnalyticsEvent(context, "set_shown"));
    }

    @Override
    public void initViews() {
        titleBar = new ToolbarHelper(rootView, controller.getActivity());
        titleBar.setTitleRes(R.string.settings);

        bindMobileLayout = (RelativeLayout) rootView.findViewById(R.id.bindMobileRL);
        feedbackLayout = (RelativeLayout) rootView.findViewById(R.id.feedbackRL);
        cleanCacheLayout = (RelativeLayout) rootView.findViewById(R.id.cleanCacheRL);
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.aboutRL);

        // The language row is looked up for every build but made visible only on global builds;
        // its click listener is attached regardless.
        langSwitchLayout = (RelativeLayout) rootView.findViewById(R.id.langSwitchRL);
        if (isGlobalBuild()) {
            langSwitchLayout.setVisibility(View.VISIBLE);
        }

        broadcastHardwareLayout = (RelativeLayout) rootView.findViewById(R.id.broadcastHardwareRL);
        broadcastHardwareHint = (TextView) rootView.findViewById(R.id.broadcastHardwareHint);
        myEnterTextLayout = (RelativeLayout) rootView.findViewById(R.id.myEnterTextRL);
        myEnterSwitch = (SwitchCompat) rootView.findViewById(R.id.myEnterSwitch);

        // The hardware broadcasting row and its hint appear only on API 18 (JELLY_BEAN_MR2) and
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            broadcastHardwareLayout.setVisibility(View.VISIBLE);
            broadcastHardwareHint.setVisibility(View.VISIBLE);
        }

        // The environment row is found and wired only on the "localDevelop" channel, so
        // changeEnLayout stays null on other channels and its onClick case cannot be reached
        // there.
        if (!TextUtils.isEmpty(AppConfig.channel) &&AppConfig.channel.equals("localDevelop")) {
            // 切换环境
            changeEnLayout = (RelativeLayout) rootView.findViewById(R.id.changeEnRL);
            changeEnLayout.setVisibility(View.VISIBLE);
            changeEnLayout.setOnClickListener(this);
        }

        cacheValueText = (TextView) rootView.findViewById(R.id.cacheValueTV);

        pushSwitch = (SwitchCompat) rootView.findViewById(R.id.pushSwitch);
        broadcastHardwareSwitch = (SwitchCompat) rootView.findViewById(R.id.broadcastHardwareSwitch);
        // Switch states are set here, before any listener is attached, so this first setChecked
        // pass sends no controller messages and writes nothing to UserSession.
        refreshSwitches();

        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Message 1 carries the new push state as an int: 1 when checked, 0 when
                // unchecked.
                controller.sendMessage(controller.obtainMessage(1, isChecked ? 1 : 0));
            }
        });

        myEnterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same encoding under message 10 for the my-enter switch.
                controller.sendMessage(controller.obtainMessage(10, isChecked ? 1 : 0));
            }
        });


        broadcastHardwareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored locally only, with no controller message, unlike the other two switches.
                UserSession.setBroadcastHardware(isChecked);
                Logger.log("Set broadcast using hardware: " + isChecked);
            }
        });

        bindMobileLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        langSwitchLayout.setOnClickListener(this);

        logoutText = (TextView) rootView.findViewById(R.id.logout);
        logoutText.setOnClickListener(this);

        // File reading is kept off the UI thread; the result comes back through runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final String content = FileUtils.bytesToString(FileUtils.readFileBytes(new File(AppConfig.cacheDir)));

                controller.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        setCacheText(content);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the clicked view's id; unknown ids fall through to default and do
        // nothing.
        switch (v.getId()) {
            case R.id.bindMobileRL:
                Navigator.startActivity(context, BindMobileActivity.class);
                break;
            case R.id.feedbackRL:
                // The feedback row reuses the shared web view screen, passing a WebViewModel under
                // the "webView" extra with the localized feedback title and the support chat URL.
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", new WebViewModel(context.getResources().getString(R.string.user_feedback), ApiUrls.getSupportChatUrl()));
                break;
            case R.id.cleanCacheRL:
                clearCache();
                break;
            case R.id.aboutRL:  // 关于
                Navigator.startActivity(context, AboutActivity.class);
                break;
            case R.id.langSwitchRL:  // 切换语言
                Navigator.startActivity(context, LanguageSwitchActivity.class);
                break;
            case R.id.changeEnRL:  // 切换环境
                changeEnvironment();
                break;
            case R.id.logout:  // 退出
                // 退出
                controller.showConfirmDialog("", this.getStringById(R.string.main_exit_message), this.getStringById(R.string.cancel), this.getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controller.sendEmptyMessage(10029);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading indicator, then clears the cache on a worker thread through
     * AppInitializer. The label is reset to the placeholder at once on the calling thread, without
     * waiting for the worker to finish.
     */
    public void clearCache() {
        controller.showLoading();
        new Thread(new Runnable() {

            @Override
            public void run() {
                AppInitializer.getInstance().clearCache(controller.getActivity());
                controller.hideLoading();
            }
        }).start();
        setCacheText(null);
    }

    /**
     * Asks for confirmation before switching the API environment. The dialog names the target,
     * which is the opposite of the current one: PRODUCT offers "stage", anything else offers
     * "product". On confirm, AppInitializer switches the environment and SplashActivity is started
     * with CLEAR_TOP and SINGLE_TOP to restart the flow. Any exception is printed and the screen
     * stays as it is.
     */
    public void changeEnvironment() {
        // 确认框
        controller.showConfirmDialog("", String.format(context.getResources().getString(R.string.certen_change_env), ApiUrls.environment == ApiUrls.Environment.PRODUCT ? "stage" : "product")
                , context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.confirm)
                , // 确认框
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            //切换环境
                            AppInitializer.getInstance().switchEnvironment(context);
                            //重启app
                            Intent intent = new Intent();
                            intent.setClass(context, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            controller.getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Null or empty content shows the init_cache_value placeholder string; anything else is shown
     * verbatim.
     */
    public void setCacheText(String content) {
        if (TextUtils.isEmpty(content)) {
            cacheValueText.setText(R.string.init_cache_value);
        } else {
            cacheValueText.setText(content);
        }
    }

    /**
     * Push and my-enter states come from the profile settings model, where a value of 1 means on;
     * when the model is null both default to on. An exception in that lookup, such as a missing
     * profile, is printed and leaves those two switches unchanged. The hardware switch is still
     * read from UserSession afterwards.
     */
    public void refreshSwitches() {
        try {
            // push switch
            ProfileSettingsModel profileSettingsModel = UserSession.getProfile().getProfileSettingsModel();
            if (profileSettingsModel != null) {
                pushSwitch.setChecked(profileSettingsModel.getPush() == 1);
                myEnterSwitch.setChecked(profileSettingsModel.getShowHighLevelText() == 1);
            } else {
                pushSwitch.setChecked(true);
                myEnterSwitch.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        broadcastHardwareSwitch.setChecked(UserSession.isBroadcastHardware());
    }

    /**
     * Runs the app's logout cleanup, opens SplashActivity and finishes the host activity.
     */
    public void logout() {
        AppInitializer.getInstance().onLogout(context);
        Navigator.startActivity(context, SplashActivity.class);
        controller.getActivity().finish();
    }

    // 判断是否为海外版本
    private boolean isGlobalBuild() {
        // Value comes directly from the AppConfig.isGlobalBuild flag.
        return AppConfig.isGlobalBuild;
    }
}
