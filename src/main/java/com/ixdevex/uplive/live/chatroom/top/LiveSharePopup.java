/*
 * Shows a share panel whose platform buttons depend on the user's country, and runs the share flow
 * for a live room. Share data arrives asynchronously: if it is not loaded yet, share() posts
 * message 1022 with a LiveShare request and keeps the chosen platform in selectedPlatform, and
 * setShareResponse later replays it. A successful share goes to rewardForShare, which either posts
 * a reward request (message 2003) or broadcasts a zero amount. broadcastShareMoney sends a SHARE
 * broadcast through GarudaClient and posts a local copy to the controller (message 1017), and
 * handleShareReward broadcasts the reward amount it is given.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.im.GarudaClient;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.ShareCallback;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.live.RoomModel;
import com.ixdevex.uplive.model.live.ShareActivityResponse;
import com.ixdevex.uplive.proto.ActivityShareDiamond;
import com.ixdevex.uplive.proto.LiveShare;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;

public class LiveSharePopup extends BaseEffectView implements View.OnClickListener {

    private LinearLayout qqLayout;
    private LinearLayout qzoneLayout;
    private LinearLayout wxFriendLayout;
    private LinearLayout wxCircleLayout;
    private LinearLayout weiboLayout;
    private LinearLayout facebookLayout;
    private LinearLayout lineLayout;
    private LinearLayout copyLayout;
    private LinearLayout sharePopLayout;
    /**
     * Built once in initPopWindow and reused for every show; shown and dismissed through showPop,
     * dismissPop and hidePop.
     */
    PopupWindow sharePopWindow;
    /**
     * Optional; each use is null-checked, and it is told when the panel is hidden.
     */
    ShareListener listener;
    private View contentView;
    private LiveShareResponse shareResponse;
    private LiveListModel liveListModel;

    /**
     * The popup is built here, so contentView and sharePopWindow exist before showPop runs.
     * Because bindViews reads the country code at this point, button visibility stays fixed for
     * the life of this instance.
     */
    public LiveSharePopup(BaseController controller) {
        super(controller);
        initPopWindow();
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    /**
     * Platform waiting for share data. share() sets it before the data check, so setShareResponse
     * can replay it. It is cleared once a non-copy share has been started.
     */
    SharePlatform selectedPlatform;

    public void setLiveListModel(LiveListModel liveListModel) {
        this.liveListModel = liveListModel;
    }

    /**
     * roomModel is inherited; showPop and share read its uid and room id to build the LiveShare
     * request.
     */
    public void setRoomInfo(RoomInfoModel roomInfo) {
        // Wraps the room info in a RoomModel and binds the panel to it.
        onRoomUpdated(new RoomModel(roomInfo));
    }

    /**
     * Logs the share-task flag, then retries the pending platform. If nothing is pending,
     * share(null) does nothing.
     */
    public void setShareResponse(LiveShareResponse shareResponse) {
        this.shareResponse = shareResponse;
        Logger.log("LiveShare", " 分享开关 " + shareResponse.getIfOpenShareTask());
        share(selectedPlatform);
    }

    /**
     * Inflates the layout and passes it to bindViews before building the window, so the button
     * visibility is set before the first show.
     */
    public void initPopWindow() {
        contentView = View.inflate(controller.getActivity(), R.layout.live_share_pop, null);
        bindViews(contentView);
        sharePopWindow = PopWindowUtils.buildPop(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onPreShow(View anchor) {

    }

    public void showPop(View anchor) {
        // Nothing is shown when the activity is finishing.
        if (controller.getActivity().isFinishing()) {
        } else {
            // Prefetches the share data when the panel opens, so that a button tap can share at
            // once. onClick ignores taps while shareResponse is null.
            if (shareResponse == null && roomModel != null) {
                controller.sendMessage(controller.obtainMessage(1022, LiveShare.Request.newBuilder().setZuid(roomModel.getUid()).setRoomId(roomModel.getRoomId()).build()));
            }

            // In VN the panel is skipped: the code goes straight to Facebook and reports the panel
            // as hidden.
            if ("VN".equals(UserSession.getCountryCode())) {

                share(SharePlatform.FACEBOOK);
                if (listener != null) {
                    listener.onPanelVisibilityChanged(false);
                }

            } else {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Before the first layout pass the view has no size, so it is measured with an
                // AT_MOST 1000 px limit on each side.
                if (contentView.getMeasuredWidth() == 0) {
                    contentView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
                }
                // If measuring still gives zero, the dimension resources are used for width and
                // height instead.
                int width = contentView.getMeasuredWidth()
                        == 0 ? controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_share_pop_width) : contentView.getMeasuredWidth();
                int height = contentView.getMeasuredHeight()
                        == 0 ? controller.getActivity().getResources().getDimensionPixelSize(R.dimen.live_share_pop_height) : contentView.getMeasuredHeight();
                // The dismiss listener is set again on every show, and dismissal from any cause
                // tells the listener the panel is hidden.
                sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onPanelVisibilityChanged(false);
                        }

                    }
                });
                // The popup's bottom edge sits on the anchor's top edge, shifted right by twice
                // the anchor width. Example: anchor at (900, 1500) with width 60 and popup 400x300
                // gives x = 900 - 400 + 120 = 620 and y = 1500 - 300 = 1200.
                sharePopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - width + anchor.getWidth() * 2, location[1] - height);
            }
        }

    }


    public void dismissPop() {
        if (sharePopWindow != null) {
            sharePopWindow.dismiss();
        }
    }

    @Override
    public void bindViews(View v) {
        qqLayout = (LinearLayout) v.findViewById(R.id.llQQ);
        qzoneLayout = (LinearLayout) v.findViewById(R.id.llQZone);
        wxFriendLayout = (LinearLayout) v.findViewById(R.id.llWxFri);
        wxCircleLayout = (LinearLayout) v.findViewById(R.id.llWxCircle);
        weiboLayout = (LinearLayout) v.findViewById(R.id.llWeibo);
        facebookLayout = (LinearLayout) v.findViewById(R.id.llFB);
        lineLayout = (LinearLayout) v.findViewById(R.id.llLine);
        copyLayout = (LinearLayout) v.findViewById(R.id.llCopy);
        sharePopLayout = (LinearLayout) v.findViewById(R.id.llSharePop);

        // One country branch applies. The final else applies when the country is not CN, TW or VN
        // and the build is not the overseas version, and it hides QQ, QZone and copy-link.
        if ("CN".equals(UserSession.getCountryCode())) {
            facebookLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        } else if ("TW".equals(UserSession.getCountryCode())) {
            qqLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        } else if ("VN".equals(UserSession.getCountryCode())) {
            weiboLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wxFriendLayout.setVisibility(View.GONE);
            wxCircleLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        } else if (UserSession.isOverseasVersion()) {
            weiboLayout.setVisibility(View.GONE);
            qqLayout.setVisibility(View.GONE);
            wxFriendLayout.setVisibility(View.GONE);
            wxCircleLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
        } else {
            qqLayout.setVisibility(View.GONE);
            qzoneLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.GONE);
        }

        // The LINE button is made visible only when LINE is installed and the country is TW or JP.
        if (IntentResultHelper.isPlatformInstalled(controller.getActivity(), SharePlatform.LINE) && ("TW".equals(UserSession.getCountryCode()) || "JP".equals(UserSession.getCountryCode()))) {
            lineLayout.setVisibility(View.VISIBLE);
        }

        // All eight buttons share one listener, and onClick tells them apart by view id.
        qqLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        wxFriendLayout.setOnClickListener(this);
        wxCircleLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until share data has loaded.
        if (shareResponse != null) {
            switch (view.getId()) {
                case R.id.llQQ:

                    postEventWithExtra("chatroom_live_share", "qq");
                    // Only QQ, QZone, WeChat friend, WeChat circle and Weibo send the extra anchor
                    // click event. Facebook, LINE and copy-link send only the general event, or
                    // none for copy-link.
                    if (isAnchor) {
                        postEventWithExtra("chatroom_anchor_share_click", "qq");
                    }
                    share(SharePlatform.QQ);
                    break;

                case R.id.llQZone:

                    postEventWithExtra("chatroom_live_share", "qzon");
                    if (isAnchor) {
                        postEventWithExtra("chatroom_anchor_share_click", "qzon");
                    }
                    share(SharePlatform.QZONE);
                    break;

                case R.id.llFB:

                    postEventWithExtra("chatroom_live_share", "facebook");
                    share(SharePlatform.FACEBOOK);
                    break;

                case R.id.llWxFri:

                    postEventWithExtra("chatroom_live_share", "wechat_friend");
                    if (isAnchor) {
                        postEventWithExtra("chatroom_anchor_share_click", "wechat_friend");
                    }
                    share(SharePlatform.WEIXIN);
                    break;

                case R.id.llWxCircle:

                    postEventWithExtra("chatroom_live_share", "wechat");
                    if (isAnchor) {
                        postEventWithExtra("chatroom_anchor_share_click", "wechat");
                    }
                    share(SharePlatform.WEIXIN_CIRCLE);
                    break;

                case R.id.llWeibo:

                    postEventWithExtra("chatroom_live_share", "sina");
                    if (isAnchor) {
                        postEventWithExtra("chatroom_anchor_share_click", "sina");
                    }
                    share(SharePlatform.SINA);
                    break;

                case R.id.llCopy:

                    share(SharePlatform.COPY_LINK);
                    break;

                case R.id.llLine:
                    postEventWithExtra("chatroom_live_share", "Line");
                    share(SharePlatform.LINE);
                    break;
            }
        }

    }

    /**
     * diamond starts at 0, so a null or failed response still broadcasts a zero amount. The extra
     * message 1012, with arg1 = 1 and the current user id, is sent only when the reward is
     * positive.
     */
    public void handleShareReward(ShareActivityResponse response) {
        long diamond = 0;
        if (response != null && ResultResponse.Code.SC_SUCCESS == response.getCode()) {
            diamond = response.getDiamond();
            if (response.getDiamond() > 0) {
                controller.sendMessage(controller.obtainMessage(1012, 1, 0, Long.valueOf(UserSession.getUserId())));
            }
        }
        broadcastShareMoney(diamond);
    }


    /**
     * A null platform does nothing, and this is what makes the replay from setShareResponse safe
     * when nothing is pending.
     */
    public void share(SharePlatform selectedPlatform) {
        if (selectedPlatform != null) {
            this.selectedPlatform = selectedPlatform;

            // No share data yet: the request is sent and the platform stays in selectedPlatform
            // until setShareResponse calls back here.
            if (shareResponse == null) {
                controller.sendMessage(controller.obtainMessage(1022,
                        LiveShare.Request.newBuilder().setRoomId(roomModel.getRoomId()).setZuid(roomModel.getUid()).build()));
            } else {

                // Copy-link uses the Facebook URL from the response and finishes at once, with no
                // callback and no reward.
                if (SharePlatform.COPY_LINK == selectedPlatform) {
                    ShareHelper.copyToClipboard(controller, shareResponse.getFacebookUrl());
                    dismissPop();
                    controller.showLongSnackbarRes(R.string.live_share_copy_success);
                } else {

                    // The image comes from getShareImageUrl. Every callback outcome dismisses the
                    // popup, and only onSuccess leads to rewardForShare.
                    ShareHelper.shareWithImageSize(controller, selectedPlatform, shareResponse, getShareImageUrl(), new ShareCallback() {
                        @Override
                        public void onSuccess(SharePlatform platform) {
                            Logger.log("liveShare", "onResult");
                            dismissPop();
                            // LINE, COPY_LINK and any other platform not listed below log no
                            // success event, but still go on to rewardForShare.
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
                            rewardForShare(platform);
                        }

                        @Override
                        public void onError(SharePlatform platform, Throwable throwable) {
                            Logger.log("liveShare", "onError");
                            dismissPop();
                        }

                        @Override
                        public void onCancel(SharePlatform platform) {
                            Logger.log("liveShare", "onCancel");
                            dismissPop();
                        }
                    });

                    // Clearing after the share starts means a later setShareResponse will not
                    // share again to the same platform.
                    this.selectedPlatform = null;
                }
            }
        }
    }

    /**
     * A flag value of 1 means the share task is open. In that case a reward request is sent only
     * when the platform is one of the response's channels, and nothing is broadcast here
     * otherwise. Any other flag value broadcasts a zero share amount right away.
     */
    public void rewardForShare(SharePlatform platform) {
        if (shareResponse.getIfOpenShareTask() == 1) {
            if (shareResponse.getChannels().contains(platform)) {
                controller.sendMessage(controller.obtainMessage(2003, ActivityShareDiamond.Request.newBuilder().setZuid(roomModel.getUid()).build()));
            }
        } else {
            broadcastShareMoney(0);
        }
    }

    /**
     * The request is sent to the server and also wrapped, together with the current user's info,
     * in a type 5 LiveMsgModel posted to the controller. The sender therefore sees the share
     * message locally alongside the network send.
     */
    public void broadcastShareMoney(long shareDiamond) {

        ConnectorUser.UserBroadcastRequest request = ConnectorUser.UserBroadcastRequest.newBuilder().setBType(ConnectorUser.UBroadcastType.SHARE).setMoney(shareDiamond).build();
        GarudaClient.getInstance().send(GarudaMessage.MessageType.BROADCAST, request);

        LiveMsgModel liveMsgModel = new LiveMsgModel(5);
        liveMsgModel.setMessage(ConnectorUser.UserBroadcastResponse.newBuilder().setUCommandReq(request).setUserInfo(UserSession.getUserInfo()).build());
        controller.sendMessage(controller.obtainMessage(1017, liveMsgModel));
    }

    /**
     * Does the same as dismissPop.
     */
    public void hidePop() {
        if (sharePopWindow != null) {
            sharePopWindow.dismiss();
        }
    }

    /**
     * An anchor shares their own avatar and a viewer shares the avatar from liveListModel. If the
     * user is not the anchor and no model is set, the result is an empty string.
     */
    public String getShareImageUrl() {
        String imageUrl = "";
        if (isAnchor) {
            imageUrl = UserSession.getAvatarUrl();// 主播头像
        } else if (liveListModel != null) {
            imageUrl = liveListModel.getAvatar();
        }
        return imageUrl;
    }
}
