/*
 * Hosts the main screen's two tabs, the live feed and the profile, as fragments in one container,
 * plus a button that starts a broadcast. Tab switches go through selectTab, which recovers
 * fragments the FragmentManager already holds, hides both, adds or shows the chosen one and swaps
 * the tab icons, all in one transaction. The start button runs a chain: audio permission, then
 * camera permission, then a network check, then either a one-time intro popup or the broadcast
 * start screen. On setup it also posts a one-time login-source event and, right after
 * registration, may offer to restart the app in Arabic.
 */
package com.ixdevex.uplive.main.live;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.LocaleManager;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.ui.LiveStartActivity;
import com.ixdevex.uplive.main.ui.fragment.LiveFeedFragment;
import com.ixdevex.uplive.model.live.TabSelectEvent;
import com.ixdevex.uplive.profile.ui.fragment.ProfileFragment;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;

/**
 * 主界面布局类，管理直播列表与个人页两个标签以及开播入口
 */
public class MainTabFragment extends BaseView implements View.OnClickListener {

    private FrameLayout liveFeedLayout;
    private FrameLayout profileLayout;
    private ImageView liveFeedIcon;
    private ImageView profileIcon;

    private ImageView sendLiveButton;

    /**
     * Loaded from UserSession in initViews. It is cleared once the intro popup has been shown, so
     * later taps open the broadcast screen directly.
     */
    private boolean firstSendLive;
    private boolean fromRegisterSuccess;

    /**
     * 1 is the live feed tab and 2 is the profile tab, matching the values selectTab takes.
     */
    private int currentTab = 1;


    private LiveFeedFragment liveFeedFragment;
    private ProfileFragment profileFragment;

    public MainTabFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.activity_main, inflater, container);
    }


    @Override
    public void initViews() {
        liveFeedLayout = (FrameLayout) rootView.findViewById(R.id.layoutLiveFeed);
        profileLayout = (FrameLayout) rootView.findViewById(R.id.layoutProfile);

        sendLiveButton = (ImageView) rootView.findViewById(R.id.ivSendLive);
        liveFeedIcon = (ImageView) rootView.findViewById(R.id.ivLiveFeed);
        profileIcon = (ImageView) rootView.findViewById(R.id.ivProfile);

        liveFeedLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        sendLiveButton.setOnClickListener(this);

        // The live feed tab is selected before any click can happen, so currentTab and the
        // fragments start out consistent.
        selectTab(1);
        firstSendLive = UserSession.isFirstSendLive();

        reportExploreSource();

        fromRegisterSuccess = controller.getActivity().getIntent().getBooleanExtra("fromRegisterSuccess", false);
        // The Arabic prompt needs all three conditions: the register-success intent extra, the
        // session flag, and a current language whose code does not contain ar. Confirming restarts
        // the app with the ar-EG tag.
        if (fromRegisterSuccess && UserSession.shouldSuggestArabic() && !LocaleManager.getCurrentLocale().getLanguage().contains("ar")) {
            controller.showDialogRes(R.string.hint, R.string.switch_language_to_ar, R.string.ok, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocaleManager.restartWithLanguage(context, "ar-EG");
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutLiveFeed:
                // Tapping the live tab while it is already current and its fragment exists calls
                // onTabReselected instead of running a new transaction.
                if ((liveFeedFragment != null) && (currentTab == 1)) {
                    liveFeedFragment.onTabReselected();
                } else {
                    selectTab(1);
                }
                break;
            case R.id.layoutProfile:
                selectTab(2);
                break;
            case R.id.ivSendLive:
                checkPermissionsAndStartLive();
                break;
            default:
                break;
        }
    }

    public void selectTab(int tabType) {
        // No transaction is attempted once the activity is finishing.
        if (!controller.activity.isFinishing()) {
            try {
                currentTab = tabType;
                FragmentManager fm = controller.activity.getSupportFragmentManager();
                // After the activity is recreated, the manager may still hold fragments added
                // earlier while these fields are null. Recovering them here avoids adding a second
                // copy.
                restoreFragments(fm);
                FragmentTransaction ft = fm.beginTransaction();
                hideFragments(ft);

                if (tabType == 1) {
                    showLiveFeedFragment(ft);
                    updateTabIconsForLive();
                } else {
                    showProfileFragment(ft);
                    updateTabIconsForProfile();
                }

                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved. The cost is that the change is lost if that saved state is
                // restored.
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
            }
        }
    }

    public void showLiveFeed() {
        selectTab(1);
        EventBus.post(new TabSelectEvent(2));
    }

    private void restoreFragments(FragmentManager fm) {
        // Scans only when at least one field is unset. Each fragment of a matching type fills its
        // field, and later matches overwrite earlier ones.
        if (liveFeedFragment == null || profileFragment == null) {
            if (fm.getFragments() != null && fm.getFragments().size() > 0) {
                for (Fragment f : fm.getFragments()) {
                    if (f instanceof LiveFeedFragment) {
                        liveFeedFragment = (LiveFeedFragment) f;
                    } else if (f instanceof ProfileFragment) {
                        profileFragment = (ProfileFragment) f;
                    }
                }
            }
        }
    }

    private void hideFragments(FragmentTransaction ft) {
        if (liveFeedFragment != null) {
            ft.hide(liveFeedFragment);
        }
        if (profileFragment != null) {
            ft.hide(profileFragment);
        }
    }

    private void showLiveFeedFragment(FragmentTransaction ft) {
        // The first time a tab is shown, a new instance is added to the container. Later shows
        // only unhide it, so each fragment keeps its state between switches.
        if (liveFeedFragment == null) {
            liveFeedFragment = LiveFeedFragment.newInstance();
            ft.add(R.id.containerMain, liveFeedFragment);
        } else {
            ft.show(liveFeedFragment);
        }
    }

    private void showProfileFragment(FragmentTransaction ft) {
        if (profileFragment == null) {
            profileFragment = ProfileFragment.newInstance();
            ft.add(R.id.containerMain, profileFragment);
        } else {
            ft.show(profileFragment);
        }
    }

    private void updateTabIconsForLive() {
        liveFeedIcon.setImageDrawable(controller.activity.getResources().getDrawable(R.mipmap.activity_main_btn_live_select));
        profileIcon.setImageDrawable(controller.activity.getResources().getDrawable(R.mipmap.activity_main_btn_profile));
    }

    private void updateTabIconsForProfile() {
        liveFeedIcon.setImageDrawable(controller.activity.getResources().getDrawable(R.mipmap.activity_main_btn_live));
        profileIcon.setImageDrawable(controller.activity.getResources().getDrawable(R.mipmap.activity_main_btn_profile_select));
    }

    private void showFirstSendLiveDialog() {
        // The flag is cleared and persisted before the popup is built, so the intro appears only
        // once even if it is never confirmed.
        firstSendLive = false;
        UserSession.markFirstSendLiveShown();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_send_live, null);
        // The popup width is 80% of the screen, truncated: a 1080 px screen gives 864 px.
        final PopupWindow popup = PopWindowUtils.buildPop(view, (int) (AppUtils.getScreenWidth((Context) controller.getActivity()) * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Navigator.startActivity(context, LiveStartActivity.class);
            }
        });
        // The popup is not shown over a finishing activity, nor a second time while it is already
        // visible.
        if (!controller.getActivity().isFinishing() && !popup.isShowing()) {
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }

    }

    private void checkPermissionsAndStartLive() {
        // From API 23, permissions are checked at runtime through ContextCompat; older versions
        // ask the PackageManager whether the package holds them. In both branches audio is checked
        // before camera, and only the first missing permission is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(controller.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                controller.showDialogRes(R.string.permission_audio);
            } else if (android.support.v4.content.ContextCompat.checkSelfPermission(controller.getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                controller.showDialogRes(R.string.permission_camera);
            } else {
                startLiveIfReady();

            }
        } else {
            PackageManager pm = context.getPackageManager();
            boolean hasPermissionAudio = (pm.checkPermission(Manifest.permission.RECORD_AUDIO, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermissionAudio) {
                controller.showDialogRes(R.string.permission_audio);
            } else {
                boolean hasPermissionCamera = (pm.checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
                if (!hasPermissionCamera) {
                    controller.showDialogRes(R.string.permission_camera);
                } else {
                    startLiveIfReady();

                }
            }
        }
    }

    private void startLiveIfReady() {
        // Without a network, a snackbar is shown and neither the intro nor the broadcast screen
        // opens.
        if (!AppUtils.isNetworkAvailable(context)) {
            showLongSnackbarRes(R.string.net_error);
            return;
        }

        if (firstSendLive) {
            showFirstSendLiveDialog();
        } else {
            Navigator.startActivity(context, LiveStartActivity.class);
        }
    }

    private void reportExploreSource() {
        // The flag is cleared even when the login platform code matches none of the branches. In
        // that case no event is posted, and the report is not retried.
        if (UserSession.needReportExploreShown()) {
            int loginSource = ShareHelper.getLoginPlatform(context);
            if (loginSource == 1) {
                postEventWithExtra("e_reg_explore_shown", "qq");
            } else if (loginSource == 2) {
                postEventWithExtra("e_reg_explore_shown", "wechat");
            } else if (loginSource == 3) {
                postEventWithExtra("e_reg_explore_shown", "sina");
            } else if (loginSource == 4) {
                postEventWithExtra("e_reg_explore_shown", "facebook");
            } else if (loginSource == 8) {
                postEventWithExtra("e_reg_explore_shown", "Google");
            } else if (loginSource == 7) {
                postEventWithExtra("e_reg_explore_shown", "phone");
            } else if (loginSource == 9) {
                postEventWithExtra("e_reg_explore_shown", "twitter");
            }
            UserSession.setNeedReportExploreShown(false);
        }
    }

}
