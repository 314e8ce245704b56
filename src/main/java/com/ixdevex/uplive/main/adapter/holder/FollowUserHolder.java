/*
 * Binds one followed user to a list row: avatar, name, gender icon, grade badge, verified icon,
 * code text and a follow button. Tapping the row opens that user's profile, and tapping the button
 * sends the controller a message carrying the row position and the user id, with the message code
 * chosen by the current follow type. The button is hidden on the row for the signed-in user.
 */
package com.ixdevex.uplive.main.adapter.holder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 关注列表holder
 */
public class FollowUserHolder extends RecyclerHolder {

    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView descText;
    private ImageView verifiedIcon;
    private ImageView genderIcon;
    private ImageView focusButton;
    private GradeView gradeBadge;

    @Override
    public void setDatas(@NonNull Object data, int position) {
        // The holder's generic entry point; the data must be a FollowUserModel or the cast throws.
        bind((FollowUserModel) data, position);
    }

    public FollowUserHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        avatar = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);
        nameText = (TextView) view.findViewById(R.id.txtName);
        descText = (TextView) view.findViewById(R.id.txtDes);
        focusButton = (ImageView) view.findViewById(R.id.txtFocus);
        genderIcon = (ImageView) view.findViewById(R.id.ivGender);
        verifiedIcon = (ImageView) view.findViewById(R.id.ivV);
        gradeBadge = new GradeView(view, manager);
    }

    public void bind(@NonNull final FollowUserModel model, final int position) {
        // The avatar URL is kept as the view's tag so a recycled row showing the same user skips a
        // new image request; the request adds the "_80_80" size suffix.
        if (avatar.getTag() == null || !model.getAvatar().equals(avatar.getTag())) {
            avatar.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getAvatar(), "_80_80")));
            avatar.setTag(model.getAvatar());
        }

        nameText.setText(model.getUsername());
        genderIcon.setImageResource(AppUtils.getSexIcon(model.getGender()));
        gradeBadge.setGrade(model.getGrade());

        // Only the value 1 counts as verified.
        if (model.getOfficialAuth() == 1) {
            verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            verifiedIcon.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openUserProfile(manager.getActivity(), model.getUid());
            }
        });

        descText.setText(model.getUpliveCode());
        // Made visible on every bind because a recycled row may have hidden it for the signed-in
        // user.
        focusButton.setVisibility(View.VISIBLE);

        if (model.getUid() == UserSession.getUserId()) {
            focusButton.setVisibility(View.GONE);
        } else {
            focusButton.setImageResource(AppUtils.getFollowIcon(model.getFollowType()));
        }

        focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow types 1 and 3 send 10022, any other sends 10019; arg1 is the row
                // position, arg2 is 0 and obj is the uid.
                if (model.getFollowType() == 1 || model.getFollowType() == 3) {
                    manager.sendMessage(manager.obtainMessage(10022, position, 0, model.getUid()));
                } else {
                    manager.sendMessage(manager.obtainMessage(10019, position, 0, model.getUid()));
                }
            }
        });
    }
}
