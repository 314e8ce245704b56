/*
 * Builds the screen an anchor fills in before going live: a title field capped at 20 characters, a
 * mirror toggle, a location toggle and a row of share-platform switches that act as a single
 * choice. Pressing start first checks the avatar. startLive then turns the room info and the form
 * into a RoomAnchorStart request, posted to the controller as message 1024. Sharing has two steps.
 * shareToFriends posts a LiveShare request as message 1022 when a visible switch is chosen.
 * shareToSelectedPlatforms takes a LiveShareResponse, sends it to each chosen platform, and saves
 * the pick so initViews can preselect it next time. Share results come back through shareListener.
 */
package com.ixdevex.uplive.live.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.share.ShareCallback;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.utils.IntentLauncher;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.start.LiveStartHandler;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.profile.ui.PhotoEditActivity;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.RoomAnchorStart;
import com.ixdevex.uplive.stat.AnalyticsEvent;
import com.ixdevex.uplive.stat.EventTracker;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.util.EditTextUtils;
import com.ixdevex.uplive.widget.ImageSwitch;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class LiveStartView extends BaseView {

    private static final String KEY_SHARE_PLATFORM = "share_platform";

    /**
     * Read by others through isMirrorOn. initViews loads it from ShareHelper and each tap on
     * llMirror flips it; it is never saved back here.
     */
    public boolean mirrorOn = true;
    private Button startButton;
    private ImageSwitch weiboSwitch;
    private ImageSwitch qqSwitch;
    private ImageSwitch wxFriendSwitch;
    private ImageSwitch wxCircleSwitch;
    private ImageSwitch qzoneSwitch;
    private ImageSwitch facebookSwitch;
    private ImageSwitch lineSwitch;
    private ImageSwitch copySwitch;
    private EditText nameEdit;
    private RoomInfoModel roomInfo;
    private String liveTitle;
    /**
     * Holds all eight share switches, used for the single-choice reset and the any-selected check;
     * the location switch is not included.
     */
    private List<ImageSwitch> shareSwitches;
    private TextView mirrorText;
    private LinearLayout mirrorLayout;
    private ImageSwitch locationSwitch;
    private ShareCallback shareListener;
    /**
     * Set by the first share callback of any kind and never cleared here, so after one platform
     * reports, later results from others are dropped.
     */
    private boolean shareResultReported = false;
    /**
     * Follows the location switch, but turning it off takes effect only after the confirm dialog;
     * it is saved to preferences in startLive.
     */
    private boolean showLocation = true;

    public LiveStartView(@NonNull BaseController baseController, @NonNull LayoutInflater layoutInflater, ViewGroup parent) {
        super(baseController, layoutInflater, parent);
        inflateView(R.layout.live_start, layoutInflater, parent);
    }

    public boolean isMirrorOn() {
        return mirrorOn;
    }

    @Override
    public void initViews() {
        startButton = (Button) rootView.findViewById(R.id.btnStart);
        weiboSwitch = (ImageSwitch) rootView.findViewById(R.id.ivWeibo);
        qqSwitch = (ImageSwitch) rootView.findViewById(R.id.ivQQ);
        wxFriendSwitch = (ImageSwitch) rootView.findViewById(R.id.ivWxFri);
        wxCircleSwitch = (ImageSwitch) rootView.findViewById(R.id.ivWxCircle);
        qzoneSwitch = (ImageSwitch) rootView.findViewById(R.id.ivQzone);
        facebookSwitch = (ImageSwitch) rootView.findViewById(R.id.ivFb);
        lineSwitch = (ImageSwitch) rootView.findViewById(R.id.ivLine);
        copySwitch = (ImageSwitch) rootView.findViewById(R.id.ivCopy);
        nameEdit = (EditText) rootView.findViewById(R.id.etLiveName);
        mirrorText = (TextView) rootView.findViewById(R.id.tvMirror);
        mirrorLayout = (LinearLayout) rootView.findViewById(R.id.llMirror);
        locationSwitch = (ImageSwitch) rootView.findViewById(R.id.ivLocation);

        // The mirror row is hidden on the overseas version; isMirrorOn then still returns the
        // value loaded from ShareHelper.
        if (UserSession.isOverseasVersion()) {
            mirrorLayout.setVisibility(View.GONE);
        } else {
            mirrorLayout.setVisibility(View.VISIBLE);
        }

        shareSwitches = new ArrayList<>();
        shareSwitches.add(weiboSwitch);
        shareSwitches.add(qqSwitch);
        shareSwitches.add(wxFriendSwitch);
        shareSwitches.add(wxCircleSwitch);
        shareSwitches.add(qzoneSwitch);
        shareSwitches.add(facebookSwitch);
        shareSwitches.add(lineSwitch);
        shareSwitches.add(copySwitch);

        mirrorOn = ShareHelper.isLiveStartMirror(controller.getActivity());
        updateMirrorText();

        startButton.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // limitInputLength holds the title to 20 characters on every edit.
                AppUtils.limitInputLength(nameEdit, s, 20);
            }
        });

        // The country code decides which switches to hide. CN hides only facebook. TW hides qq and
        // qzone. VN, and any other country on the overseas version, hides weibo, qq, both wx
        // switches and qzone. Remaining countries hide qq and qzone.
        if ("CN".equals(UserSession.getCountryCode())) {
            facebookSwitch.setVisibility(View.GONE);
        } else if ("TW".equals(UserSession.getCountryCode())) {
            qqSwitch.setVisibility(View.GONE);
            qzoneSwitch.setVisibility(View.GONE);
        } else if ("VN".equals(UserSession.getCountryCode())) {
            weiboSwitch.setVisibility(View.GONE);
            qqSwitch.setVisibility(View.GONE);
            wxFriendSwitch.setVisibility(View.GONE);
            wxCircleSwitch.setVisibility(View.GONE);
            qzoneSwitch.setVisibility(View.GONE);
        } else {
            if (UserSession.isOverseasVersion()) {
                weiboSwitch.setVisibility(View.GONE);
                qqSwitch.setVisibility(View.GONE);
                wxFriendSwitch.setVisibility(View.GONE);
                wxCircleSwitch.setVisibility(View.GONE);
                qzoneSwitch.setVisibility(View.GONE);
            } else {
                qqSwitch.setVisibility(View.GONE);
                qzoneSwitch.setVisibility(View.GONE);
            }
        }

        // The line switch is made visible only when that app is installed and the country is TW or
        // JP; otherwise it keeps the visibility the layout gives it.
        if (IntentResultHelper.isPlatformInstalled(controller.getActivity(), SharePlatform.LINE)
                && ("TW".equals(UserSession.getCountryCode()) || "JP".equals(UserSession.getCountryCode()))) {
            lineSwitch.setVisibility(View.VISIBLE);
        }


        // 用户上次选择了哪些平台
        // 1:QQ 2:微信朋友圈 3:微博 4:facebook 5:qq空间 6:微信 10:Line 11:复制链接
        int sharePlatform = getSharePlatform();
        // setNormal(false) is what marks a switch as selected. Codes -1, 7 and 8 leave every
        // switch unselected, and 11 (copy link) also preselects nothing. Any other unlisted code,
        // such as 9, falls to default and preselects wxCircleSwitch.
        if (sharePlatform != -1 && 7 != sharePlatform
                && 8 != sharePlatform) {
            switch (sharePlatform) {
                case 1:
                    qqSwitch.setNormal(false);
                    break;
                case 2:
                    wxCircleSwitch.setNormal(false);
                    break;
                case 3:
                    weiboSwitch.setNormal(false);
                    break;
                case 4:
                    facebookSwitch.setNormal(false);
                    break;
                case 5:
                    qzoneSwitch.setNormal(false);
                    break;
                case 6:
                    wxFriendSwitch.setNormal(false);
                    break;
                case 10:
                    lineSwitch.setNormal(false);
                    break;
                case 11:
                    break;
                default:
                    wxCircleSwitch.setNormal(false);
                    break;
            }
        }

        // Focus and the keyboard are requested 500 ms later through the controller, after
        // initViews has returned.
        controller.postDelayed(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
                KeyboardUtils.showKeyboard(nameEdit);
            }
        }, 500);

        // Each share switch listener resets every other switch in shareSwitches to normal when it
        // gets a false argument. Since non-normal marks a selection, this keeps the share choice
        // to one platform.
        wxFriendSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(wxFriendSwitch);
                }
            }
        });
        qqSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(qqSwitch);
                }
            }
        });
        weiboSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(weiboSwitch);
                }
            }
        });
        wxCircleSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(wxCircleSwitch);
                }
            }
        });
        qzoneSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(qzoneSwitch);
                }
            }
        });
        facebookSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(facebookSwitch);
                }
            }
        });
        lineSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(lineSwitch);
                }
            }
        });

        copySwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                if (!isChecked) {
                    deselectOtherSwitches(copySwitch);
                }
            }
        });

        // The location switch treats normal as "shown": the saved flag, default true, sets both
        // the switch and showLocation.
        boolean savedShowLocation = PreferenceManager.getDefaultSharedPreferences(controller.activity).getBoolean("showLocation", true);
        locationSwitch.setNormal(savedShowLocation);
        showLocation = savedShowLocation;
        locationSwitch.setOnSwitchListener(new ImageSwitch.onSwitchListener() {
            @Override
            public void onSwitchListener(boolean isChecked) {
                // Turning location off asks first. Cancel puts the switch back to normal and
                // leaves showLocation unchanged; confirm sets showLocation to false. Turning it on
                // applies at once.
                if (!isChecked) {
                    new DialogHelper(controller.activity).createAlertDialog(getStringById(R.string.hint), context.getString(R.string.closelocation),
                            getStringById(R.string.cancel), getStringById(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    locationSwitch.setNormal(true);
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showLocation = false;
                                    dialog.dismiss();
                                }
                            });
                } else {
                    showLocation = isChecked;
                }
            }
        });

        // Success is tracked only for the six platforms named below, each with its own tag; error
        // and cancel show a snackbar instead. All three callbacks check shareResultReported, so
        // only the first result this view receives is acted on.
        shareListener = new ShareCallback() {
            @Override
            public void onSuccess(SharePlatform platform) {

                Logger.log("liveShare", "onResult");
                if (!shareResultReported) {
                    shareResultReported = true;
                    if (SharePlatform.FACEBOOK == platform) {
                        postEventWithExtra("chatroom_share_success", "facebook");
                    } else if (SharePlatform.WEIXIN_CIRCLE == platform) {
                        postEventWithExtra("chatroom_share_success", "wechat_friend");
                    } else if (SharePlatform.QQ == platform) {
                        postEventWithExtra("chatroom_share_success", "qq");
                    } else if (SharePlatform.QZONE == platform) {
                        postEventWithExtra("chatroom_share_success", "qzon");
                    } else if (SharePlatform.WEIXIN == platform) {
                        postEventWithExtra("chatroom_share_success", "wechat");
                    } else if (SharePlatform.SINA == platform) {
                        postEventWithExtra("chatroom_share_success", "sina");
                    }
                }
            }

            @Override
            public void onError(SharePlatform platform, Throwable tr) {
                if (!shareResultReported) {
                    shareResultReported = true;
                    Logger.log("liveShare", "onResult");
                    showLongSnackbarRes(R.string.live_share_error);
                }
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (!shareResultReported) {
                    shareResultReported = true;
                    Logger.log("liveShare", "onError");
                    showLongSnackbarRes(R.string.live_share_cancel);
                }
            }
        };
    }

    /**
     * Set true by shareToSelectedPlatforms; other code reads or changes it through the accessors.
     */
    boolean shareRequested = false;

    public boolean isShareRequested() {
        return shareRequested;
    }

    public void setShareRequested(boolean shareRequested) {
        this.shareRequested = shareRequested;
    }

    // 如果上传过头像，才允许开播
    public boolean checkAvatarRequired() {
        // Returns true, after showing the dialog, when the start must be blocked because the
        // avatar is missing. Cancel finishes the activity, and the other button opens
        // PhotoEditActivity. A false result lets onClick go on to startLive.
        if (UserSession.isAvatarMissing()) {
            new DialogHelper(controller.getActivity()).showAlertResDialog(
                    R.string.live_avatar_title,
                    R.string.live_avatar_msg,
                    R.string.cancel,
                    R.string.live_avatar_update,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.getActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentLauncher.launch(controller.getActivity(), PhotoEditActivity.class);
                        }
                    });
            return true;
        }
        return false;
    }


    /**
     * Resets every switch except current to normal, hidden ones included; current itself is left
     * as it is.
     */
    public void deselectOtherSwitches(ImageSwitch current) {
        for (ImageSwitch s : shareSwitches) {
            if (s != current) {
                s.setNormal(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStart: {

                // The tracking event is sent only when the start goes ahead.
                if (!checkAvatarRequired()) {
                    startLive();
                    EventTracker.trackEventWithGender(new AnalyticsEvent(context, "anchor_live_ok_click"));
                }

                break;
            }

            case R.id.llMirror: {
                // Only flips the in-memory flag and the label; nothing is saved.
                mirrorOn = !mirrorOn;
                updateMirrorText();
                break;
            }

        }
    }

    public void updateMirrorText() {
        // The label resource depends on mirrorOn: live_close while it is on, live_open while it is
        // off.
        mirrorText.setText(mirrorOn ? R.string.live_close : R.string.live_open);

    }

    /**
     * The share platform picked at the last start (codes as in initViews), kept apart from the
     * login platform; until one was saved, the platform the user signed in with.
     */
    private int getSharePlatform() {
        return controller.getActivity().getSharedPreferences("liveStart", Context.MODE_PRIVATE).getInt(KEY_SHARE_PLATFORM, ShareHelper.getLoginPlatform(controller.getActivity()));
    }

    /**
     * apply() writes in the background; getSharePlatform reads the same liveStart file and key.
     */
    private void saveSharePlatform(int platform) {
        controller.getActivity().getSharedPreferences("liveStart", Context.MODE_PRIVATE).edit().putInt(KEY_SHARE_PLATFORM, platform).apply();
    }

    public void setRoomInfo(RoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void startLive() {

        // When all six switches checked here are normal, -1 is saved so the next initViews
        // preselects nothing.
        if (lineSwitch.isNormal() && qqSwitch.isNormal() && qzoneSwitch.isNormal() && wxFriendSwitch.isNormal() && wxCircleSwitch.isNormal() && weiboSwitch.isNormal()) {
            saveSharePlatform(-1);
        }

        // With no room, or a disabled room, message 100 is sent and no request is built.
        if (roomInfo != null && roomInfo.isEnable()) {
            RoomAnchorStart.Request request = null;

            // The typed title is used only if it is non-empty and not too long per EditTextUtils.
            // Otherwise the request goes out with an empty title instead of failing.
            // setNoShowLocal carries the inverse of showLocation.
            if (roomInfo != null && !TextUtils.isEmpty(nameEdit.getText()) && !EditTextUtils.isTextTooLong(nameEdit.getText().toString())) {
                request = RoomAnchorStart.Request.newBuilder().setRoomId(roomInfo.getRoomId()).setTitle(nameEdit.getText().toString()).setNoShowLocal(!showLocation).build();
            }

            if (request == null) {
                request = RoomAnchorStart.Request.newBuilder().setRoomId(roomInfo.getRoomId()).setTitle("").setNoShowLocal(!showLocation).build();
            }

            // The location choice is saved only here, once a start request is made, so leaving the
            // screen without starting keeps the old preference.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(controller.activity);
            prefs.edit().putBoolean("showLocation", showLocation).apply();

            controller.sendMessage(controller.obtainMessage(1024, request));
        } else {
            controller.sendEmptyMessage(100);
        }
    }

    /**
     * Returns true once message 1022, carrying a LiveShare request for this room and user, is
     * sent. Returns false when no visible switch is selected or roomInfo is unset.
     */
    public boolean shareToFriends() {
        if (facebookSwitch.getVisibility() == View.VISIBLE && !facebookSwitch.isNormal()) {
        }

        if (hasSelectedShareTarget() && roomInfo != null) {
            controller.sendMessage(controller.obtainMessage(1022, LiveShare.Request.newBuilder()
                    .setRoomId(roomInfo.getRoomId()).setZuid(UserSession.getUserId())
                    .build()));
            return true;
        }

        return false;
    }

    /**
     * Hidden switches never count, even one preselected from a saved code for a platform this
     * country hides.
     */
    public boolean hasSelectedShareTarget() {
        for (ImageSwitch s : shareSwitches) {
            if (!s.isNormal() && s.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles each visible, selected switch in a fixed order: it tags a check event, saves that
     * switch's code (the same codes as in initViews), then shares. If several are selected, the
     * last code saved wins; the single-choice listeners normally leave only one.
     */
    public void shareToSelectedPlatforms(LiveShareResponse share) {
        shareRequested = true;
        if (!qqSwitch.isNormal() && qqSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "qq");
            saveSharePlatform(1);
            ShareHelper.shareWithImageSize(controller, SharePlatform.QQ, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!weiboSwitch.isNormal() && weiboSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "sina");
            saveSharePlatform(3);
            ShareHelper.shareWithImageSize(controller, SharePlatform.SINA, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!wxCircleSwitch.isNormal() && wxCircleSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "wechat");
            saveSharePlatform(2);
            ShareHelper.shareWithImageSize(controller, SharePlatform.WEIXIN_CIRCLE, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!wxFriendSwitch.isNormal() && wxFriendSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "wechat_friend");
            saveSharePlatform(6);
            ShareHelper.shareWithImageSize(controller, SharePlatform.WEIXIN, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!qzoneSwitch.isNormal() && qzoneSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "qzon");
            saveSharePlatform(5);
            ShareHelper.shareWithImageSize(controller, SharePlatform.QZONE, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!facebookSwitch.isNormal() && facebookSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "facebook");
            saveSharePlatform(4);
            ShareHelper.shareWithImageSize(controller, SharePlatform.FACEBOOK, share, UserSession.getAvatarUrl(), shareListener);
        }
        if (!lineSwitch.isNormal() && lineSwitch.getVisibility() == View.VISIBLE) {
            postEventWithExtra("anchor_live_share_check", "Line");
            saveSharePlatform(10);
            ShareHelper.shareWithImageSize(controller, SharePlatform.LINE, share, UserSession.getAvatarUrl(), shareListener);
        }
        // Copy link copies the response's Facebook URL, confirms with a snackbar, then goes
        // straight to the live show, which needs controller to be a LiveStartHandler. This branch
        // sends no check event.
        if (!copySwitch.isNormal() && copySwitch.getVisibility() == View.VISIBLE) {
            saveSharePlatform(11);
            ShareHelper.copyToClipboard(controller, share.getFacebookUrl());
            controller.showLongSnackbarRes(R.string.live_share_copy_success);
            ((LiveStartHandler) controller).launchLiveShow(roomInfo);
        }
    }
}
