/*
 * Binds one row of a contribution ranking. The first three positions get a medal image and the
 * rest a numeric rank. Each row then shows either the contributing user or, when there is none, a
 * placeholder text. setDatas casts the item and passes it with its index to bindData. bindData
 * sets visibility first in a rank step and then in a user step, so the user step's choices win
 * wherever both touch a view. A row tap goes to the listener if one was set, otherwise to the
 * user's profile.
 */
package com.ixdevex.uplive.profile.adapter.holder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.model.mall.ContributionRankModel;
import com.ixdevex.uplive.profile.ui.OnUserClickListener;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ContributionRankHolder extends RecyclerHolder {


    private SimpleDraweeView avatar;
    private TextView nameText;
    private TextView desText;
    private TextView introText;
    private ImageView genderIcon;
    private ImageView rankBadge;
    private ImageView vIcon;

    private TextView rankNumber;
    private LinearLayout flagLayout;

    private GradeView gradeView;

    /**
     * Optional: when null, taps open the profile directly and the name width is not capped.
     */
    private OnUserClickListener listener;


    public void setListener(OnUserClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void setDatas(@NonNull Object t, int index) {
        // index is the 0-based adapter position; bindData shows it plus one.
        bindData((ContributionRankModel) t, index);
    }


    public ContributionRankHolder(BaseController manager, View itemView) {
        super(manager, itemView);
        initViews(itemView);
    }


    public void initViews(View view) {
        rankBadge = (ImageView) view.findViewById(R.id.ivContributionNoBig);
        rankNumber = (TextView) view.findViewById(R.id.txtContributionNoSmall);
        avatar = (SimpleDraweeView) view.findViewById(R.id.ivPhoto);
        nameText = (TextView) view.findViewById(R.id.txtName);
        desText = (TextView) view.findViewById(R.id.txtDes);
        introText = (TextView) view.findViewById(R.id.txtIntroduction);
        flagLayout = (LinearLayout) view.findViewById(R.id.layoutFlag);
        genderIcon = (ImageView) view.findViewById(R.id.ivGender);
        vIcon = (ImageView) view.findViewById(R.id.ivV);
        gradeView = new GradeView(view, manager);
    }


    public void bindData(@NonNull final ContributionRankModel model, int position) {

        // Positions 0, 1 and 2 (ranks 1 to 3) get a medal image; from position 3 on a number is
        // shown, e.g. position 3 shows "4".
        if (position < 3) {
            rankBadge.setVisibility(View.VISIBLE);
            rankNumber.setVisibility(View.GONE);
            // These settings are provisional: the user step below sets avatar, introText and
            // flagLayout again. For a top-three row with a user they end up visible, hidden and
            // visible.
            avatar.setVisibility(View.GONE);
            introText.setVisibility(View.VISIBLE);
            flagLayout.setVisibility(View.GONE);
            if (position == 0) {
                rankBadge.setImageDrawable(manager.getActivity().getResources().getDrawable(R.mipmap.contribution_first_logo));
            } else if (position == 1) {
                rankBadge.setImageDrawable(manager.getActivity().getResources().getDrawable(R.mipmap.contribution_second_logo));
            } else {
                rankBadge.setImageDrawable(manager.getActivity().getResources().getDrawable(R.mipmap.contribution_third_logo));
            }
        } else {
            rankBadge.setVisibility(View.GONE);
            rankNumber.setVisibility(View.VISIBLE);
            // Adding one turns the 0-based index into the displayed rank.
            rankNumber.setText(String.valueOf(position + 1));
        }

        // A null user or a uid of 0 is treated as an empty slot, which shows the sofa_des string
        // parsed as HTML instead of user details.
        if (model.getUserInfo() == null || model.getUserInfo().getUid() == 0) {
            desText.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);
            flagLayout.setVisibility(View.GONE);
            introText.setVisibility(View.VISIBLE);
            introText.setText(Html.fromHtml(manager.getStringById(R.string.sofa_des)));
            // Removing the click listener means a holder that earlier showed a user no longer
            // reacts to taps on an empty slot.
            itemView.setOnClickListener(null);
        } else {

            desText.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            introText.setVisibility(View.GONE);
            flagLayout.setVisibility(View.VISIBLE);
            if (listener != null) {
                // The name is capped only when a listener is set: at 5 ems when
                // AppUtils.getScreenWidth returns 1080 or less, else 12. Without a listener, the
                // cap keeps whatever value it already had.
                if (AppUtils.getScreenWidth(manager.getActivity()) <= 1080) {
                    nameText.setMaxEms(5);
                } else {
                    nameText.setMaxEms(12);
                }
            }
            nameText.setText(model.getUserInfo().getUsername());
            genderIcon.setImageResource(AppUtils.getSexIcon(model.getUserInfo().getGender()));
            gradeView.setGrade(model.getUserInfo().getGrade());
            // contribution_u_money is a format string filled with the contribution value and then
            // rendered as HTML.
            desText.setText(Html.fromHtml(String.format(manager.getStringById(R.string.contribution_u_money), model.getContribution())));
            avatar.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getUserInfo().getAvatar(), "_80_80")));
            // Only an officialAuth of exactly 1 shows the V badge; any other value hides it, so a
            // reused row does not keep an earlier badge.
            if (model.getUserInfo().getOfficialAuth() == 1) {
                vIcon.setVisibility(View.VISIBLE);
            } else {
                vIcon.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after this row was bound is
                    // still used.
                    if (listener != null) {
                        listener.onUserClick(model.getUserInfo().getUid());
                    } else {
                        Navigator.openUserProfile(manager.getActivity(), model.getUserInfo().getUid());
                    }
                }
            });
        }
    }


}
