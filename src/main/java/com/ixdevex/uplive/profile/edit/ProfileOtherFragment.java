/*
 * Shows another user's profile and routes its clicks. initViews finds the views, sends their
 * clicks to onClick, builds the three-page pager with its ProfileTabsHolder, and sets the
 * admin-dependent subtitle. bindProfile then fills the views from a ProfileModel and keeps that
 * model for onClick and toggleFollow. onClick switches tabs, sends follow, unfollow, forbid or
 * report messages through the controller, opens the photo screen or starts watching a live room.
 * toggleFollow rewrites the stored follow type and redraws the follow button through
 * updateFollowButton.
 */
package com.ixdevex.uplive.profile.edit;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.event.EventBus;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseFragment;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.ui.LiveWatchActivity;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.model.live.LiveStartWatchEvent;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.profile.adapter.ProfilePagerAdapter;
import com.ixdevex.uplive.profile.ui.PhotoEditActivity;
import com.ixdevex.uplive.profile.ui.fragment.ContributionFragment;
import com.ixdevex.uplive.profile.ui.fragment.FansFragment;
import com.ixdevex.uplive.profile.ui.fragment.FocusFragment;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RippleBackground;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen for another user. The pager pages, the tab indices in ProfileTabsHolder.selectTab
 * and the tab click cases in onClick all use the same order: 0 contribution, 1 focus, 2 fans.
 */
public class ProfileOtherFragment extends BaseView {

    private TextView subtitleText;
    private ViewPager viewPager;
    private SimpleDraweeView photoView;
    private TextView nameText;
    private ImageView genderIcon;
    private ImageView backButton;
    private TextView focusButtonText;
    private TextView locationText;
    private TextView upNumText;
    private TextView signText;
    private TextView vText;
    private ImageView vIcon;
    private ImageView focusIcon;
    private TextView diamondNumText;
    private TextView upLineText;
    private LinearLayout focusLayout;
    private LinearLayout contributionLayout;
    private LinearLayout focusTabLayout;
    private LinearLayout fansTabLayout;
    private RippleBackground liveFlagRipple;
    private GradeView gradeBadge;

    /**
     * The pager listener and the tab clicks in onClick both drive tabsHolder; profileModel stays
     * null until bindProfile; isAdmin is written only by updateAdminButton and picks the dialog
     * strings in the toolbar_subtitle case.
     */
    private ProfileTabsHolder tabsHolder;
    private ProfilePagerAdapter pagerAdapter;
    private ProfileModel profileModel;
    private boolean isAdmin;

    public ProfileOtherFragment(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_profile_other, inflater, null);
    }

    @Override
    public void initViews() {
        subtitleText = (TextView) rootView.findViewById(R.id.toolbar_subtitle);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpagerProfile);
        photoView = (SimpleDraweeView) rootView.findViewById(R.id.ivProfilePhoto);
        nameText = (TextView) rootView.findViewById(R.id.txtProfileName);
        genderIcon = (ImageView) rootView.findViewById(R.id.ivGender);
        backButton = (ImageView) rootView.findViewById(R.id.back);
        focusButtonText = (TextView) rootView.findViewById(R.id.txtProfileFocus);
        locationText = (TextView) rootView.findViewById(R.id.txtLocation);
        upNumText = (TextView) rootView.findViewById(R.id.txtProfileUpNum);
        signText = (TextView) rootView.findViewById(R.id.txtProfileSign);
        vText = (TextView) rootView.findViewById(R.id.txtProfileV);
        vIcon = (ImageView) rootView.findViewById(R.id.ivV);
        focusIcon = (ImageView) rootView.findViewById(R.id.ivProfileFocus);
        diamondNumText = (TextView) rootView.findViewById(R.id.txtProfileUDiamondNum);
        upLineText = (TextView) rootView.findViewById(R.id.txtProfileUpLine);
        focusLayout = (LinearLayout) rootView.findViewById(R.id.layoutProfileFocus);
        contributionLayout = (LinearLayout) rootView.findViewById(R.id.layoutContribution);
        focusTabLayout = (LinearLayout) rootView.findViewById(R.id.layoutFocus);
        fansTabLayout = (LinearLayout) rootView.findViewById(R.id.layoutFans);
        liveFlagRipple = (RippleBackground) rootView.findViewById(R.id.layoutProfileLiveFlag);
        // gradeBadge takes its views from rootView; bindProfile later sets its grade.
        gradeBadge = new GradeView(rootView, controller);

        // Each listener is this view, so every click reaches onClick, which branches on the view
        // id.
        focusLayout.setOnClickListener(this);
        subtitleText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        contributionLayout.setOnClickListener(this);
        focusTabLayout.setOnClickListener(this);
        fansTabLayout.setOnClickListener(this);
        liveFlagRipple.setOnClickListener(this);

        initTabs();
        // The admin flag is read from the session once, here; a later change in the session is not
        // seen until initViews runs again.
        updateAdminButton();
    }

    private void initTabs() {
        tabsHolder = new ProfileTabsHolder(controller, rootView);

        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(ContributionFragment.newInstance());
        fragments.add(FocusFragment.newInstance());
        fragments.add(FansFragment.newInstance());
        // The pages live in the activity's support fragment manager, reached through
        // controller.activity.
        pagerAdapter = new ProfilePagerAdapter(controller.activity.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach the tab colors only through this call; tab clicks in onClick call
                // selectTab themselves as well as moving the pager.
                tabsHolder.selectTab(position);
            }
        });

        // The pager opens on the contribution page.
        viewPager.setCurrentItem(0);
    }

    private void updateAdminButton() {
        // Only an admin flag of exactly 1 makes the entry forbid; for anyone else it reports (any
        // exception while reading the session counts as no admin). bindProfile shows it.
        try {
            isAdmin = UserSession.getProfile().getAdmin() == 1;
            if (isAdmin) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(R.string.live_forbiden);
            } else {
                subtitleText.setVisibility(View.GONE);
                subtitleText.setText(R.string.profile_report);
            }
        } catch (Exception e) {
            subtitleText.setVisibility(View.GONE);
            subtitleText.setText(R.string.profile_report);
        }
    }

    /**
     * Must run before any click is handled or toggleFollow is called. Both read profileModel, and
     * onClick does nothing while it is null.
     */
    public void bindProfile(ProfileModel profile) {
        profileModel = profile;
        // The avatar URL gets the "_300_300" suffix from ImageUrlUtils before the drawee view
        // loads it.
        photoView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(profileModel.getAvatar(), "_300_300")));
        // The live flag needs both a positive chat room id and a uid other than the session user.
        // A room id of 0 hides it, and so does the user's own profile even with a room.
        boolean hasLiveRoom = profile.getChatroomid() > 0L && profile.getUid() != UserSession.getUserId();
        if (hasLiveRoom) {
            liveFlagRipple.setVisibility(View.VISIBLE);
            liveFlagRipple.startRippleAnimation();
        } else {
            liveFlagRipple.setVisibility(View.GONE);
        }
        nameText.setText(profileModel.getUsername());
        // Gender 2 gets the live_sex_woman drawable; every other value, including 0, gets
        // live_sex_man.
        if (profileModel.getGender() == 2) {
            genderIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.live_sex_woman));
        } else {
            genderIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.live_sex_man));
        }

        genderIcon.setVisibility(View.VISIBLE);
        gradeBadge.setGrade(profileModel.getGrade());
        locationText.setText(AppUtils.getLocationName(context, profile.getLocation(), profile.getCountryCode()));

        int followType = profileModel.getFollowType();
        // Follow types 1 and 3 mean followed; 0 and 2 mean not followed. updateFollowButton and
        // onClick use the same split and must change with this one.
        if (followType == 1 || followType == 3) {
            focusButtonText.setText(R.string.live_have_attention);
            focusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.followed_little));
        } else {
            focusButtonText.setText(R.string.live_attention);
            focusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.follow_add_little));
        }

        // On the user's own profile the follow button and subtitle are hidden. Otherwise both are
        // shown, which overrides the GONE that updateAdminButton set for non-admins, so the report
        // entry appears.
        if (profileModel.getUid() == UserSession.getUserId()) {
            focusLayout.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
        } else {
            focusLayout.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
        }

        // An empty or null Up code hides both the number and its upLineText line, so they always
        // share a visibility.
        if (!TextUtils.isEmpty(profileModel.getUpliveCode())) {
            upNumText.setVisibility(View.VISIBLE);
            upLineText.setVisibility(View.VISIBLE);
            upNumText.setText(String.format(getStringById(R.string.profile_Up_no), profileModel.getUpliveCode()));
        } else {
            upNumText.setVisibility(View.GONE);
            upLineText.setVisibility(View.GONE);
        }

        // The diamond count comes from the nested model returned by getModel(), the same object
        // that supplies the contribution count below.
        diamondNumText.setText(String.format(getStringById(R.string.profile_u_send), profile.getModel().getOutDiamond()));
        diamondNumText.setVisibility(View.VISIBLE);
        // Only an official auth value of exactly 1 shows the verified text and icon.
        if (profileModel.getOfficialAuth() == 1) {
            vText.setText(String.format(getStringById(R.string.live_v_content_format), profileModel.getOfficialAuthContent()));
            vText.setVisibility(View.VISIBLE);
            vIcon.setVisibility(View.VISIBLE);
        } else {
            vText.setVisibility(View.GONE);
            vIcon.setVisibility(View.GONE);
        }

        // A signature of only whitespace counts as empty and shows the default text; any other
        // signature is shown as stored, untrimmed.
        if (TextUtils.isEmpty(profileModel.getSignature().trim())) {
            signText.setText(R.string.sign_default_other);
            signText.setVisibility(View.VISIBLE);
        } else {
            signText.setText(profileModel.getSignature());
            signText.setVisibility(View.VISIBLE);
        }

        // The contribution tab shows the nested model's inBill value as a long; the focus and fans
        // tabs show the profile totals.
        tabsHolder.setCounts(profile.getModel().getInBill(), profile.getFollowTotal(), profile.getFanTotal());

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Every case below reads profileModel or controller, so clicks before bindProfile are
        // dropped.
        if (profileModel == null || controller == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.layoutProfileFocus:
                int followType = profileModel.getFollowType();
                // 10019 follows the user, 10022 cancels the follow
                if (followType == 0 || followType == 2) {
                    controller.sendMessage(controller.obtainMessage(10019, profileModel.getUid()));
                } else {
                    controller.sendMessage(controller.obtainMessage(10022, profileModel.getUid()));
                }
                break;

            case R.id.layoutContribution:
                // Each tab case sets the colors and the pager page with the same index, so the
                // listener's later selectTab call only repeats it.
                tabsHolder.selectTab(0);
                viewPager.setCurrentItem(0);
                break;

            case R.id.layoutFocus:
                tabsHolder.selectTab(1);
                viewPager.setCurrentItem(1);
                break;

            case R.id.layoutFans:
                tabsHolder.selectTab(2);
                viewPager.setCurrentItem(2);
                break;

            case R.id.ivProfilePhoto:
                // The photo screen gets an isOther flag of true and the raw avatar URL, without
                // the size suffix used for the thumbnail.
                Bundle photoBundle = new Bundle();
                photoBundle.putBoolean("isOther", true);
                photoBundle.putString("avatar", profileModel == null ? "" : profileModel.getAvatar());
                Navigator.startActivity(context, PhotoEditActivity.class, photoBundle);
                break;

            case R.id.back:
                controller.getActivity().onBackPressed();
                break;

            // Admins get the live_forbiden title with the live_forbiden_message body; anyone else
            // gets the profile_report title with 0 as the message id.
            case R.id.toolbar_subtitle:
                // The first listener only dismisses the dialog. The second sends the forbid (admin)
                // or report message with the profile uid.
                controller.showDialogRes(isAdmin ? R.string.live_forbiden : R.string.profile_report, isAdmin ? R.string.live_forbiden_message : 0, R.string.cancel, isAdmin ? R.string.live_forbiden : R.string.profile_report, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 10026: an admin forbids the user, anyone else reports the user
                        controller.sendMessage(controller.obtainMessage(10026, profileModel.getUid()));
                    }
                });
                break;

            case R.id.layoutProfileLiveFlag:
                // The flag is only visible when bindProfile found a live room, so this case runs
                // with a positive chatroomid. The event is posted before the watch screen starts.
                EventBus.post(new LiveStartWatchEvent(profileModel.getUid()));
                // The room info is built from profile fields alone, and setRoomId takes the
                // profile's chatroomid.
                LiveListModel liveListModel = new LiveListModel();
                liveListModel.setUid(profileModel.getUid());
                liveListModel.setUsername(profileModel.getUsername());
                liveListModel.setAvatar(profileModel.getAvatar());
                liveListModel.setGender(profileModel.getGender());
                liveListModel.setSignature(profileModel.getSignature());
                liveListModel.setGrade(profileModel.getGrade());
                liveListModel.setLocation(profileModel.getLocation());
                liveListModel.setRoomId(profileModel.getChatroomid());
                liveListModel.setUpliveCode(profileModel.getUpliveCode());
                postEventKey("anchor_onlive_click");
                // LiveWatchActivity receives the model under the "roominfo" key.
                Navigator.startActivity(controller.getActivity(), LiveWatchActivity.class, "roominfo", liveListModel);
                break;

            default:
                break;
        }
    }

    public void toggleFollow(boolean follow) {
        // Following sets 0 to 1 and any other type to 3, so 2 becomes 3 and 1 also becomes 3.
        // Unfollowing sets 1 to 0 and any other type to 2, so 3 becomes 2 and 0 also becomes 2.
        // Needs bindProfile first, since profileModel is read without a null check.
        int followType = profileModel.getFollowType();

        if (follow) {
            if (followType == 0) {
                profileModel.setFollowType(1);
            } else {
                profileModel.setFollowType(3);
            }
        } else {
            if (followType == 1) {
                profileModel.setFollowType(0);
            } else {
                profileModel.setFollowType(2);
            }
        }
        // follow types 1 and 3 mean the profile is followed
        updateFollowButton(profileModel.getFollowType() == 1 || profileModel.getFollowType() == 3);
    }

    /**
     * Uses the same text and drawables as the follow-type branch in bindProfile; the two must
     * change together.
     */
    private void updateFollowButton(boolean status) {
        if (status) {
            focusButtonText.setText(R.string.live_have_attention);
            focusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.followed_little));
        } else {
            focusButtonText.setText(R.string.live_attention);
            focusIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.follow_add_little));
        }
    }

    /**
     * Only starts or stops the ripple and leaves its visibility alone, so these can run while the
     * flag is GONE.
     */
    public void stopLiveAnimation() {
        liveFlagRipple.stopRippleAnimation();
    }

    public void startLiveAnimation() {
        liveFlagRipple.startRippleAnimation();
    }
}
