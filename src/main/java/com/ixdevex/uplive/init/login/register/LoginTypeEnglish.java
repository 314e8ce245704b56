/*
 * Drives the English-layout login buttons, which are also used for Japanese. bindViews keeps the
 * base QQ, phone, Sina and WeChat buttons and adds Facebook, Twitter and Google, plus a More
 * button that swaps moreLayout for otherLayout. When setAgreementCheck has turned the gate on with
 * a checkbox, every login tap first needs the box ticked. A dialog offers to tick it, and its
 * agree button replays the same tap.
 */
package com.ixdevex.uplive.init.login.register;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.zibo.R;

/**
 * 英文登录类型
 *
 */
public class LoginTypeEnglish extends LoginTypeBase {
    private ImageView fbLoginView;
    private ImageView twitterLoginView;
    private ImageView googleLoginView;
    private ImageView moreLoginView;
    private LinearLayout moreLayout;
    private LinearLayout otherLayout;
    /**
     * needAgreement and agreeCheckBox stay false and null unless setAgreementCheck is called;
     * LoginPage calls it only for ja-JP.
     */
    private boolean needAgreement;
    private CheckBox agreeCheckBox;

    /**
     * Instantiates a new login type.
     *
     * @param controller the controller
     */
    public LoginTypeEnglish(BaseController controller) {
        super(controller);
    }

    @Override
    public void bindViews(View view) {
        // Calls the base first so the four shared buttons get this listener too.
        super.bindViews(view);
        fbLoginView = (ImageView) view.findViewById(R.id.ivLoginFB);
        twitterLoginView = (ImageView) view.findViewById(R.id.ivLoginTwitter);
        googleLoginView = (ImageView) view.findViewById(R.id.ivLoginGoogle);
        moreLoginView = (ImageView) view.findViewById(R.id.ivLoginMore);
        moreLayout = (LinearLayout) view.findViewById(R.id.layoutMore);
        otherLayout = (LinearLayout) view.findViewById(R.id.layoutOther);

        fbLoginView.setOnClickListener(this);
        twitterLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
        moreLoginView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        // More is handled before the agreement check, so it works with the box unticked and never
        // reaches the base routing.
        if (view.getId() == R.id.ivLoginMore) {
            moreLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);
        } else if (needAgreement && agreeCheckBox != null) {
            // When the box is unticked, the tap stops here and the dialog is shown instead of
            // logging in; the tapped view is kept for the replay.
            if (!agreeCheckBox.isChecked()) {
                showAgreementDialog(view);
                return;
            }
            super.onClick(view);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Set agreement check.
     *
     * @param needAgreement the need agreement
     * @param checkBox      the check box
     */
    public void setAgreementCheck(boolean needAgreement, CheckBox checkBox) {
        this.needAgreement = needAgreement;
        this.agreeCheckBox = checkBox;
    }

    /**
     * Show user agreement dialog.
     *
     * @param login the login button
     */
    private void showAgreementDialog(final View login) {
        // Cancel only closes the dialog and leaves the box unticked, so no login starts.
        controller.showDialogRes(0, R.string.login_introduction_desc, R.string.cancel, R.string.agree,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        agreeCheckBox.setChecked(true);
                        // Replays the original tap. The box is now ticked, so the tap passes the
                        // gate and reaches LoginTypeBase.onClick.
                        LoginTypeEnglish.this.onClick(login);
                    }
                });
    }
}
