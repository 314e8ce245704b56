/*
 * Shows the signed-in user's avatar, grade label, grade badge, experience text and a progress bar
 * toward the next grade, all read from UserSession once, when initViews runs. refreshGrade fills
 * the values and applyGradeStyle picks one of twelve visual tiers from the grade number. With no
 * profile, or on any exception while filling, the page falls back to grade 1 style with zero
 * experience and an empty bar. Experience text goes on two rows for non-Chinese language tags and
 * on one tab-separated row otherwise.
 */
package com.ixdevex.uplive.profile.edit;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.util.ImageUrlUtils;
import com.ixdevex.uplive.zibo.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GradePage extends BaseView {

    private ToolbarHelper toolbar;

    private SimpleDraweeView avatarView;

    private TextView levelText;

    private ImageView gradeIcon;

    private ProgressBar progressBar;

    private TextView expText;


    public GradePage(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup container) {
        super(controller, inflater, container);
        inflateView(R.layout.fragment_grade, inflater, container);
    }


    @Override
    public void initViews() {
        toolbar = new ToolbarHelper(rootView, controller.activity);
        toolbar.setTitleRes(R.string.profile_grade);
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.ivPhoto);
        levelText = (TextView) rootView.findViewById(R.id.txtLevel);
        gradeIcon = (ImageView) rootView.findViewById(R.id.ivGrade);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        expText = (TextView) rootView.findViewById(R.id.txtExperienceTotal);
        // Values are read once here, so later session changes do not show until the page is built
        // again.
        refreshGrade();
    }


    private void refreshGrade() {
        // Loads the avatar from the session URL with the size suffix added by ImageUrlUtils.
        avatarView.setImageURI(Uri.parse(ImageUrlUtils.appendSizeSuffix(UserSession.getAvatarUrl(), "_300_300")));

        try {
            // Zero-experience strings, used only when no profile is stored.
            String expTotal = String.format(getStringById(R.string.grade_exp_total), 0);
            String expNext = String.format(getStringById(R.string.grade_exp_next), 0);

            ProfileModel model = UserSession.getProfile();

            // With no profile, grade 1 and an empty bar are shown.
            if (model == null) {
                levelText.setText(String.format(getStringById(R.string.grade), 1));
                applyGradeStyle(1);
                expText.setText(expTotal + "\t" + expNext);
                progressBar.setProgress(0);
            } else {
                levelText.setText(String.format(getStringById(R.string.grade), model.getGrade()));
                applyGradeStyle(UserSession.getProfile().getGrade());
                String expTotalText = String.format(getStringById(R.string.grade_exp_total), model.getExp());
                // Remaining experience is nextExp minus exp. For example, nextExp 300 and exp 150
                // show 150.
                String expNextText = String.format(getStringById(R.string.grade_exp_next), model.getNextExp() - model.getExp());

                // Non-Chinese languages put the two experience lines on separate rows
                if (!TextUtils.isEmpty(AppConfig.languageTag) && !AppConfig.languageTag.equals("zh-CN") && !AppConfig.languageTag.equals("zh-TW")) {
                    expText.setText(expTotalText + "\n" + expNextText);
                } else {
                    expText.setText(expTotalText + "\t" + expNextText);
                }

                // Progress is the percent of the current grade's span already earned. For example,
                // currentExp 100, nextExp 300 and exp 150 give 50 * 100 / 200 = 25. The top grade
                // (no span left) is full.
                progressBar.setProgress(model.getNextExp() > model.getCurrentExp()
                        ? (int) ((model.getExp() - model.getCurrentExp()) * 100L / (model.getNextExp() - model.getCurrentExp())) : 100);
            }
        } catch (Exception e) {
            // Fallback for any exception above. The last applyGradeStyle(1) call sets the final
            // style, replacing the one applied from the profile grade just before it.
            levelText.setText(String.format(getStringById(R.string.grade), 1));
            applyGradeStyle(UserSession.getProfile().getGrade());
            String expTotalText = String.format(getStringById(R.string.grade_exp_total), 0);
            String expNextText = String.format(getStringById(R.string.grade_exp_next), 0);
            expText.setText(expTotalText + "\t" + expNextText);
            progressBar.setProgress(0);
            applyGradeStyle(1);
        }
    }

    /**
     * Thresholds are checked from highest to lowest, so each grade takes the first tier it
     * reaches. For example, grade 50 fails 85, 71 and 59 and matches 49, giving tier 9. Grades 4
     * to 7 give tier 2, and anything below 4, including zero or negatives, gives tier 1. Each tier
     * sets the label background, the progress drawable and the badge together.
     */
    private void applyGradeStyle(int grade) {
        if (grade >= 85) {
            levelText.setBackgroundResource(R.mipmap.grade_level_12);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_12));
            gradeIcon.setImageResource(R.mipmap.grade_big_12);
        } else if (grade >= 71) {
            levelText.setBackgroundResource(R.mipmap.grade_level_11);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_11));
            gradeIcon.setImageResource(R.mipmap.grade_big_11);
        } else if (grade >= 59) {
            levelText.setBackgroundResource(R.mipmap.grade_level_10);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_10));
            gradeIcon.setImageResource(R.mipmap.grade_big_10);
        } else if (grade >= 49) {
            levelText.setBackgroundResource(R.mipmap.grade_level_9);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_9));
            gradeIcon.setImageResource(R.mipmap.grade_big_9);
        } else if (grade >= 40) {
            levelText.setBackgroundResource(R.mipmap.grade_level_8);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_8));
            gradeIcon.setImageResource(R.mipmap.grade_big_8);
        } else if (grade >= 32) {
            levelText.setBackgroundResource(R.mipmap.grade_level_7);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_7));
            gradeIcon.setImageResource(R.mipmap.grade_big_7);
        } else if (grade >= 25) {
            levelText.setBackgroundResource(R.mipmap.grade_level_6);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_6));
            gradeIcon.setImageResource(R.mipmap.grade_big_6);
        } else if (grade >= 19) {
            levelText.setBackgroundResource(R.mipmap.grade_level_5);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_5));
            gradeIcon.setImageResource(R.mipmap.grade_big_5);
        } else if (grade >= 13) {
            levelText.setBackgroundResource(R.mipmap.grade_level_4);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_4));
            gradeIcon.setImageResource(R.mipmap.grade_big_4);
        } else if (grade >= 8) {
            levelText.setBackgroundResource(R.mipmap.grade_level_3);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_3));
            gradeIcon.setImageResource(R.mipmap.grade_big_3);
        } else if (grade >= 4) {
            levelText.setBackgroundResource(R.mipmap.grade_level_2);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_2));
            gradeIcon.setImageResource(R.mipmap.grade_big_2);
        } else {
            levelText.setBackgroundResource(R.mipmap.grade_level_1);
            progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bg_1));
            gradeIcon.setImageResource(R.mipmap.grade_big_1);
        }
    }

}
