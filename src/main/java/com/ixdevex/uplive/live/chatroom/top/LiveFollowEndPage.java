/*
 * End page a viewer sees when the followed room has been disabled. showDisabled fills the viewer
 * count and duration from the disable reason and sets the room and uid for sharing. It then shows
 * the full-screen overlay. The host's profile arrives separately through setProfile, and
 * refreshProfile fills in the avatar, name and follow button whenever both the views and the
 * profile exist. Follow and unfollow requests go through the controller, and their results come
 * back through onFollowSuccess and onUnfollowSuccess.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixdevex.event.EventBus;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveListUpdateEvent;
import com.ixdevex.uplive.model.live.RoomDisableReasonModel;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.proto.FollowUserAdd;
import com.ixdevex.uplive.proto.FollowUserUnfollow;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

public class LiveFollowEndPage extends LiveEndPage {
    Button attentionButton;
    RoomDisableReasonModel disableReason;
    LiveListModel listItem;
    ProfileModel profile;

    public LiveFollowEndPage(BaseController controller) {
        super(controller);
    }

    /**
     * Both models must be non-null because they are read without checks.
     */
    public void showDisabled(View root, LiveListModel itemValue, RoomDisableReasonModel disableReason) {

        this.disableReason = disableReason;
        this.listItem = itemValue;

        peopleNumView.setText(String.valueOf(disableReason.getPeoples()));
        timeView.setText(getEndTimeText());

        setRoomId(itemValue.getRoomId());
        setUid(itemValue.getUid());
        // The profile may not have arrived yet. In that case nothing changes, and setProfile fills
        // it in later.
        refreshProfile();

        // The overlay is sized to the full screen, whatever layout holds it.
        ViewGroup.LayoutParams endLayoutParams = endLayout.getLayoutParams();
        endLayoutParams.width = AppUtils.getScreenWidth((Context) controller.getActivity());
        endLayoutParams.height = AppUtils.getScreenHeight(controller.getActivity());
        endLayout.setLayoutParams(endLayoutParams);

        super.showEnd(root);
    }


    public void setProfile(ProfileModel profile) {
        this.profile = profile;
        refreshProfile();
    }

    /**
     * Safe to call before bindViews or before the profile arrives, because every view and the
     * profile are null-checked.
     */
    public void refreshProfile() {
        if (profile != null) {
            if (avatarView != null) {
                if (!TextUtils.isEmpty(profile.getAvatar())) {
                    avatarView.setImageURI(Uri.parse(profile.getAvatar()));
                }
            }

            if (nameView != null) {
                nameView.setText(profile.getUsername());
            }

            if (attentionButton != null) {
                // Follow types 1 and 3 hide the button. Any other type shows the button with the follow label.
                if (profile.getFollowType() == 1 || profile.getFollowType() == 3) {
                    attentionButton.setVisibility(View.GONE);
                } else {
                    attentionButton.setVisibility(View.VISIBLE);
                    attentionButton.setText(controller.getStringById(R.string.live_attention_it));
                }
            }
        }
    }

    /**
     * Before leaving, posts a list-update event with this room's item and the intent's livetype
     * extra.
     */
    @Override
    public void goHome() {

        EventBus.post(new LiveListUpdateEvent(controller.getActivity().getIntent().getStringExtra("livetype"), listItem));

        super.goHome();
    }


    @Override
    public String getEndTimeText() {
        // Without a disable reason the base "00:00" is shown.
        if (disableReason != null)
            return formatLiveTime(disableReason.getLiveTimes());
        else
            return super.getEndTimeText();
    }

    @Override
    public void onFollowSuccess() {
        super.onFollowSuccess();

        if (profile != null) {
            // Type 1 matches what refreshProfile hides, so a later refresh keeps the button
            // hidden.
            profile.setFollowType(1);
        }
        attentionButton.setVisibility(View.GONE);
        attentionButton.setText(R.string.live_have_attention);
    }

    @Override
    public void onUnfollowSuccess(long uid) {
        super.onUnfollowSuccess(uid);
        if (profile != null) {
            // Only an unfollow of this page's host changes the profile and label.
            if (profile.getUid() == uid) {
                profile.setFollowType(2);
                attentionButton.setText(R.string.live_attention_it);
            }
        }
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        attentionButton = (Button) root.findViewById(R.id.btnAttention);
        // The end layout is shared with the anchor's page; its hearts and coins are the anchor's.
        ((View) root.findViewById(R.id.tvHearts).getParent()).setVisibility(View.GONE);
        ((View) root.findViewById(R.id.tvCoins).getParent()).setVisibility(View.GONE);
        attentionButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                super.onViewClick(v);
                try {
                    // The button's label is the follow state: any text other than the followed
                    // label sends a follow request, and the followed label sends an unfollow. With
                    // a null listItem the unfollow branch throws, and the catch only logs it.
                    if (listItem != null
                            && !controller.getStringById(R.string.live_have_attention).equals(attentionButton.getText().toString())) {
                        Message msg = controller.obtainMessage(1018, FollowUserAdd.Request.newBuilder()
                                .setFuid(listItem.getUid()).build());
                        msg.arg1 = 100;
                        controller.sendMessage(msg);
                    } else {
                        Message msg = controller.obtainMessage(1020,
                                FollowUserUnfollow.Request.newBuilder().setFuid(listItem.getUid()).build());
                        msg.arg1 = 100;
                        controller.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        });
        // Runs refreshProfile again now that attentionButton exists, so a profile set before
        // binding is shown.
        refreshProfile();
    }

    @Override
    public String getShareUrl() {
        // Uses the room's avatar as the share image when the list item is known.
        if (listItem != null) {
            return listItem.getAvatar();
        } else {
            return super.getShareUrl();
        }
    }
}
