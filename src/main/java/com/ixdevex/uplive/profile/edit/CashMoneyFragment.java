/*
 * Shows the user's coin count and the total and daily withdrawable amounts, and routes the
 * withdraw tap by the loaded withdraw status. showWithdrawStatus stores the status and fills the
 * labels; until it has run, taps on the WeChat row or the FAQ only send message 102 to the
 * controller. For withdraw type 1 the tap leads to WeChat binding, mobile binding or
 * WithdrawActivity. For any other type it checks the daily count and the amounts, then opens the
 * status's H5 withdraw URL, going through mobile binding when no number is bound.
 * updateWithdrawButton changes the bound-WeChat flag and the button label after a binding attempt.
 */
package com.ixdevex.uplive.profile.edit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevex.log.Logger;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.mall.WithdrawStatusModel;
import com.ixdevex.uplive.profile.ui.BindWeChatActivity;
import com.ixdevex.uplive.profile.ui.ExchangeListActivity;
import com.ixdevex.uplive.profile.ui.WithdrawActivity;
import com.ixdevex.uplive.profile.ui.WithdrawRecordsActivity;
import com.ixdevex.uplive.settings.ui.BindMobileActivity;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.Navigator;
import com.ixdevex.uplive.zibo.R;

public class CashMoneyFragment extends BaseView {

    private TextView txtUCount, txtCashTotal, txtCashToday, txtWithdraw, txtFaq;

    private TextView txtCashTotalUnit, txtCashTodayUnit;

    private LinearLayout layoutExchange, layoutWeChat, layoutWithdraw, layoutDetail;    //兑换/微信 点击的layout

    private ToolbarHelper toolbar;
    private TextView toolbarSubtitle;
    /**
     * Copy of the status's bill, taken in showWithdrawStatus and used only in the zero-balance
     * check of withdrawByWeChat.
     */
    private long bill;          // 金币
    /**
     * Starts from the loaded status but is overwritten by updateWithdrawButton, so after a binding
     * attempt it can differ from withdrawStatus.isHasBindWechat().
     */
    private boolean hasBindWeChat;        // true 已绑定微信
    /**
     * Null until showWithdrawStatus runs; onClick checks it before anything reads it.
     */
    private WithdrawStatusModel withdrawStatus;

    public CashMoneyFragment(@NonNull BaseController controller, @NonNull LayoutInflater layoutInflater, ViewGroup container) {
        super(controller, layoutInflater, container);
        inflateView(R.layout.fragment_cash_money, layoutInflater, container);
    }

    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.activity);
        toolbar.setTitleRes(R.string.cash_profits);
        toolbarSubtitle = (TextView) rootView.findViewById(R.id.toolbar_subtitle);

        txtUCount = (TextView) rootView.findViewById(R.id.txtCashUCount);
        txtCashTotal = (TextView) rootView.findViewById(R.id.txtCashTotal);
        txtCashToday = (TextView) rootView.findViewById(R.id.txtCashToday);
        txtWithdraw = (TextView) rootView.findViewById(R.id.txtWithDraw);
        txtFaq = (TextView) rootView.findViewById(R.id.faq);

        txtCashTotalUnit = (TextView) rootView.findViewById(R.id.txtUnit1);
        txtCashTodayUnit = (TextView) rootView.findViewById(R.id.txtUnit2);

        layoutExchange = (LinearLayout) rootView.findViewById(R.id.layoutCashExchange);
        layoutWeChat = (LinearLayout) rootView.findViewById(R.id.layoutCashWx);

        layoutWithdraw = (LinearLayout) rootView.findViewById(R.id.layoutWithdraw);
        layoutDetail = (LinearLayout) rootView.findViewById(R.id.layoutDetail);

        // Only these four views are wired to onClick.
        layoutExchange.setOnClickListener(this);
        layoutWeChat.setOnClickListener(this);
        toolbarSubtitle.setOnClickListener(this);
        txtFaq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_subtitle: //提现记录
                Navigator.startActivity(context, WithdrawRecordsActivity.class);
                break;

            case R.id.layoutCashExchange:   //兑换
                Navigator.startActivity(context, ExchangeListActivity.class);
                break;

            case R.id.layoutCashWx: //提现
                postEventKey("my_ucoin_red_click");
                // Before the status has loaded, the tap loads it again.
                if (withdrawStatus == null) {
                    controller.sendEmptyMessage(102);
                } else {
                    // withdrawStatus is non-null here, which withdrawByWeChat relies on without
                    // checking.
                    withdrawByWeChat();
                }
                break;

            case R.id.faq:     //提现faq
                // withdrawStatus stays null until showWithdrawStatus has run, and the tap loads it
                // again. For type 1 a tap here does nothing.
                if (withdrawStatus == null) {
                    controller.sendEmptyMessage(102);
                } else if (withdrawStatus.getWithdrawType() != 1) {    //其他提现方式
                    Navigator.openUrl(context, ApiUrls.getDocUrl(context, "help"));
                }
                break;
        }
    }

    /**
     * 显示提现状态
     */
    public void showWithdrawStatus(WithdrawStatusModel withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
        bill = withdrawStatus.getBill();

        txtUCount.setText(String.valueOf(withdrawStatus.getBill()));
        txtCashTotal.setText(AppUtils.formatLong(withdrawStatus.getTotalLeftMoney()));
        txtCashToday.setText(AppUtils.formatLong(withdrawStatus.getTodayLeftMoney())); //单位是分
        txtCashTotalUnit.setText(withdrawStatus.getCurrencySymbol());
        txtCashTodayUnit.setText(withdrawStatus.getCurrencySymbol());

        hasBindWeChat = withdrawStatus.isHasBindWechat();
        // Type 1 shows the bind label unless both WeChat and a mobile number are bound; for
        // example, WeChat bound with an empty mobile still reads as bind. Other types always show
        // withdraw and the plain FAQ text.
        if (withdrawStatus.getWithdrawType() == 1) {    //微信
            if (!hasBindWeChat || TextUtils.isEmpty(UserSession.getBoundMobile())) {    //未绑定微信或者未绑定手机
                txtWithdraw.setText(R.string.bind);
            } else {
                txtWithdraw.setText(R.string.withdraw);
            }
            txtFaq.setText(R.string.withdraw_faq);
        } else {    //非微信
            txtWithdraw.setText(R.string.withdraw);
            txtFaq.setText(R.string.faq);
        }

        // The withdraw row is made visible only here, once the first status has arrived.
        layoutWithdraw.setVisibility(View.VISIBLE);
    }

    /**
     * Handles every withdraw type, not only WeChat, and is called from onClick only once
     * withdrawStatus is set.
     */
    private void withdrawByWeChat() {
        if (withdrawStatus.getWithdrawType() == 1) {    //微信

            // Reads the field rather than the status, so a binding result reported through
            // updateWithdrawButton takes effect without reloading the status.
            if (!hasBindWeChat) {
                // Without the WeChat app installed the binding cannot start, so a dialog is shown
                // instead of opening BindWeChatActivity.
                if (!IntentResultHelper.isPlatformInstalled(controller.getActivity(), SharePlatform.WEIXIN)) {  //本地未安装微信显示弹窗
                    controller.showDialogRes(R.string.live_weixin_noinstall);
                } else {    //本地已安装微信跳转到微信授权界面
                    Navigator.startActivity(context, BindWeChatActivity.class);
                }
            } else {    //已绑定微信
                if (TextUtils.isEmpty(UserSession.getBoundMobile())) { //未绑定手机，跳转到绑定 手机界面
                    Bundle bundleUrl = new Bundle();
                    bundleUrl.putBoolean("bindwechat", true);
                    Navigator.startActivity(context, BindMobileActivity.class, bundleUrl);
                } else { //已绑定手机，已绑定微信 跳转到提现界面
                    Navigator.startActivity(context, WithdrawActivity.class);
                }
            }
        } else {    //非微信提现
            // The daily limit applies only when timesPerDay is positive and the count equals it.
            // For example, 3 allowed and 3 used shows the exceeded message, while 0 allowed skips
            // this check.
            if (withdrawStatus.getTimesPerDay() == withdrawStatus.getTodayAlreadyCount() && withdrawStatus.getTimesPerDay() > 0) {    //达到每日提现上限次数
                showLongSnackbarRes(R.string.withdraw_exceeded_count);
            } else if (bill == 0 || withdrawStatus.getTotalLeftMoney() / 100.0 == 0 || withdrawStatus.getTotalLeftMoney() == 0 || withdrawStatus.getTodayLeftMoney() == 0) {
                showLongSnackbarRes(R.string.withdraw_price_none);
            } else {
                //每日最小提现额度
                if (withdrawStatus.getTodayLeftMoney() / 100.0 < withdrawStatus.getMinValue() / 100.0) {
                    showLongSnackbar(String.format(getStringById(R.string.withdraw_price_limit), withdrawStatus.getCurrencySymbol() + AppUtils.formatLong(withdrawStatus.getMinValue())));
                } else {
                    if (TextUtils.isEmpty(UserSession.getBoundMobile())) { //是否已绑定手机号
                        // Without a bound mobile number, the H5 URL is passed to the binding
                        // screen under "url" with a true "bindOther" flag instead of being opened
                        // now.
                        Bundle bundleUrl = new Bundle();
                        bundleUrl.putBoolean("bindOther", true);
                        bundleUrl.putString("url", withdrawStatus.getH5WithdrawUrl());
                        Navigator.startActivity(context, BindMobileActivity.class, bundleUrl);
                    } else {
                        Navigator.openUrl(context, withdrawStatus.getH5WithdrawUrl());
                    }
                }
            }
        }
    }

    /**
     * Sets the flag to the binding result and relabels the button: withdraw only when binding
     * succeeded and a mobile number is bound, bind otherwise. The label logic ignores the withdraw
     * type. Any exception while updating, such as a null txtWithdraw before initViews, is logged
     * rather than thrown.
     */
    public void updateWithdrawButton(boolean isSuccess) {
        this.hasBindWeChat = isSuccess;
        try {
            if (hasBindWeChat) {
                if (!TextUtils.isEmpty(UserSession.getBoundMobile())) {
                    txtWithdraw.setText(R.string.withdraw);
                } else {
                    txtWithdraw.setText(R.string.bind);
                }
            } else {
                txtWithdraw.setText(R.string.bind);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
