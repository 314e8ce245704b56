/*
 * A row view for one language choice that keeps its language tag and shows or hides a check mark.
 * setup has to run once the row's children exist, since it looks up the check and label views
 * there. Until then setChecked does nothing because the check view is still null.
 */
package com.ixdevex.uplive.settings.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdevex.uplive.zibo.R;

public class LanguageItemLayout extends RelativeLayout {

    private String language;
    private ImageView checkView;
    private TextView labelView;

    public LanguageItemLayout(Context context) {
        this(context, null);
    }

    public LanguageItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Only replaces the stored tag. The label and the check mark are not touched.
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void setup(String language, String label) {
        this.language = language;
        checkView = (ImageView) findViewById(R.id.languageCheck);
        labelView = (TextView) findViewById(R.id.languageText);
        labelView.setText(label);

        setChecked(false);
    }

    public void setChecked(boolean check) {
        if (checkView == null) {
            return;
        }
        if (check) {
            checkView.setVisibility(VISIBLE);
        } else {
            checkView.setVisibility(GONE);
        }
    }

}
