/*
 * Backs the list of top users in a live room. getViewHolder inflates one row per holder. bindUser
 * shows either a verified badge or the user's grade and loads a small avatar. Tapping the avatar
 * logs a click event and opens the user through controller message 1012.
 */
package com.ixdevex.uplive.live.topusers;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.base.DebouncedClickListener;
import com.ixdevex.uplive.model.live.TopUserInfo;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.widget.RecyclerAdapter;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TopUserAdapter extends RecyclerAdapter<TopUserInfo> {

    public TopUserAdapter(List<TopUserInfo> list, BaseController manager) {
        super(list, manager);
    }

    @Override
    public RecyclerHolder getViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder = null;
        try {
            // An inflation failure is printed and null is returned to the caller in place of a
            // holder.
            holder = new TopUserHolder(manager, LayoutInflater.from(manager.getActivity()).inflate(R.layout.live_top_item, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }

    class TopUserHolder extends RecyclerHolder {

        SimpleDraweeView avatarView;
        ImageView verifiedBadge;
        GradeView levelView;

        public TopUserHolder(BaseController manager, View rootView) {
            super(manager, rootView);

            avatarView = (SimpleDraweeView) rootView.findViewById(R.id.sdvAvatar);
            verifiedBadge = (ImageView) rootView.findViewById(R.id.ivVLogo);

            levelView = new GradeView(rootView, manager);
        }

        @Override
        public void setDatas(@NonNull Object data) {
            // Data must be a TopUserInfo; anything else throws ClassCastException.
            bindUser((TopUserInfo) data);
        }

        public void bindUser(@NonNull final TopUserInfo user) {
            // Lets the base holder record the data before the row is filled.
            super.setDatas(user);

            // Official accounts (officialAuth 1) show the badge and hide the grade, and all others
            // show the grade. Both views are set on every bind, so neither state carries over.
            if (1 == user.getUserInfo().getOfficialAuth()) {
                verifiedBadge.setVisibility(View.VISIBLE);
                levelView.getGradeLayout().setVisibility(View.GONE);
            } else {
                verifiedBadge.setVisibility(View.GONE);
                levelView.getGradeLayout().setVisibility(View.VISIBLE);
                levelView.setGrade(user.getUserInfo().getUserGrade());
            }

            // Requests the avatar with the _50_50 size suffix added by ImageUrlUtils.
            avatarView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(user.getUserInfo().getUserIcon(), "_50_50")));
            avatarView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onViewClick(View v) {
                    super.onViewClick(v);

                    postEventKey("chatroom_avatar_click");
                    // Uses the same code the chat lines send for a user tap, with the uid as the
                    // message object.
                    manager.sendMessage(manager.obtainMessage(1012, user.getUserInfo().getUId()));
                }
            });
        }
    }
}
