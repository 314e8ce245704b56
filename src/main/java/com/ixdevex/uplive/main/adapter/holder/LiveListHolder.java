/*
 * Binds one live room to a list row and routes taps from it. bind fills name, online count, title,
 * grade, verification and gender on every call, but redoes the cover, country label and location
 * only when the avatar URL differs from the one last shown. Tapping the row opens
 * LiveWatchActivity with the model and live type, unless the room belongs to the signed-in user;
 * tapping the country label opens LiveListByCountryActivity. Both taps first need a network
 * connection, and the adapter's countryName decides whether analytics events are posted and
 * whether the label reacts.
 */
package com.ixdevex.uplive.main.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.GradeView;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.live.ui.LiveWatchActivity;
import com.ixdevex.uplive.main.ui.LiveListByCountryActivity;
import com.ixdevex.uplive.model.live.LiveListModel;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.widget.RecyclerHolder;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LiveListHolder extends RecyclerHolder implements View.OnClickListener {
    private SimpleDraweeView avatar;
    private TextView userName;
    private ImageView genderIcon;
    private TextView verifiedText;
    private TextView roomName;
    private TextView location;
    private TextView onlineCount;
    private GradeView gradeBadge;
    /**
     * Visible only for logged-out viewers outside CN whose room has no country name yet, and only
     * when a country is found.
     */
    private TextView countryText;

    /**
     * Compared with "LIVE_LIST_HOT_OVER" to choose the analytics event for a room tap.
     */
    private String liveType;
    /**
     * Set by the adapter for country lists; when empty or null, the country label reacts to taps
     * and analytics events are posted.
     */
    private String countryName;

    @Override
    public void setDatas(@NonNull Object data) {
        bind((LiveListModel) data);
    }

    public LiveListHolder(BaseController manager, View itemView, String liveType) {
        super(manager, itemView);

        this.liveType = liveType;
        bindViews(itemView);

    }

    private void bindViews(View view) {
        this.avatar = (SimpleDraweeView) view.findViewById(R.id.ivLiveImage);
        this.userName = (TextView) view.findViewById(R.id.txtLiveUserName);
        this.roomName = (TextView) view.findViewById(R.id.txtLiveName);
        this.location = (TextView) view.findViewById(R.id.txtLiveLocation);
        this.onlineCount = (TextView) view.findViewById(R.id.txtLiveCount);
        this.genderIcon = (ImageView) view.findViewById(R.id.ivGender);
        this.verifiedText = (TextView) view.findViewById(R.id.txtV);
        this.countryText = (TextView) view.findViewById(R.id.txtLiveCountry);
        this.gradeBadge = new GradeView(view, manager);

        itemView.setOnClickListener(this);
        countryText.setOnClickListener(this);

        // The cover is a square as wide as the screen, for example 1080 by 1080 on a
        // 1080-pixel-wide screen.
        int size = AppUtils.getScreenWidth(manager.getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        this.avatar.setLayoutParams(params);
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void bind(@NonNull final LiveListModel model) {
        if (null == model) {
            return;
        }

        // The row tag is the model itself; onClick reads it back to decide where to go.
        itemView.setTag(model);

        if (avatar.getTag() == null || !model.getAvatar().equals(avatar.getTag())) {
            // The refresh resets the model's country name to the adapter's value, which is null
            // outside country lists.
            model.setCountryName(countryName);
            // The cover is requested with the "_600_600" size suffix, and the URL is stored as the
            // tag so rebinding the same room skips this block.
            avatar.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(model.getAvatar(), "_600_600")));
            avatar.setTag(model.getAvatar());

            // Logged-out viewer with a known country code other than CN: the country may get its
            // own label.
            if (!UserSession.isLoggedIn()
                    && !TextUtils.isEmpty(UserSession.getCountryCode())
                    && !UserSession.getCountryCode().equals("CN")) {

                // 未登录且国家码不是 CN：没有国家名时单独显示国家字段
                if (TextUtils.isEmpty(model.getCountryName())) {
                    // Fills name and AR flag from the country table. If no country matches, the
                    // label is hidden.
                    CountryData.Country country = findCountry(model.getCountryCode());
                    if (null != country) {
                        model.setCountryName(country.getName());
                        model.setAR(country.isAR());
                    }
                    // When no country was found, the label gets the still-empty name and is hidden
                    // below.
                    countryText.setText(model.getCountryName());
                    // The label carries the model so its own click can read the country code, name
                    // and AR flag.
                    countryText.setTag(model);
                    countryText.setVisibility(null != country ? View.VISIBLE : View.GONE);

                } else {
                    countryText.setVisibility(View.GONE);
                }

                // This branch passes the country name, the other branch the country code.
                location.setText(AppUtils.getLocationNameOrDefault(manager.getActivity(), model.getLocation(), model.getCountryName()));

            } else { // 已登录或国家码为 CN：不显示单独的国家字段
                countryText.setVisibility(View.GONE);
                location.setText(AppUtils.getLocationName(manager.getActivity(), model.getLocation(), model.getCountryCode()));
            }
        }

        userName.setText(model.getUsername());
        onlineCount.setText(String.valueOf(model.getOnlineTotal()));

        // An empty title hides the title view instead of leaving a blank line.
        if (!TextUtils.isEmpty(model.getRoomTitle())) {
            roomName.setText(model.getRoomTitle());
            roomName.setVisibility(View.VISIBLE);
        } else {
            roomName.setVisibility(View.GONE);
        }

        gradeBadge.setGrade(model.getGrade());
        // Only the value 1 shows the verification text, which comes from the model.
        if (model.getOfficialAuth() == 1) {
            verifiedText.setText(model.getOfficialAuthContent());
            verifiedText.setVisibility(View.VISIBLE);

        } else {
            verifiedText.setVisibility(View.GONE);
        }

        genderIcon.setImageResource(AppUtils.getSexIcon(model.getGender()));
    }

    @Override
    public void onClick(View v) {

        // A tap with no network shows a snackbar and opens nothing.
        if (!AppUtils.isNetworkAvailable((Context) manager.getActivity())) {
            manager.showLongSnackbarRes(R.string.net_error);
            return;
        }

        LiveListModel tag = (LiveListModel) v.getTag();
        switch (v.getId()) {

            case R.id.txtLiveCountry:
                // Acts only outside country lists and when the room has a country code. TW, CN, VN
                // and JP post their own code, an AR country posts AR, and any other country posts
                // nothing but still opens the country list with its code and name.
                if (TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(tag.getCountryCode())) {
                    if (tag.getCountryCode().equals("TW")) {
                        postEventWithExtra("e_explore_hot_country_click", "TW");

                    } else if (tag.getCountryCode().equals("CN")) {
                        postEventWithExtra("e_explore_hot_country_click", "CN");

                    } else if (tag.getCountryCode().equals("VN")) {
                        postEventWithExtra("e_explore_hot_country_click", "VN");

                    } else if (tag.getCountryCode().equals("JP")) {
                        postEventWithExtra("e_explore_hot_country_click", "JP");

                    } else if (tag.isAR()) {
                        postEventWithExtra("e_explore_hot_country_click", "AR");
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("countryCode", tag.getCountryCode());
                    bundle.putString("countryName", tag.getCountryName());
                    Navigator.startActivity(manager.getActivity(), LiveListByCountryActivity.class, bundle);
                }
                break;

            default:
                // A missing tag or the viewer's own room does nothing. Outside country lists an
                // event is posted: the hot event when liveType is LIVE_LIST_HOT_OVER, the follow
                // event otherwise, with female for gender 2 and male for any other value.
                if (null != tag && tag.getUid() != UserSession.getUserId()) {
                    if (TextUtils.isEmpty(countryName)) {
                        postEventWithExtra(liveType.equals("LIVE_LIST_HOT_OVER") ? "e_explore_hot_click" : "e_explore_follow_click", UserSession.getGender() == 2 ? "female" : "male");
                    }

                    Bundle bundle = new Bundle();
                    // The model goes in under "roominfo" and the live type under "livetype".
                    bundle.putParcelable("roominfo", tag);
                    bundle.putString("livetype", liveType);
                    Navigator.startActivity(manager.getActivity(), LiveWatchActivity.class, bundle);
                }
                break;
        }
    }

    private CountryData.Country findCountry(String code) {
        // An empty code returns null without a table lookup, which leaves the label hidden in
        // bind.
        return TextUtils.isEmpty(code) ? null : CountryData.findCountry(code);
    }
}
