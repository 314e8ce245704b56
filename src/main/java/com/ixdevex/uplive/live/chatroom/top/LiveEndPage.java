/*
 * Shows the end-of-live overlay with the host's stats, a back-home button and share buttons. Which
 * buttons show depends on the session's country. A share is done in two steps: the first tap
 * remembers the platform and sends a share request through the controller. When the answer comes
 * back through setShareResponse, the remembered platform is shared with it. Subclasses fill in the
 * stats, the time text and the share image URL.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.ShareCallback;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.main.ui.MainActivity;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LiveEndPage extends BaseHolder implements View.OnClickListener {
    protected LinearLayout endLayout;
    SimpleDraweeView avatarView;
    TextView nameView;
    TextView peopleNumView;
    Button backHomeButton;
    TextView timeView;
    ImageView wxCircleView;
    ImageView wxFriendView;
    ImageView qqView;
    ImageView weiboView;
    ImageView qzoneView;
    ImageView fbView;
    ImageView lineView;
    ImageView copyView;
    View rootView;
    /**
     * Null until setShareResponse runs; showEnd clears it, so each shown overlay fetches its own
     * share data.
     */
    private LiveShareResponse shareResponse;
    private RoomInfoModel roomInfo;
    private long roomId;
    private long uid;
    /**
     * The last platform tapped, kept so setShareResponse can finish that share after the request
     * returns.
     */
    SharePlatform shareChannel;

    public LiveEndPage(BaseController controller) {
        super(controller);
    }

    /**
     * Replays the tap that was waiting for this response. If no platform was tapped yet,
     * shareChannel is null and shareTo does nothing.
     */
    public void setShareResponse(LiveShareResponse shareResponse) {
        this.shareResponse = shareResponse;
        shareTo(shareChannel);
    }


    /**
     * A null model leaves the current roomId and uid unchanged.
     */
    public void setRoomInfo(RoomInfoModel roomInfo) {
        this.roomInfo = roomInfo;
        if (roomInfo != null) {
            setRoomId(roomInfo.getRoomId());
            setUid(roomInfo.getUid());
        }
    }

    @Override
    public void bindViews(View root) {

        avatarView = (SimpleDraweeView) root.findViewById(R.id.sdvAvatarEnd);
        nameView = (TextView) root.findViewById(R.id.tvNameEnd);
        peopleNumView = (TextView) root.findViewById(R.id.tvNum);
        backHomeButton = (Button) root.findViewById(R.id.btnBackHome);
        timeView = (TextView) root.findViewById(R.id.tvTime);
        endLayout = (LinearLayout) root.findViewById(R.id.llEnd);
        wxCircleView = (ImageView) root.findViewById(R.id.ivWxCircle);
        wxFriendView = (ImageView) root.findViewById(R.id.ivWxFri);
        qqView = (ImageView) root.findViewById(R.id.ivQQ);
        weiboView = (ImageView) root.findViewById(R.id.ivWeibo);
        qzoneView = (ImageView) root.findViewById(R.id.ivQZone);
        fbView = (ImageView) root.findViewById(R.id.ivFb);
        lineView = (ImageView) root.findViewById(R.id.ivLine);
        copyView = (ImageView) root.findViewById(R.id.ivCopy);


        //越南不展示头像..其他地区需要展示头像
        if ("VN".equals(UserSession.getCountryCode())) {
            avatarView.setVisibility(View.GONE);
            root.findViewById(R.id.tvShareTitle).setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            root.findViewById(R.id.tvShareTitle).setVisibility(View.VISIBLE);
        }


        backHomeButton.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        wxFriendView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        fbView.setOnClickListener(this);
        lineView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        // The branches are checked in order, so VN is handled before the overseas check. The last
        // branch hides QQ and Qzone only.
        if ("CN".equals(UserSession.getCountryCode())) {
            fbView.setVisibility(View.GONE);
        } else if ("TW".equals(UserSession.getCountryCode())) {
            qqView.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        } else if("VN".equals(UserSession.getCountryCode())){
            weiboView.setVisibility(View.GONE);
            qqView.setVisibility(View.GONE);
            wxFriendView.setVisibility(View.GONE);
            wxCircleView.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        }else if (UserSession.isOverseasVersion()) {
            weiboView.setVisibility(View.GONE);
            qqView.setVisibility(View.GONE);
            wxFriendView.setVisibility(View.GONE);
            wxCircleView.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        } else {
            qqView.setVisibility(View.GONE);
            qzoneView.setVisibility(View.GONE);
        }
        // LINE is only ever switched to visible here, for TW or JP with the LINE app installed. In
        // all other cases its visibility stays as the layout sets it.
        if (IntentResultHelper.isPlatformInstalled(controller.getActivity(), SharePlatform.LINE)) {
            if (("TW".equals(UserSession.getCountryCode()) || "JP".equals(UserSession.getCountryCode()))) {
                lineView.setVisibility(View.VISIBLE);
            }
        }

        // 拦截点击，避免穿透到下层
        endLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        
    }


    public void showEnd(View root) {
        // Clearing the cached response means the next share tap sends a fresh request for this
        // room.
        this.shareResponse = null;
        KeyboardUtils.hideKeyboard(controller.getActivity());
        controller.sendEmptyMessage(1027);

        //弹出直播结束界面
        endLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false before bindViews, while endLayout is still null.
     */
    public boolean isEndShowing() {
        if (endLayout != null && endLayout.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }


    public void onFollowSuccess() {

    }

    /**
     * Hook for subclasses when a user is unfollowed. It is empty here.
     */
    public void onUnfollowSuccess(long uid) {

    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivWxCircle:
                postEventWithExtra("chatroom_live_share", "wechat");

                shareTo(SharePlatform.WEIXIN_CIRCLE);
                break;
            case R.id.ivWxFri:
                postEventWithExtra("chatroom_live_share", "wechat_friend");
                shareTo(SharePlatform.WEIXIN);
                break;
            case R.id.ivFb:
                postEventWithExtra("chatroom_live_share", "facebook");
                shareTo(SharePlatform.FACEBOOK);
                break;
            case R.id.ivQQ:
                postEventWithExtra("chatroom_live_share", "qq");
                shareTo(SharePlatform.QQ);
                break;
            case R.id.ivQZone:
                postEventWithExtra("chatroom_live_share", "qzon");
                shareTo(SharePlatform.QZONE);
                break;
            case R.id.ivWeibo:
                postEventWithExtra("chatroom_live_share", "sina");
                shareTo(SharePlatform.SINA);
                break;
            // Copy link posts no share event, unlike the other platforms.
            case R.id.ivCopy:
                shareTo(SharePlatform.COPY_LINK);
                break;

            case R.id.ivLine:
                postEventWithExtra("chatroom_live_share", "Line");
                shareTo(SharePlatform.LINE);
                break;
            case R.id.btnBackHome:
                goHome();
                break;
            default:
        }

    }

    /**
     * 跳转至主页
     */
    public void goHome() {

        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes the
        // activities above it; this activity then finishes.
        Intent intent = new Intent();
        intent.setClass(controller.getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        controller.getActivity().startActivity(intent);
        controller.getActivity().finish();
    }

    /**
     * With no share data yet, a live-end share request for roomId and uid is sent and the share
     * waits for setShareResponse. With data, the link is copied or handed to ShareHelper.
     */
    public void shareTo(SharePlatform p) {
        if (p != null) {
            shareChannel = p;
            if (shareResponse == null) {
                controller.sendMessage(controller.obtainMessage(1022, LiveShare.Request.newBuilder()
                        .setLiveEnd(1).setRoomId(roomId)
                        .setZuid(uid)
                        .build()));
            } else {
                if (SharePlatform.COPY_LINK == p) {
                    // Copy link uses the response's Facebook URL as the link text.
                    ShareHelper.copyToClipboard(controller, shareResponse.getFacebookUrl());
                    controller.showLongSnackbarRes(R.string.live_share_copy_success);
                } else {
                    ShareHelper.shareWithImageSize(controller, p, shareResponse, getShareUrl(), new ShareCallback() {
                        @Override
                        public void onSuccess(SharePlatform sharePlatform) {
                            if (SharePlatform.FACEBOOK == sharePlatform) {
                                postEventWithExtra("chatroom_share_success", "facebook");
                            } else if (SharePlatform.WEIXIN_CIRCLE == sharePlatform) {
                                postEventWithExtra("chatroom_share_success", "wechat");
                            } else if (SharePlatform.QQ == sharePlatform) {
                                postEventWithExtra("chatroom_share_success", "qq");
                            } else if (SharePlatform.QZONE == sharePlatform) {
                                postEventWithExtra("chatroom_share_success", "qzon");
                            }else if(SharePlatform.WEIXIN == sharePlatform){
                                postEventWithExtra("chatroom_share_success", "wechat_friend");
                            }else if(SharePlatform.SINA == sharePlatform){
                                postEventWithExtra("chatroom_share_success", "sina");
                            }
                        }

                        @Override
                        public void onError(SharePlatform sharePlatform, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SharePlatform sharePlatform) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Subclasses override this to pass their own image URL to ShareHelper.shareWithImageSize.
     */
    public String getShareUrl() {
        return "";
    }

    /**
     * Default time text; subclasses return a formatted live duration instead.
     */
    public String getEndTimeText() {
        return "00:00";
    }

    /**
     * 格式化直播时间
     */
    public String formatLiveTime(long liveTimes) {

        long hoursVal = 0;
        long minutesVal = 0;
        Logger.log("liveEnd", "time " + liveTimes);
        // A negative duration leaves both values at 0, so the minute format shows 0.
        if (liveTimes >= 0) {
            long seconds = liveTimes / (1000);
            long minutes = seconds / 60;
            // Hours are taken straight from milliseconds. For example, 5,400,000 ms gives 1 hour,
            // and (5400 / 60) % 60 gives 30 minutes.
            long hours = liveTimes / (3600000);

            // 不足一分钟时按 0 分钟显示
            if (minutes >= 1) {
                hoursVal = hours;
                minutesVal = (seconds / 60) % 60;
            }
        }

        StringBuilder text = new StringBuilder();

        // With zero hours only minutes are shown. For example, 2,700,000 ms gives "45" in the
        // minute format, and 5,400,000 ms gives "1" and "30" in the hour format.
        if (hoursVal == 0) {
            text.append(String.format(controller.getStringById(R.string.live_end_time_min_format), String.valueOf(minutesVal)));
        } else {
            text.append(String.format(controller.getStringById(R.string.live_end_time_hour_format), String.valueOf(hoursVal), String.valueOf(minutesVal)));
        }

        return text.toString();
    }


}
