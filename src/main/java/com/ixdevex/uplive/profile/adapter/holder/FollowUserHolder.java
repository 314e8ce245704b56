/*
 * Binds a FollowUserModel into one list row: avatar, name, gender icon, verified badge, grade,
 * signature and an optional follow button. The views are found once in the constructor, and bind
 * refreshes them and rewires both click handlers every time because the holder is reused for other
 * rows. A row tap goes to an OnUserClickListener if one was set, otherwise it opens the user's
 * profile through Navigator. A follow-button tap is passed to the controller as message 10022 or
 * 10019, carrying the row position and the user id.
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
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.user.FollowUserModel;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FollowUserHolder extends RecyclerHolder {

    private SimpleDraweeView photoView;
    private TextView nameView;
    private TextView descView;
    private ImageView genderView;
    private ImageView verifiedView;
    private ImageView followView;
    /**
     * 当前是否显示关注按钮
     */
    private boolean showFollow;
    private GradeView gradeView;
    private OnUserClickListener listener;

    @Override
    public void setDatas(@NonNull Object object, int position) {
        // The cast means only FollowUserModel items may reach this holder; any other type throws
        // ClassCastException.
        bind((FollowUserModel) object, position);
    }

    public FollowUserHolder(BaseController manager, View itemView, boolean showFollow) {
        super(manager, itemView);
        this.showFollow = showFollow;
        bindViews(itemView);
    }

    private void bindViews(View view) {
        photoView = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);
        nameView = (TextView) view.findViewById(R.id.txtName);
        descView = (TextView) view.findViewById(R.id.txtDes);
        followView = (ImageView) view.findViewById(R.id.txtFocus);
        genderView = (ImageView) view.findViewById(R.id.ivGender);
        verifiedView = (ImageView) view.findViewById(R.id.ivV);
        gradeView = new GradeView(view, manager);
    }

    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }

    public void bind(@NonNull final FollowUserModel model, final int position) {
        // The tag keeps the bare avatar URL so rebinding the same user skips a new image request,
        // while a recycled holder tagged with another user reloads; the view itself gets the URL
        // with "_80_80" appended by ImageUrlUtils.
        if (photoView.getTag() == null || !model.getAvatar().equals(photoView.getTag())) {
            photoView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getAvatar(), "_80_80")));
            photoView.setTag(model.getAvatar());
        }
        // Names are cut to 7 characters only if setListener ran before this bind, and once added
        // the filter stays on this TextView for all later binds.
        if(listener != null)
            nameView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        nameView.setText(model.getUsername());
        genderView.setImageResource(AppUtils.getSexIcon(model.getGender()));
        if(model.getOfficialAuth() == 1){
            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.GONE);
        }
        gradeView.setGrade(model.getGrade());
        descView.setText(model.getSignature());
        // A new handler is attached on each bind so the captured model is the one now shown.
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
        if (showFollow) {
            // Resetting to VISIBLE first matters because a recycled holder may still have the
            // button GONE from a row of the current user.
            followView.setVisibility(View.VISIBLE);
            // 判断是不是当前用户自己
            if(model.getUid() == UserSession.getUserId()){
                followView.setVisibility(View.GONE);
            }else {
                followView.setImageResource(AppUtils.getFollowIcon(model.getFollowType()));
            }
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // followType 1 or 3 sends 10022 and any other value sends 10019; the position
                    // is the one captured at bind time.
                    if (model.getFollowType() == 1 || model.getFollowType() == 3) {
                        manager.sendMessage(manager.obtainMessage(10022, position, 0,
                                model.getUid()));
                    } else {
                        manager.sendMessage(manager.obtainMessage(10019, position, 0, model.getUid()));
                    }
                }
            });
        }
    }
}
