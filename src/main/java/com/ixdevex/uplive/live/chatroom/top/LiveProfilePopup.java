/*
 * Shows a centred popup card with a chat-room user's profile and turns its buttons into controller
 * messages for following, replying, whispering, opening the full profile, reporting, muting and
 * admin actions. show stores the ProfileModel, sets button visibility with updateButtons, fills
 * the views with bindProfile, then displays the PopupWindow built once in the constructor. Because
 * one instance is reused, each show rebinds the same views. Click handlers read the stored profile
 * field, and the public result callbacks update the follow label or show a snackbar.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdevex.im.GarudaClient;
import com.ixdevex.garuda.chatroom.protobuf.ConnectorUser;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.model.LiveMsgModel;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.ResultResponse;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.proto.RoomAdminShutup;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.live.widget.keybroadlayout.KeyboardUtils;
import com.ixdevex.uplive.widget.PopWindowUtils;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses controller, isAnchor, roomModel and postEventKey without declaring them here. Every click
 * on the card's buttons is routed through the single onClick below.
 */
public class LiveProfilePopup extends BaseEffectView implements View.OnClickListener {
    PopupWindow popup;
    TextView forbidView;
    LinearLayout closeView;
    TextView nameView;
    ImageView sexView;
    ImageView vLogoView;
    TextView locationView;
    TextView signView;
    TextView moneyView;
    TextView attentionNumView;
    TextView fansView;
    TextView coinsView;
    TextView attentionView;
    TextView replyView;
    TextView profileView;
    TextView singleTalkView;
    SimpleDraweeView avatarView;
    private View payFirstLayout;
    private TextView upNumView;
    private GradeView gradeView;
    private TextView vContentView;
    private LinearLayout vContentLayout;
    private View line1, line2, line3;
    private TextView outDiamondView;
    private RoomInfoModel roomInfo;
    /**
     * Holds the profile last passed to show; it is null until then, and updateButtons and onClick
     * dereference it without checking.
     */
    private ProfileModel profile;
    private SimpleDraweeView rankAvatarView;

    public LiveProfilePopup(BaseController controller) {
        super(controller);

        // Inflated with a null parent, so the root's layout params are ignored; the PopupWindow
        // built in bindViews sets the size instead.
        View view = LayoutInflater.from(controller.getActivity()).inflate(R.layout.live_profile_pop,null);
        bindViews(view);
    }

    public void setRoomInfo(RoomInfoModel info){
        roomInfo = info;
    }

    @Override
    public void setPopupShown(boolean isShow) {

    }

    @Override
    public void bindViews(View v) {
        forbidView = (TextView) v.findViewById(R.id.tvForbiden);
        closeView = (LinearLayout) v.findViewById(R.id.ivClose);
        singleTalkView = (TextView) v.findViewById(R.id.tvSingleTalk);
        nameView = (TextView) v.findViewById(R.id.tvName);
        sexView = (ImageView) v.findViewById(R.id.sdvSex);
        vLogoView = (ImageView) v.findViewById(R.id.ivVLogo);
        locationView = (TextView) v.findViewById(R.id.tvLocation);
        signView = (TextView) v.findViewById(R.id.tvSign);
        moneyView = (TextView) v.findViewById(R.id.tvMoney);
        attentionNumView = (TextView) v.findViewById(R.id.tvAttentionNum);
        fansView = (TextView) v.findViewById(R.id.tvFans);
        coinsView = (TextView) v.findViewById(R.id.tvCoins);
        attentionView = (TextView) v.findViewById(R.id.tvAttention);
        replyView = (TextView) v.findViewById(R.id.tvReply);
        profileView = (TextView) v.findViewById(R.id.tvProfile);
        vContentLayout = (LinearLayout) v.findViewById(R.id.llVContent);
        vContentView = (TextView) v.findViewById(R.id.tvVContent);
        upNumView = (TextView) v.findViewById(R.id.txtProfileUpNum);
        outDiamondView = (TextView)v.findViewById(R.id.txtProfileOutDiamond);
        payFirstLayout = v.findViewById(R.id.llPayFirst);
        rankAvatarView = (SimpleDraweeView) v.findViewById(R.id.sdPayFirst);
        line2 = v.findViewById(R.id.ivLine2);
        line3 = v.findViewById(R.id.ivLine3);
        line1 = v.findViewById(R.id.ivLine1);
        avatarView = (SimpleDraweeView) v.findViewById(R.id.sdvAvatar);
        gradeView = new GradeView(v, controller);
        closeView.setOnClickListener(this);
        attentionView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        profileView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        forbidView.setOnClickListener(this);
        singleTalkView.setOnClickListener(this);
        int width = (int) (AppUtils.getScreenWidth((Context) controller.getActivity()) * 0.8);//弹窗宽度为屏幕宽度的80%
        // The popup is created once with a fixed width and a wrap-content height, so the card
        // grows with the profile text.
        popup = PopWindowUtils.buildPop(v,width ,ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View parent,ProfileModel profile) {
        if (profile != null) {
            postEventKey("chatroom_userpage_shown");
            this.profile = profile;
            // profile must be assigned before updateButtons and bindProfile, because both read the
            // field. Views are rebound even when the activity turns out to be finishing.
            updateButtons();
            bindProfile();
            // Showing a popup window on an activity that is finishing would attach a window to a
            // closing host, so the card is filled but never shown in that case.
            if (controller.getActivity().isFinishing()) {
                return;
            }
            popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

            KeyboardUtils.hideKeyboard(controller.getActivity());//当弹窗popup显示的时候，将键盘关闭
        }
    }

    public void updateButtons() {
        // When viewers open their own card, every interaction with themselves (follow, reply,
        // whisper and the divider lines) is hidden. For anyone else, all of them are shown again,
        // since the views are reused between users.
        if (UserSession.getUserId() == profile.getUid()) {
            attentionView.setVisibility(View.GONE);
            replyView.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            singleTalkView.setVisibility(View.GONE);
        } else {
            attentionView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            singleTalkView.setVisibility(View.VISIBLE);
        }
    }

    public void bindProfile() {
        if (profile != null) {
            if (UserSession.getProfile() != null) {
                if (1 != UserSession.getProfile().getAdmin()) {
                    // For non-admins, the anchor gets the label mute, others report. Admins get the
                    // manage label. Own profile hides the button in every case. If getUserModel()
                    // is null, the button keeps the previous user's label and visibility.
                    if(isAnchor) {
                        if (UserSession.getUserId() != profile.getUid()) {
                            forbidView.setVisibility(View.VISIBLE);
                            forbidView.setText(R.string.live_forbiden);
                        } else {
                            forbidView.setVisibility(View.GONE);
                        }
                    }else{
                        if (UserSession.getUserId() != profile.getUid()) {
                            forbidView.setVisibility(View.VISIBLE);
                            forbidView.setText(R.string.profile_report);
                        }else {
                            forbidView.setVisibility(View.GONE);
                        }
                     }
                } else {
                    if (UserSession.getUserId() != profile.getUid()) {
                        forbidView.setVisibility(View.VISIBLE);
                        forbidView.setText(R.string.live_manager);
                    } else {
                        forbidView.setVisibility(View.GONE);
                    }
                }
            }
            vLogoView.setVisibility(profile.getOfficialAuth() == 1 ? View.VISIBLE : View.GONE);
            gradeView.setGrade(profile.getGrade());
            // With an empty avatar URL the image is left unchanged, so a reused card can still
            // show the previous user's avatar.
            if (!TextUtils.isEmpty(profile.getAvatar())) {
                avatarView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(profile.getAvatar(), "_100_100")));
            }
            // A verified account (officialAuth 1) shows the formatted verification text in place
            // of the signature. Any other value shows the signature line.
            if (profile.getOfficialAuth() == 1) {
                vContentLayout.setVisibility(View.VISIBLE);
                signView.setVisibility(View.GONE);
                vContentView.setText(String.format(controller.getStringById(R.string.live_v_content_format),profile.getOfficialAuthContent()));
            }else{
                vContentLayout.setVisibility(View.GONE);
                signView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(profile.getRankAvatar())) {
                payFirstLayout.setVisibility(View.GONE);
            } else {
                payFirstLayout.setVisibility(View.VISIBLE);
                rankAvatarView.setImageURI(Uri.parse(profile.getRankAvatar()));
            }
            nameView.setText(profile.getUsername());
            // Only gender 1 gets the male icon; 0, 2 or any other value shows the female icon.
            sexView.setBackgroundResource(profile.getGender() == 1 ? R.mipmap.live_sex_man : R.mipmap.live_sex_woman);
            locationView.setText(AppUtils.getLocationName(controller.getActivity(), profile.getLocation(), profile.getCountryCode()));
            if (TextUtils.isEmpty(profile.getSignature())) {
                if (UserSession.getUserId() == profile.getUid()) {
                    signView.setText(R.string.sign_default_own);
                } else {
                    signView.setText(R.string.sign_default_other);
                }
            } else {
                signView.setText(profile.getSignature());
            }
            // If the nested model is null, the coin and diamond counts keep whatever the previous
            // profile set.
            if (profile.getModel() != null) {
                coinsView.setText(formatCount(profile.getModel().getInBill()));
                outDiamondView.setText(formatCount(profile.getModel().getOutDiamond()));
            }
            fansView.setText(formatCount(profile.getFanTotal()));
            attentionNumView.setText(formatCount(profile.getFollowTotal()));
            if (!TextUtils.isEmpty(profile.getUpliveCode())) {
                upNumView.setVisibility(View.VISIBLE);
                upNumView.setText(String.format(controller.getStringById(R.string.profile_Up_no), profile.getUpliveCode()));
            } else {
                upNumView.setVisibility(View.GONE);
            }

            // Follow types 1 and 3 both count as already followed; followUser uses the same test
            // to skip the request.
            if (profile.getFollowType() == 1 || profile.getFollowType() == 3) {
                attentionView.setText(controller.getStringById(R.string.live_have_attention));
            } else {
                attentionView.setText(controller.getStringById(R.string.live_attention));
            }
        }
    }

    public String formatCount(long num) {
        Logger.log("rightNum", "num " + num);
        // Values of 10000 or more are shown in thousands, rounded half-up to one decimal. For
        // example, 12345 becomes 12.345, then 12.3, then "12.3K", and 10000 gives "10.0K".
        // Anything below 10000, including negatives, is printed as is.
        if (num >= 10000) {
            return String.valueOf(new BigDecimal(num / 1000D).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue()) + "K";
        } else {
            return String.valueOf(num);
        }

    }

    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.sdvAvatar:
            case R.id.tvProfile:
                // The avatar and the profile button share this branch, which opens the full
                // profile for the stored uid and then closes the card.
                postEventKey("chatroom_userpage_page_click");
                Navigator.openUserProfile(controller.getActivity(), profile.getUid());
                closePopup();
                break;
            case R.id.ivClose:
                popup.dismiss();
                break;
            case R.id.tvForbiden:
                onForbidClick();
                break;
            case R.id.tvAttention:
                followUser();
                break;
            case R.id.tvReply:
                // On one's own card this button is hidden; if it is clicked anyway, nothing
                // happens and the card stays open.
                if (UserSession.getUserId() != profile.getUid()) {
                    closePopup();
                    postEventKey("chatroom_userpage_reply_click");
                    controller.sendMessage(controller.obtainMessage(1016, profile.getUsername()));
                }

                break;
            case R.id.tvSingleTalk:
                closePopup();
                // The card is closed first and the whisper message is sent 200 ms later. The
                // Runnable reads the profile field when it runs, not at click time.
                controller.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEventKey("chatroom_whisper_click");
                        controller.sendMessage(controller.obtainMessage(1033, profile));
                    }
                }, 200);

                break;
        }
    }

    public void onShutupResult(ResponseBaseModel model) {
        // A null model shows no snackbar. Success, no-permission and every other code each map to
        // their own message.
        if (model != null)
            if (ResultResponse.Code.SC_SUCCESS == model.getCode()) {
                controller.showLongSnackbarRes(R.string.live_fobid_success);
            } else if (ResultResponse.Code.SC_ADMIN_NO_PERMISSION == model.getCode()) {
                controller.showLongSnackbarRes(R.string.live_no_permision);
            } else {
                controller.showLongSnackbarRes(R.string.live_shutup_fail);
            }
    }

    public void onForbidResult(ResponseBaseModel model) {
        // Forbid results reuse the shut-up messages, so both actions give the same feedback.
        onShutupResult(model);
    }

    public void onForbidClick() {
        if (UserSession.getProfile() != null) {
            if (1 != UserSession.getProfile().getAdmin()) {
                // For non-admins, the action is chosen by the button's label that bindProfile set.
                // The mute label broadcasts a shut-up; the report label, or any other text, opens
                // the report dialog.
                if (controller.getStringById(R.string.live_forbiden).equals(forbidView.getText())) {
                    broadcastShutUp();
                    postEventKey("chatroom_userpage_mute_click");
                } else {
                    showReportDialog();
                }
            } else {
                // The switch below maps the positions 0, 1 and 2 to this array's order, so
                // reordering the entries means renumbering the cases too.
                String manageRes[] = {controller.getStringById(R.string.live_forbiden_or_unfor), controller.getStringById(R.string.live_close_author), controller.getStringById(R.string.profile_report)};
                controller.showListDialog(manageRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                List<Long> uids = new ArrayList<Long>();
                                uids.add(profile.getUid());
                                // Builds a one-element uid list for the room admin shut-up
                                // request, taking the room id from roomModel.
                                controller.sendMessage(controller.obtainMessage(1035, RoomAdminShutup.Request.newBuilder().setRoomId(roomModel.getRoomId()).addAllUids(uids).build()));
                                break;
                            case 1:
                                // Sends message 1038 with a disable request for this uid.
                                controller.sendMessage(controller.obtainMessage(1038, RoomAdminDisabledAnchor.Request.newBuilder().setUid(profile.getUid()).build()));
                                break;
                            case 2:
                                showReportDialog();
                                break;
                        }
                    }
                });
            }
        }
    }

    public void showReportDialog() {
        // The cancel button has no listener and only closes the dialog. Confirming sends message
        // 1028 with the profile's uid and then dismisses the dialog.
        controller.showConfirmDialog(controller.getStringById(R.string.hint), String.format(controller.getStringById(R.string.live_report_hint), profile.getUsername()), controller.getStringById(R.string.cancel), controller.getStringById(R.string.ok), null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                controller.sendMessage(controller.obtainMessage(1028, profile.getUid()));
                dialog.dismiss();
            }
        });
    }

    public void closePopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void followUser() {
        // Nothing is sent when the user is already followed (type 1 or 3). The label changes only
        // later, when onFollowSuccess is called with the matching uid.
        if (profile != null && profile.getFollowType() != 1 && profile.getFollowType() != 3) {
            postEventKey("chatroom_userpage_follow_click");
            controller.sendMessage(controller.obtainMessage(1018, FollowUserAdd.Request.newBuilder().setFuid(profile.getUid()).build()));
        }
    }

    public void onFollowSuccess(long uid){
        // The uid check ignores results for a user other than the one currently bound, for example
        // after the card was reopened for someone else.
        if(profile != null && uid == profile.getUid()){
            profile.setFollowType(1);
            attentionView.setText(R.string.live_have_attention);
        }
    }

    public void onUnfollowSuccess(long uid){
        if(profile != null && uid == profile.getUid()){
            // An unfollow sets type 2, which is neither 1 nor 3, so followUser will send a follow
            // request again.
            profile.setFollowType(2);
            attentionView.setText(R.string.live_attention);
        }
    }

    public void hide() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void broadcastShutUp() {
        // The shut-up request carries the target's name and uid and goes directly to the chat
        // connection as a broadcast. It does not go through the controller.
        ConnectorUser.UserBroadcastRequest broadcastRequest = ConnectorUser.UserBroadcastRequest.newBuilder().setRName(profile.getUsername()).setBType(ConnectorUser.UBroadcastType.SHUT_UP).setRId(profile.getUid()).build();
        GarudaClient.getInstance().send(GarudaMessage.MessageType.BROADCAST, broadcastRequest);
        // A type-4 message that wraps the current user's info and the same request is also passed
        // to the controller as message 1017. The success snackbar is shown right away, without
        // waiting for any response.
        LiveMsgModel liveMsgModel = new LiveMsgModel(4);
        liveMsgModel.setMessage(ConnectorUser.UserBroadcastResponse.newBuilder().setUserInfo(UserSession.getUserInfo()).setUCommandReq(broadcastRequest).build());
        controller.sendMessage(controller.obtainMessage(1017, liveMsgModel));
        controller.showLongSnackbarRes(R.string.live_forbiden_success);
    }
}
