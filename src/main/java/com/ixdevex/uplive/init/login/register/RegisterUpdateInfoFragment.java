/*
 * Lets a newly registered user set a nickname, gender, avatar and, when the launching intent's
 * uploadCountry extra is true, a country, and then submits them. initViews reads the intent
 * extras, wires the views and fills defaults from UserSession in a fixed order; on non-global
 * builds the country is then forced to China. The avatar is edited in PhotoEditActivity and shown
 * by loadAvatar, gender is picked in a dialog, and the country can be replaced through setCountry.
 * Tapping next checks the nickname, avatar and country, then sends message 10014 with a ProfileSet
 * request; goToSplash ends the flow by opening the splash screen and clearing tracked activities.
 */
package com.ixdevex.uplive.init.login.register;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.AppInitializer;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.splashscreen.SplashScreenActivity;
import com.ixdevex.uplive.live.chatroom.ShareHelper;
import com.ixdevex.uplive.profile.ui.PhotoEditActivity;
import com.ixdevex.uplive.proto.ProfileSet;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.selectcountry.SelectCountryActivity;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Description:注册后，上传个人资料所用的fragment
 */
public class RegisterUpdateInfoFragment extends BaseView implements View.OnClickListener {

    private ToolbarHelper toolbarHelper;
    private SimpleDraweeView photoView;
    private TextView nextButton;
    private EditText nickInput;//昵称
    private LinearLayout genderLayout;//性别
    private RelativeLayout countryLayout;
    private TextView selectCountryView;
    private TextView countryNameView;//国家
    private TextView genderView;

    /**
     * Null until a country name matches in updateCountry or setCountry is called; the next check
     * and the request both read it.
     */
    private CountryData.Country country;
    private String countryName;
    /**
     * The initializer is overwritten in initViews by the intent extra, which defaults to false.
     */
    private boolean showCountry = true; //是否显示国家
    /**
     * Holds 1 for man and 2 for woman, matching updateGender and the dialog.
     */
    private int gender = 1; // 默认男
    /**
     * Holds the dialog row picked but not yet confirmed; it is -1 until the gender dialog first
     * opens.
     */
    private int pendingGender = -1;


    public RegisterUpdateInfoFragment(@NonNull BaseController baseController, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(baseController, inflater, container);
        inflateView(R.layout.fragment_register_update_info, inflater, container);
    }

    @Override
    public void initViews() {
        showCountry = controller.getActivity().getIntent().getBooleanExtra("uploadCountry", false);
        countryName = controller.getActivity().getIntent().getStringExtra("country");
        toolbarHelper = new ToolbarHelper(rootView, controller.getActivity());
        toolbarHelper.setTitleRes(R.string.user_info);
        // The back icon shows only when the country row is hidden; otherwise a transparent icon
        // hides it, though the listener below is still attached.
        if (!showCountry) {
            toolbarHelper.setNavigationIconRes(R.mipmap.title_back);
        } else {
            toolbarHelper.setNavigationIconRes(com.ixdevex.uplive.zibo.R.color.transparent);
        }

        toolbarHelper.setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back clears the session before leaving the page.
                UserSession.clearSession();
                controller.getActivity().onBackPressed();
            }
        });
        photoView = (SimpleDraweeView) rootView.findViewById(R.id.ivPhoto);
        nextButton = (TextView) rootView.findViewById(R.id.txtNext);
        nickInput = (EditText) rootView.findViewById(R.id.editNick);
        genderLayout = (LinearLayout) rootView.findViewById(R.id.layoutGender);
        countryLayout = (RelativeLayout) rootView.findViewById(R.id.layoutSelectCountry);
        selectCountryView = (TextView) rootView.findViewById(R.id.txtSelectCountry);
        countryNameView = (TextView) rootView.findViewById(R.id.txtCountry);
        genderView = (TextView) rootView.findViewById(R.id.txtGender);
        photoView.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        // Order matters: updateCountry reads countryName set above, and the domestic override
        // below must run after it to take effect.
        setupNickInput();
        updateCountry();
        updateGender();
        trackDataShown();

        if (!AppConfig.isGlobalBuild) {
            setCountry(new CountryData.Country("中国", "CN", 86));
        }
    }

    // 填充昵称
    private void setupNickInput() {
        // 填充昵称
        nickInput.setText(UserSession.getNickname()); // init默认值
        // The cursor is placed at the trimmed length, which is the end unless the nickname has
        // leading or trailing spaces.
        nickInput.setSelection(nickInput.getText().toString().trim().length());
        // The avatar loads only when the session already has a URL.
        if (!TextUtils.isEmpty(UserSession.getAvatarUrl())) {
            loadAvatar();
        }
        // 昵称按GBK编码最多24字节，超出时截断
        nickInput.addTextChangedListener(new TextWatcher() {
            private String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Most Chinese characters take 2 bytes in GBK and ASCII takes 1, so 13 Chinese
                    // characters (26 bytes) exceed the limit and are cut to 12 (24 bytes).
                    if (s.toString().getBytes("GBK").length > 24) {
                        // Detaching the watcher stops setText below from calling afterTextChanged
                        // again recursively.
                        nickInput.removeTextChangedListener(this);
                        lastText = s.toString();
                        // Trims one character at a time from the end until the GBK length is 24
                        // bytes or less.
                        while (lastText.getBytes("GBK").length > 24) {
                            lastText = lastText.substring(0, lastText.length() - 1);
                        }

                        nickInput.setText(lastText);
                        nickInput.setSelection(lastText.length());
                        nickInput.addTextChangedListener(this);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // 更新国家数据
    private void updateCountry() {
        // 填充国家数据
        if (showCountry) {
            // The country rows are shown only in showCountry mode; otherwise their visibility
            // stays as the layout sets it.
            countryLayout.setVisibility(View.VISIBLE);
            selectCountryView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(countryName)) {
                // The name from the intent is compared with localized strings, and Japan is
                // accepted here although the other fragment never sets it.
                if (countryName.equals(getStringById(R.string.country_china))) {
                    country = new CountryData.Country(getStringById(R.string.china), "CN", 86);
                } else if (countryName.equals(getStringById(R.string.country_tw))) {
                    country = new CountryData.Country(getStringById(R.string.taiwan), "TW", 886);
                } else if (countryName.equals(getStringById(R.string.country_vn))) {
                    country = new CountryData.Country(getStringById(R.string.vietnam), "VN", 84);
                } else if (countryName.equals(getStringById(R.string.country_jp))) {
                    country = new CountryData.Country(getStringById(R.string.japan), "JP", 81);
                } else {
                    // An unknown name leaves the country null, which blocks the next step while
                    // showCountry is true.
                    country = null;
                }

                if (country != null) {
                    countryNameView.setText(country.getName());
                }
            }

        }
    }

    // 更新性别数据
    private void updateGender() {
        // 填充性别数据
        if (UserSession.getGender() == 2) {
            gender = 2;
            genderView.setText(R.string.woman);
        } else {
            gender = 1;
            genderView.setText(R.string.man);
        }
    }



    // 发数据展示进入上传资料页面通知
    private void trackDataShown() {
        if (UserSession.isNewUser()) {
            postEventKey("e_reg_data_shown");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoto:
                Navigator.startActivity(context, PhotoEditActivity.class);
                break;
            case R.id.layoutSelectCountry:
                // The country picker opens only on global builds.
                if (AppConfig.isGlobalBuild) {
                    Navigator.startActivity(context, SelectCountryActivity.class);
                }
                break;
            case R.id.layoutGender: {
                // Pre-sets the pending row to the current gender, so pressing OK without a tap
                // keeps it: gender 2 is row 1 and anything else is row 0.
                pendingGender = gender == 2 ? 1 : 0;
                new AlertDialog.Builder(context, R.style.dialog).setSingleChoiceItems(controller.getActivity().getResources().getStringArray(R.array.sex), gender == 2 ? 1 : 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pendingGender = which;
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 1 maps to gender 2, row 0 to 1; OK without a tap keeps the preselected row.
                        if (pendingGender == 1) {
                            gender = 2;
                            genderView.setText(R.string.woman);
                        } else {
                            gender = 1;
                            genderView.setText(R.string.man);
                        }
                        dialog.dismiss();
                    }
                }).setTitle(R.string.please_choose_sex).create().show();
                break;
            }
            case R.id.txtNext: {
                // Checks run in order (nickname, then avatar, then country), and the first failure
                // shows its snackbar and stops.
                if (TextUtils.isEmpty(nickInput.getText().toString().trim())) {
                    showLongSnackbarRes(R.string.nick_not_null);
                    return;
                }
                if (TextUtils.isEmpty(UserSession.getAvatarUrl())) {
                    showLongSnackbarRes(R.string.photo_edit_message);
                    return;
                }

                // The country is required only when shown; when hidden it can stay null, and the
                // request then carries an empty country code.
                if (showCountry && country == null) {
                    showLongSnackbarRes(R.string.country_empty);
                    return;
                }

                // 修改昵称
                ProfileSet.Request request = ProfileSet.Request.newBuilder()
                        .setUsername(nickInput.getText().toString().trim())
                        .setGender(gender)
                        .setCountryCode(country == null ? "" : country.getCode())
                        .build();
                // The controller receives message 10014 with the built request as its payload.
                controller.sendMessage(controller.obtainMessage(10014, request));
                break;
            }
            default:
                break;
        }
    }

    // 加载头像
    public void loadAvatar() {
        int platform = ShareHelper.getLoginPlatform(context);
        // Login platform 4 uses the avatar URL as stored; every other platform gets the "_100_100"
        // size suffix added by ImageUrlUtils.
        if (platform == 4){
            photoView.setImageURI(Uri.parse(UserSession.getAvatarUrl()));
        } else {
            photoView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(UserSession.getAvatarUrl(), "_100_100")));
        }
    }

    // 跳转到启动页面
    public void goToSplash() {
        Bundle bundle = new Bundle();
        // The splash screen receives fromRegisterSuccess = true in its extras.
        bundle.putBoolean("fromRegisterSuccess", true);
        Navigator.startActivity(context, SplashScreenActivity.class, bundle);
        //清除原栈
        if (AppConfig.activeActivities.size() > 0) {
            AppInitializer.getInstance().clearActivities();
        }
    }

    public String getNickname() {
        return nickInput.getText().toString().trim();
    }

    public int getGender() {
        return gender;
    }

    public void setCountry(CountryData.Country country){
        this.country = country;
        // Updates only the name text, not visibility, so on a domestic build the name is set even
        // when the country row stays hidden.
        countryNameView.setText(country.getName());

    }

    public CountryData.Country getCountry() {
        return country;
    }
}
