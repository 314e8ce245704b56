/*
 * End page the host sees after their own live finishes. It fills the avatar and name from the
 * logged-in session and shows viewers, hearts, coins and duration from the finish model, then
 * opens the shared overlay sized to the screen. A zero uid falls back to the session's user id, so
 * share requests always carry a uid.
 */
package com.ixdevex.uplive.live.chatroom.top;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.live.RoomFinishModel;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

public class LiveFinishPage extends LiveEndPage {
    private RoomFinishModel finishInfo;
    TextView heartsView;
    TextView coinsView;

    public LiveFinishPage(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        heartsView = (TextView) root.findViewById(R.id.tvHearts);
        coinsView = (TextView) root.findViewById(R.id.tvCoins);
        // The end layout is shared with the viewers' page; its follow button is theirs.
        root.findViewById(R.id.btnAttention).setVisibility(View.GONE);
        avatarView.setImageURI(Uri.parse(UserSession.getAvatarUrl()));
        nameView.setText(UserSession.getNickname());

    }

    /**
     * Room info without a uid still yields the host's own id for the share request.
     */
    @Override
    public void setUid(long uid) {
        if (uid != 0) {
            super.setUid(uid);
        } else {
            super.setUid(UserSession.getUserId());
        }
    }

    /**
     * The avatar and name are set again here because the session may have changed since bindViews.
     */
    public void showFinish(RoomFinishModel roomInfo, View root) {
        this.finishInfo = roomInfo;
        avatarView.setImageURI(Uri.parse(UserSession.getAvatarUrl()));
        nameView.setText(UserSession.getNickname());

        // A null model leaves the stats as they were. getEndTimeText is only called inside this
        // guard because it reads finishInfo.
        if (finishInfo != null) {
            peopleNumView.setText(String.valueOf(roomInfo.getPeoples()));
            heartsView.setText(String.valueOf(roomInfo.getLikeNum()));
            //金币
            coinsView.setText(String.valueOf(roomInfo.getMoneyTotal()));

            timeView.setText(getEndTimeText());
        }

        // The cast requires endLayout's parent to be a RelativeLayout; the overlay is then
        // stretched to the full screen size.
        RelativeLayout.LayoutParams endLayoutParams = (RelativeLayout.LayoutParams) endLayout.getLayoutParams();
        endLayoutParams.width = AppUtils.getScreenWidth((Context) controller.getActivity());
        endLayoutParams.height = AppUtils.getScreenHeight(controller.getActivity());
        endLayout.setLayoutParams(endLayoutParams);
        super.showEnd(root);
    }


    @Override
    public String getEndTimeText() {
        return formatLiveTime(finishInfo.getLiveTimes());
    }

    /**
     * The host's own avatar is passed to ShareHelper as the share image.
     */
    @Override
    public String getShareUrl() {

        return UserSession.getAvatarUrl();
    }
}
