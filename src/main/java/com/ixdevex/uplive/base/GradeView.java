package com.ixdevex.uplive.base;

import android.view.View;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

/**
 * A user's grade badge (the layoutGrade and txtGrade views under a root): "Lv.N" on the
 * background of the grade's band.
 */
public class GradeView {

    private final BaseController controller;
    private final View gradeLayout;
    private final TextView gradeText;

    public GradeView(View root, BaseController controller) {
        this.controller = controller;
        gradeLayout = root.findViewById(R.id.layoutGrade);
        gradeText = (TextView) root.findViewById(R.id.txtGrade);
    }

    /**
     * Shows the badge for a grade.
     */
    public void setGrade(int grade) {
        gradeText.setText(String.format(controller.getStringById(R.string.grade), grade));
        gradeText.setBackgroundResource(getLevelBackground(grade));
        gradeLayout.setVisibility(View.VISIBLE);
    }

    public View getGradeLayout() {
        return gradeLayout;
    }

    /**
     * The badge background of a grade: grades fall in twelve bands (1-3, 4-7, 8-12, 13-18, 19-24,
     * 25-31, 32-39, 40-48, 49-58, 59-70, 71-84, 85 and up), as on the grade page.
     */
    public static int getLevelBackground(int grade) {
        if (grade >= 85) {
            return R.mipmap.grade_level_12;
        } else if (grade >= 71) {
            return R.mipmap.grade_level_11;
        } else if (grade >= 59) {
            return R.mipmap.grade_level_10;
        } else if (grade >= 49) {
            return R.mipmap.grade_level_9;
        } else if (grade >= 40) {
            return R.mipmap.grade_level_8;
        } else if (grade >= 32) {
            return R.mipmap.grade_level_7;
        } else if (grade >= 25) {
            return R.mipmap.grade_level_6;
        } else if (grade >= 19) {
            return R.mipmap.grade_level_5;
        } else if (grade >= 13) {
            return R.mipmap.grade_level_4;
        } else if (grade >= 8) {
            return R.mipmap.grade_level_3;
        } else if (grade >= 4) {
            return R.mipmap.grade_level_2;
        }
        return R.mipmap.grade_level_1;
    }
}
