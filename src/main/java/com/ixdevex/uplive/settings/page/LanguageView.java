/*
 * Builds the language picker, with one LanguageItemLayout row for each entry in
 * LocaleManager.supportedLanguageTags and the saved setting checked. Tapping a row only moves the
 * check mark and records its tag. The toolbar's right-hand save text then sends message 4000 with
 * the chosen tag when it differs from the setting read at start, or 4001 when it is unchanged.
 */
package com.ixdevex.uplive.settings.page;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.base.BaseView;
import com.ixdevex.uplive.base.ToolbarHelper;
import com.ixdevex.uplive.config.LocaleManager;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.zibo.R;

import java.util.ArrayList;
import java.util.List;

public class LanguageView extends BaseView {

    /**
     * Tag of the checked row. initViews replaces it with the saved setting, and each row tap
     * replaces it again.
     */
    private String selectedLanguage = "auto";
    private List<LanguageItemLayout> languageItems = new ArrayList<>();
    /**
     * Setting read once in initViews and compared with the selection on save.
     */
    private String currentLanguage;

    public LanguageView(@NonNull BaseController controller, @NonNull LayoutInflater inflater, ViewGroup viewGroup) {
        super(controller, inflater, viewGroup);
        inflateView(R.layout.set_language, inflater, viewGroup);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    @Override
    public void initViews() {
        ToolbarHelper toolbar = new ToolbarHelper(rootView, controller.getActivity());
        toolbar.setTitleRes(R.string.switch_language);
        toolbar.setRightTextRes(R.string.save);

        toolbar.getRightText().setOnClickListener(this);

        LinearLayout container = (LinearLayout) rootView.findViewById(R.id.container);
        LayoutInflater inflater = LayoutInflater.from(controller.activity);
        LanguageItemLayout item;

        for (int i = 0; i < LocaleManager.supportedLanguageTags.length; ++i) {
            // Each row is inflated against rootView for its layout parameters but not attached to
            // it. It is then added to the container in the order of supportedLanguageTags.
            item = (LanguageItemLayout) inflater.inflate(R.layout.set_language_item, (ViewGroup) rootView, false);

            String language = LocaleManager.supportedLanguageTags[i];
            LocaleManager.LanguageOption languageOption = LocaleManager.localeOptions.get(language);
            int nameId;

            // A tag with no entry in localeOptions is labelled with the automatic-language string.
            if (languageOption != null) {
                nameId = languageOption.getNameResId();
            } else {
                nameId = R.string.languange_auto;
            }

            item.setup(language, controller.getStringById(nameId));
            item.setOnClickListener(this);

            languageItems.add(item);

            container.addView(item);
        }

        currentLanguage = UserSession.getLanguageSetting();
        updateSelection(currentLanguage);
    }

    private void updateSelection(String language) {
        selectedLanguage = language;
        for (LanguageItemLayout item : languageItems) {
            // TextUtils.equals treats two nulls as equal. A tag that matches no row leaves every
            // row unchecked.
            item.setChecked(TextUtils.equals(language, item.getLanguage()));
        }
    }

    @Override
    public void onClick(View view) {
        if (view instanceof LanguageItemLayout) {
            updateSelection(((LanguageItemLayout) view).getLanguage());
        } else {
            switch (view.getId()) {
                // 完成
                case R.id.tv_right:
                    // An empty selection is always treated as a change and sent with 4000. A tag
                    // equal to the starting setting gives 4001 instead.
                    if (TextUtils.isEmpty(selectedLanguage) || !selectedLanguage.equals(getCurrentLanguage())) {
                        controller.sendMessage(controller.obtainMessage(4000, selectedLanguage));
                        postEventKey("my_change_language_choice");
                    } else {
                        controller.sendMessage(controller.obtainMessage(4001));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
