/*
 * Shows the diamond balance and one recharge page per payment group, each on its own tab.
 * setRechargeConfigs rebuilds channelPages and the tabs in the same order, so a tab's position is
 * the index of its page, and the tab listener swaps that page's view into containerPay.
 * getSelectedGroupCode remembers the selected page's pay type, and the next setRechargeConfigs
 * reselects the tab whose group code equals it. Retries go through the controller with message
 * 10028.
 */
package com.ixdevex.uplive.profile.edit;

import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ErrorView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.MallOrderModel;
import com.ixdevex.uplive.model.mall.RechargeConfigModels;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.webview.ComWebViewActivity;
import com.ixdevex.uplive.webview.WebViewModel;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class DiamondListFragment extends BaseView {
    /**
     * Index i holds the page for tab i; both are cleared and refilled together.
     */
    private List<RechargeChannelPage> channelPages = new ArrayList<>();
    private ToolbarHelper toolbar;
    private TextView txtBalance, txtRecharge;
    private TabLayout tabPayType;
    private FrameLayout containerPay;
    private ErrorView stateView;
    /**
     * Written only by getSelectedGroupCode and compared with each group code on the next rebuild;
     * null matches nothing.
     */
    private String selectedGroupCode;

    public DiamondListFragment(@NonNull BaseController controller, @NonNull LayoutInflater layoutInflater, ViewGroup container) {
        super(controller, layoutInflater, container);
        inflateView(R.layout.fragment_diamond_list, layoutInflater, container);
    }

    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.profile_u_diamond);

        txtBalance = (TextView) rootView.findViewById(R.id.txtAccountBalance);
        txtRecharge = (TextView) rootView.findViewById(R.id.txtRecharge);

        tabPayType = (TabLayout) rootView.findViewById(R.id.tabDiamondPayType);
        containerPay = (FrameLayout) rootView.findViewById(R.id.containerPay);
        stateView = new ErrorView(rootView, controller);
        stateView.setActionView(rootView.findViewById(R.id.layoutDiamond)).setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateView.showContent();
                txtRecharge.setVisibility(View.GONE);
                // Retry hides the recharge link and shows the content before asking the controller
                // with message 10028. The link comes back once configs arrive.
                controller.sendEmptyMessage(10028);
            }
        });
        setupTabs();
        txtRecharge.setOnClickListener(this);
        // 钻石查看显示
        postEventKey("my_diamond_shown");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txtRecharge:
                // Opens the support chat URL in the in-app web view, titled with the feedback
                // string.
                Navigator.startActivity(context, ComWebViewActivity.class, "webView", new WebViewModel(context.getResources().getString(R.string.user_feedback), ApiUrls.getSupportChatUrl()));
                break;
        }
    }

    private void setupTabs() {
        txtBalance.setText(String.valueOf(UserSession.getDiamondBalance()));
        tabPayType.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                containerPay.removeAllViews();
                // Replaces whatever page was shown with the one at the selected position, so the
                // container holds one page view at a time.
                containerPay.addView(channelPages.get(tabPayType.getSelectedTabPosition()).getView());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setRechargeConfigs(List<RechargeConfigModels> rechargeConfig) {
        channelPages.clear();
        tabPayType.removeAllTabs();
        int tabSelected = 0;
        for (int i = 0; i < rechargeConfig.size(); i++) {
            RechargeConfigModels channelConfig = rechargeConfig.get(i);
            // The page is added before its tab because TabLayout selects the first tab added to an
            // empty layout. That selection calls onTabSelected, which reads channelPages at that
            // position.
            channelPages.add(createChannelPage(channelConfig));
            addTab(channelConfig.getGroupName());

            if (!TextUtils.isEmpty(selectedGroupCode) && selectedGroupCode.equals(channelConfig.getGroupCode())) {
                tabSelected = i;
            }
        }
        txtRecharge.setVisibility(View.VISIBLE);
        // Position 0 is already selected by the first addTab, so only a later match needs an
        // explicit select. A null tab from getTabAt is caught and logged.
        if (tabSelected > 0) {
            try {
                tabPayType.getTabAt(tabSelected).select();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Refresh u diamond balance.
     */
    public void refreshBalance() {
        txtBalance.setText(String.valueOf(UserSession.getDiamondBalance()));
    }

    public void openWebUrl(String webUrl) {
        Navigator.openUrl(context, webUrl);
    }

    private void addTab(String tabName) {
        tabPayType.addTab(tabPayType.newTab().setText(tabName));
    }

    private RechargeChannelPage createChannelPage(RechargeConfigModels channelConfig) {
        RechargeChannelPage channelPage = new RechargeChannelPage(controller);
        channelPage.bindModels(channelConfig);
        return channelPage;
    }

    /**
     * Select google pay.
     */
    public void selectGooglePay() {
        for (RechargeChannelPage channelPage : channelPages) {
            // Only the first page whose selected pay type is Google Pay is refreshed.
            if (channelPage.getSelectedPayType().equals(MallOrderModel.PAY_TYPE.GOOGLE_PAY.toString())) {
                channelPage.refreshPurchaseStatus();
                break;
            }
        }
    }

    public void showEmptyState() {
        // With no pages yet the error view takes the screen; otherwise the pages stay and a
        // snackbar reports the network error.
        if (channelPages.size() == 0) {
            stateView.showError();
        } else {
            showLongSnackbarRes(R.string.net_error);
        }
    }

    public void resetView() {
        stateView.showEmpty();
        txtRecharge.setVisibility(View.GONE);
    }

    public String getSelectedGroupCode() {
        // Needs at least one tab: with none, the position is -1 and the list lookup throws. The
        // value is the page's selected pay type, which for a multi-channel page is a channel code
        // rather than the group code.
        selectedGroupCode = channelPages.get(tabPayType.getSelectedTabPosition()).getSelectedPayType();
        return selectedGroupCode;
    }
}
