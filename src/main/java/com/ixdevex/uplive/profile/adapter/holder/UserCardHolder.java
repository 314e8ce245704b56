/*
 * Binds a FollowUserModel into a user card showing avatar, name, signature, gender icon, grade and
 * a verified badge, with no follow button. The views are found once in the constructor and
 * refreshed on every bind, because the holder is reused for other users. A tap on the card goes to
 * the OnUserClickListener if setListener was called, otherwise it opens the user's profile through
 * Navigator.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class UserCardHolder extends RecyclerHolder {

    private SimpleDraweeView photoView;
    private TextView nameView;
    private TextView descView;
    private ImageView genderView;
    private ImageView verifiedView;
    private GradeView gradeView;
    private OnUserClickListener listener;

    @Override
    public void setDatas(@NonNull Object object, int position) {
        // The cast means only FollowUserModel items may reach this holder; any other type throws
        // ClassCastException.
        bind((FollowUserModel) object, position);
    }

    public UserCardHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        bindViews(itemView);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    private void bindViews(View view) {
        photoView = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);
        nameView = (TextView) view.findViewById(R.id.txtName);
        descView = (TextView) view.findViewById(R.id.txtDes);
        genderView = (ImageView) view.findViewById(R.id.ivGender);
        verifiedView = (ImageView) view.findViewById(R.id.ivV);
        gradeView = new GradeView(view, manager);
    }

    public void bind(@NonNull final FollowUserModel model, int position) {
        // The tag keeps the bare avatar URL so rebinding the same user skips a reload, while the
        // view gets the URL with "_80_80" appended by ImageUrlUtils.
        if (photoView.getTag() == null || !model.getAvatar().equals(photoView.getTag())) {
            photoView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getAvatar(), "_80_80")));
            photoView.setTag(model.getAvatar());
        }
        // The 7-character limit applies only if setListener ran before this bind, and the filter
        // then stays for every later bind.
        if(listener != null)
            nameView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        nameView.setText(model.getUsername());
        descView.setText(model.getSignature());
        genderView.setImageResource(AppUtils.getSexIcon(model.getGender()));
        gradeView.setGrade(model.getGrade());
        // Only an officialAuth of 1 shows the badge; otherwise it is hidden, so a reused card
        // drops an earlier user's badge.
        if(model.getOfficialAuth() == 1){
            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.GONE);
        }

        // A fresh handler on each bind keeps the captured model in step with the card now shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserClick(model.getUid());
                } else {
                    Navigator.openUserProfile(manager.getActivity(), model.getUid());
                }
            }
        });
    }
}
