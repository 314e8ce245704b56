/*
 * Builds the About settings page: a version label, four rows that open document pages in a web
 * view screen, a row that starts an update check, and a logo that turns on a debug flag after
 * repeated taps. initViews finds the rows and registers this view as their click listener, so
 * onClick dispatches by view id. Each document row fills the one shared WebViewModel with a title
 * and a url, then starts ComWebViewActivity with it under the "webView" key. The update row shows
 * loading and hands the rest to UpdateChecker.
 */
package com.ixdevex.uplive.settings.page;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.settings.presenter.UpdateChecker;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;

public class AboutView extends BaseView {

    RelativeLayout conventionLayout;
    RelativeLayout privacyLayout;
    RelativeLayout termsLayout;
    RelativeLayout contactLayout;
    RelativeLayout updateLayout;
    public String title;
    TextView versionTV;

    /**
     * Counts taps on the logo toward the debug switch. It is never reset, and it stops counting
     * once AppConfig.sessionFlag is true.
     */
    private int clickCount = 0;

    /**
     * One model shared by all four document rows. Each click sets both title and url before
     * starting the activity, so no value from an earlier click carries over.
     */
    WebViewModel webViewModel;

    public AboutView(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup viewGroup) {
        super(controller, inflater, viewGroup);
        inflateView(R.layout.set_about, inflater, viewGroup);
        webViewModel = new WebViewModel();
    }

    @Override
    public void initViews() {
        ToolbarHelper toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.about_up);

        versionTV = (TextView) rootView.findViewById(R.id.aboutVersionTV);

        // In the localDevelop channel the label gets the build number and the API environment,
        // e.g. "1.5.3(2400)(stage)" when ApiUrls.environment is not PRODUCT. Other channels get
        // "1.5.3" followed by the UMENG_CHANNEL_CODE meta value. Both cases append to the text the
        // layout already holds.
        if ("localDevelop".equals(AppConfig.channel)) {
            String version = "1.5.3" + "(2400)("
                    + (ApiUrls.environment == ApiUrls.Environment.PRODUCT ? "product" : "stage") + ")";

            versionTV.append(version);
        } else {
            versionTV.append("1.5.3" + AppUtils.getChannelCodeFromMeta(controller.activity, "UMENG_CHANNEL_CODE"));
        }

        conventionLayout = (RelativeLayout) rootView.findViewById(R.id.comm_convention_RL);
        privacyLayout = (RelativeLayout) rootView.findViewById(R.id.privacyRL);
        termsLayout = (RelativeLayout) rootView.findViewById(R.id.termOfServiceRL);
        contactLayout = (RelativeLayout) rootView.findViewById(R.id.contactUsRL);
        updateLayout = (RelativeLayout) rootView.findViewById(R.id.updateRL);

        conventionLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        termsLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);

        rootView.findViewById(R.id.ivLogo).setOnClickListener(new View.OnClickListener() { //隐藏开启调试
            @Override
            public void onClick(View view) {
                // Counting stops once the flag is set. From the fifth tap a snackbar shows the
                // taps left, 10 - clickCount: the fifth tap shows 5 and the ninth shows 1. The
                // tenth tap sets the flag and shows a message.
                if (!AppConfig.sessionFlag) {
                    clickCount++;
                    if (clickCount > 4) {
                        showLongSnackbar("再点击" + (10 - clickCount) + "次即可打开debug信息");
                    }
                    if (clickCount == 10) {
                        //如果点击10次，打开debug输出
                        AppConfig.sessionFlag = true;
                        showMessage("您已打开debug输出");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first. The switch then acts only on the row ids registered
        // in initViews.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comm_convention_RL:
                webViewModel.setTitle(context.getResources().getString(R.string.comm_convention));
                webViewModel.setUrl(ApiUrls.getDocUrl(context, "convention"));
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", webViewModel);
                break;
            case R.id.privacyRL:
                webViewModel.setTitle(context.getResources().getString(R.string.privacyPolicy));
                webViewModel.setUrl(ApiUrls.getDocUrl(context, "privacy"));
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", webViewModel);
                break;
            case R.id.termOfServiceRL:
                webViewModel.setTitle(context.getResources().getString(R.string.termsOfService));
                webViewModel.setUrl(ApiUrls.getDocUrl(context, "terms"));
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", webViewModel);
                break;
            case R.id.contactUsRL:
                webViewModel.setTitle(context.getResources().getString(R.string.contactUs));
                webViewModel.setUrl(ApiUrls.getDocUrl(context, "contact"));
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", webViewModel);
                break;
            case R.id.updateRL:
                // 检查并更新新版本
                controller.showLoading();
                // UpdateChecker's response callback hides the loading shown above. Passing true
                // marks the check as manual, so the user gets an answer even when no update
                // exists.
                new UpdateChecker(controller).checkUpdate(true);
                break;
            default:
                break;
        }
    }
}
