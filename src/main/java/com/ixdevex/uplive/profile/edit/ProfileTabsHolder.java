/*
 * Colors and fills the three profile tabs, contribution, focus and fans, each a count text and a
 * label. selectTab gives the chosen tab's count and label one color, the other counts a second
 * color and the other labels a third. setCounts writes the numbers. Both are driven by
 * ProfileOtherFragment.
 */
package com.ixdevex.uplive.profile.edit;

import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseHolder;
import com.ixdevex.uplive.zibo.R;

public class ProfileTabsHolder extends BaseHolder {
    private TextView contributionText;
    private TextView contributionLabel;
    private TextView focusText;
    private TextView focusLabel;
    private TextView fansText;
    private TextView fansLabel;
    /**
     * These hold color resource ids, not color values; getColorValue resolves them on each use.
     */
    private int inactiveColor = R.color.gray;
    private int activeColor = R.color.set_text_color_black;
    private int selectedColor = R.color.colorPrimaryDark;

    public ProfileTabsHolder(BaseController controller, View layoutView) {
        super(controller);
        bindViews(layoutView);
    }

    @Override
    public void bindViews(View layoutView) {
        contributionText = (TextView) layoutView.findViewById(R.id.txtContribution);
        contributionLabel = (TextView) layoutView.findViewById(R.id.txtContributionLabel);
        focusText = (TextView) layoutView.findViewById(R.id.txtFocus);
        focusLabel = (TextView) layoutView.findViewById(R.id.txtFocusLabel);
        fansText = (TextView) layoutView.findViewById(R.id.txtFans);
        fansLabel = (TextView) layoutView.findViewById(R.id.txtFansLabel);
    }

    /**
     * Index 1 turns the focus count and label colorPrimaryDark, the contribution and fans counts
     * set_text_color_black and their labels gray. An index outside 0 to 2 changes no color.
     */
    public void selectTab(int index) {
        if (index == 0) {
            contributionText.setTextColor(getColorValue(selectedColor));
            contributionLabel.setTextColor(getColorValue(selectedColor));
            focusText.setTextColor(getColorValue(activeColor));
            fansText.setTextColor(getColorValue(activeColor));
            focusLabel.setTextColor(getColorValue(inactiveColor));
            fansLabel.setTextColor(getColorValue(inactiveColor));
        } else if (index == 1) {
            focusText.setTextColor(getColorValue(selectedColor));
            focusLabel.setTextColor(getColorValue(selectedColor));
            contributionText.setTextColor(getColorValue(activeColor));
            fansText.setTextColor(getColorValue(activeColor));
            contributionLabel.setTextColor(getColorValue(inactiveColor));
            fansLabel.setTextColor(getColorValue(inactiveColor));
        } else if (index == 2) {
            fansText.setTextColor(getColorValue(selectedColor));
            fansLabel.setTextColor(getColorValue(selectedColor));
            contributionText.setTextColor(getColorValue(activeColor));
            focusText.setTextColor(getColorValue(activeColor));
            contributionLabel.setTextColor(getColorValue(inactiveColor));
            focusLabel.setTextColor(getColorValue(inactiveColor));
        }
    }

    /**
     * Contribution is a long because the caller passes the inBill value; each number is written as
     * plain decimal with no grouping.
     */
    public void setCounts(long contribution, int focus, int fans) {
        contributionText.setText(String.valueOf(contribution));
        focusText.setText(String.valueOf(focus));
        fansText.setText(String.valueOf(fans));
    }

    /**
     * Resolves through controller.activity's resources, so that activity must be set when a tab is
     * selected.
     */
    private int getColorValue(int id) {
        return controller.activity.getResources().getColor(id);
    }
}
