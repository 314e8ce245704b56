/*
 * Drives the screen shown before a broadcast starts: it creates LiveStartView and ShareController,
 * then reacts to the messages posted back to handleMessage. prepareLive requests room info and
 * stream parameters at the same time; each reply (101 and 1043) hides loading only if the other
 * reply has already arrived, so the spinner stays up until both are in. launchLiveShow needs both
 * roomInfo and streamParams: if either is missing it requests that one again, and when both are
 * present it fills in mirror, locale, target language and hardware-encoding settings, then starts
 * LiveShowActivity and finishes this activity.
 */
package com.ixdevex.uplive.live.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixdevex.ui.ActivityContext;
import com.ixdevex.ui.ListAdapter;
import com.ixdevex.pplive.StreamParamsModel;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.LocaleManager;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.manager.ShareController;
import com.ixdevex.uplive.live.ui.LiveShowActivity;
import com.ixdevex.uplive.live.view.LiveStartView;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAnchorStart;
import com.ixdevex.uplive.settings.ui.BindMobileActivity;
import com.ixdevex.uplive.util.DialogHelper;
import com.ixdevex.uplive.zibo.R;
import com.ixdevex.utils.IntentLauncher;

public class LiveStartHandler extends BaseController {

    private LiveStartView startView;
    private ShareController shareController;
    /**
     * Both fields start null and are filled only by messages 1043 and 101; launchLiveShow checks
     * them before launching.
     */
    private StreamParamsModel streamParams;
    private RoomInfoModel roomInfo;

    public LiveStartHandler(ActivityContext activityContext, LayoutInflater layoutInflater, ViewGroup rootView) {
        super(activityContext, layoutInflater, rootView);
        startView = new LiveStartView(this, layoutInflater, rootView);
        shareController = new ShareController(this);

        setView(startView);
    }

    /**
     * When the view says an avatar is still required, no requests are made; a share that was
     * already requested still goes through startLiveRoom, which asks again for whatever is
     * missing.
     */
    public void prepareLive() {
        if (!startView.checkAvatarRequired()) {
            showLoading();
            shareController.requestRoomInfo();
            shareController.requestStreamParams();
        }
        if (startView.isShareRequested()) {
            startLiveRoom();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Asks for room info again unless an avatar is still required.
            case 100:
                if (!startView.checkAvatarRequired()) {
                    shareController.requestRoomInfo();
                }
                break;
            case 101:
                if (streamParams != null) {
                    hideLoading();
                }
                // Stored even when the code is a failure; message 1024 checks that code again
                // before starting the room.
                roomInfo = (RoomInfoModel) msg.obj;
                if (ResultResponse.Code.SC_LIVE_ROOM_NO_TEL_AUTH == roomInfo.getCode()) {
                    DialogHelper dialogHelper = new DialogHelper(getActivity());
                    // Cancel finishes the activity; the confirm button opens BindMobileActivity to
                    // add a phone number.
                    dialogHelper.showAlertResDialog(R.string.hint, R.string.live_photo_auth_hint, R.string.cancel, R.string.live_photo_auth, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IntentLauncher.launch(getActivity(), BindMobileActivity.class);
                        }
                    });
                } else if (ResultResponse.Code.SC_SUCCESS == roomInfo.getCode() && roomInfo.isEnable()) {
                    startView.setRoomInfo(roomInfo);
                } else {
                    showLongSnackbarRes(R.string.live_start_fail);
                }
                break;
            case 1022:
                shareController.shareLive((LiveShare.Request) msg.obj);
                break;
            case 1023:
                KeyboardUtils.hideKeyboard(getActivity());
                startView.shareToSelectedPlatforms((LiveShareResponse) msg.obj);
                break;
            case 1024:
                if (roomInfo != null && ResultResponse.Code.SC_SUCCESS == roomInfo.getCode()) {
                    // With no request object, the view first tries sharing to friends, and the
                    // room is launched directly only when that returns false; with a request
                    // object, startRoom sends it.
                    if (msg.obj == null) {
                        if (!startView.shareToFriends()) {
                            startLiveRoom();
                        }
                    } else {
                        shareController.startRoom((RoomAnchorStart.Request) msg.obj);
                    }
                } else {
                    // Room info that is missing or not a success is fetched again instead of
                    // starting.
                    showLoading();
                    shareController.requestRoomInfo();
                }
                break;
            case 1025:
                // Any non-null result counts as success here; a null result shows the failure
                // snackbar.
                if (msg.obj != null) {
                    if (!startView.shareToFriends()) {
                        KeyboardUtils.hideKeyboard(getActivity());
                        startLiveRoom();
                    }
                } else {
                    showLongSnackbarRes(R.string.live_start_fail);
                }
                break;
            case 1043:
                if (roomInfo != null) {
                    hideLoading();
                }
                // Stored after the loading check, so loading hides only when room info came first.
                streamParams = (StreamParamsModel) msg.obj;
                break;
            case 3005:
                // Only a room already created is cancelled.
                if (roomInfo != null) {
                    shareController.cancelRoom(roomInfo.getRoomId());
                }
                break;
            case 4002:
                showDialogRes(R.string.livestart_forbidden);
                hideLoading();
                break;
            // Network failure: hides loading and shows the net_error snackbar.
            case 10000:
                hideLoading();
                showLongSnackbarRes(R.string.net_error);
                break;
            case 1034:
                hideLoading();
                RoomInfoModel failInfo = (RoomInfoModel) msg.obj;
                // The room's getCanLiveGrade value is formatted into the grade-not-enough message;
                // both buttons have null listeners, so either one only closes the dialog.
                showConfirmDialog(getStringById(R.string.hint), String.format(getStringById(R.string.live_start_grade_not_enough), failInfo.getCanLiveGrade()), getStringById(R.string.cancel),
                        getStringById(R.string.ok), null, null);
                break;
            default:
                break;
        }
    }

    public void startLiveRoom() {
        launchLiveShow(roomInfo);
    }

    public void launchLiveShow(RoomInfoModel roomInfo) {
        // Launching needs both values; mirror state is also saved through ShareHelper so the start
        // screen can restore it.
        if (roomInfo != null && streamParams != null) {
            streamParams.setOpenMirror(startView.isMirrorOn());
            ShareHelper.setLiveStartMirror(getActivity(), startView.isMirrorOn());
            streamParams.setLocalLanguage(LocaleManager.getCurrentLocale().getLanguage());
            streamParams.setTargetLanguages(shareController.getTargetLanguages());
            Intent roomIntent = new Intent(activity, LiveShowActivity.class);
            roomIntent.putExtra("roominfo", roomInfo);
            roomIntent.putExtra("streamParams", streamParams);
            // Hardware encoding is taken from UserSession only on API 18 (JELLY_BEAN_MR2) and
            // above; older devices always get false.
            streamParams.setHardCode(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? UserSession.isBroadcastHardware() : false);
            activity.startActivity(roomIntent);
            activity.finish();
        } else {
            if (roomInfo == null) {
                shareController.requestRoomInfo();
            }
            if (streamParams == null) {
                shareController.requestStreamParams();
            }
            showLoading();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return startView;
    }

}
