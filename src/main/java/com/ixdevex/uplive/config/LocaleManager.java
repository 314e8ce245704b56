/*
 * Maps each language tag to a Locale, a document-name suffix and a display-name resource, decides
 * which locale the app uses from the saved setting or the device, and records the result in
 * AppConfig.languageTag. applyLocale is the entry point: getCurrentLocale picks a Locale,
 * AppUtils.setAppLocale applies it, and storeLocale maps it back to a tag. appendLanguageSuffix
 * and getChatUrlForLanguage then read that tag, and restartWithLanguage saves a new setting,
 * reapplies it and relaunches the app.
 */
package com.ixdevex.uplive.config;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.zibo.R;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class LocaleManager {

    public static final String AUTO = "auto";
    public static final String ZH_CN = "zh-CN";
    public static final String ZH_TW = "zh-TW";
    public static final String EN_US = "en-US";
    public static final String JA_JP = "ja-JP";
    public static final String AR_EG = "ar-EG";
    public static final String VI_VN = "vi-VN";
    public static final String RU_RU = "ru-RU";
    public static final String PT_PT = "pt-PT";
    public static final String FR_FR = "fr-FR";

    public static final String TW_REGION = "TW";
    public static final String CN_REGION = "CN";
    public static final String US_REGION = "US";
    public static final String VN_REGION = "VN";
    public static final String JP_REGION = "JP";


    public static final Map<String, LanguageOption> localeOptions = new ArrayMap<>();

    static {
        // Simplified Chinese has an empty suffix, so its document names stay unsuffixed.
        localeOptions.put(ZH_CN, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("")
                .withLocale(Locale.SIMPLIFIED_CHINESE)
                .withNameResId(R.string.languange_cn)
                .build());


        localeOptions.put(ZH_TW, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_tw")
                .withLocale(Locale.TRADITIONAL_CHINESE)
                .withNameResId(R.string.languange_cn_tr)
                .build());

        localeOptions.put(EN_US, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_en")
                .withLocale(Locale.US)
                .withNameResId(R.string.languange_en)
                .build());

        localeOptions.put(JA_JP, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_ja")
                .withLocale(Locale.JAPAN)
                .withNameResId(R.string.languange_ja)
                .build());

        localeOptions.put(AR_EG, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_arab")
                .withLocale(new Locale("ar", "EG"))
                .withNameResId(R.string.languange_ar)
                .build());

        localeOptions.put(VI_VN, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_vn")
                .withLocale(new Locale("vi", "VN"))
                .withNameResId(R.string.languange_vn)
                .build());

        // French, Russian and Portuguese reuse the English "_en" suffix, so they get the English
        // document pages.
        localeOptions.put(FR_FR, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_en")
                .withLocale(new Locale("fr", "FR"))
                .withNameResId(R.string.languange_fr)
                .build());

        localeOptions.put(RU_RU, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_en")
                .withLocale(new Locale("ru", "RU"))
                .withNameResId(R.string.languange_ru)
                .build());

        localeOptions.put(PT_PT, new LanguageOption.LanguageOptionBuilder()
                .withSuffix("_en")
                .withLocale(new Locale("pt", "PT"))
                .withNameResId(R.string.languange_pt)
                .build());


    }

    /**
     * suffix is typed Serializable but is only set from Strings here; appendLanguageSuffix joins
     * it to a name by string concatenation.
     */
    public static class LanguageOption {
        private Locale locale;
        private Serializable suffix;
        @StringRes
        private int nameResId;

        private LanguageOption(String suffix, Locale locale, int nameResId) {
            this.suffix = suffix;
            this.locale = locale;
            this.nameResId = nameResId;
        }

        private LanguageOption() {
        }

        public Locale getLocale() {
            return locale;
        }

        public void setLocale(Locale locale) {
            this.locale = locale;
        }

        public Serializable getSuffix() {
            return suffix;
        }

        public void setSuffix(Serializable suffix) {
            this.suffix = suffix;
        }

        public int getNameResId() {
            return nameResId;
        }

        public void setNameResId(int nameResId) {
            this.nameResId = nameResId;
        }


        public static class LanguageOptionBuilder {
            private LanguageOption option;

            /**
             * The constructor is private, so only code inside LocaleManager can create builders.
             */
            private LanguageOptionBuilder() {
                option = new LanguageOption();
            }

            public LanguageOptionBuilder withNameResId(@StringRes int nameResId) {
                option.setNameResId(nameResId);
                return this;
            }

            public LanguageOptionBuilder withSuffix(String suffix) {
                option.setSuffix(suffix);
                return this;
            }

            public LanguageOptionBuilder withLocale(Locale locale) {
                option.setLocale(locale);
                return this;
            }

            /**
             * Returns the builder's own instance rather than a copy, so a second build() gives the
             * same object.
             */
            public LanguageOption build() {
                return option;
            }
        }
    }

    /**
     * 返回当前语言。
     */
    public static Locale getCurrentLocale() {
        //isGlobalBuild为false时固定使用简体中文
        if (!AppConfig.isGlobalBuild) {
            return Locale.SIMPLIFIED_CHINESE;
        }

        // Non-AUTO values must be keys of localeOptions, since the else branch reads the option's
        // locale directly.
        String code = UserSession.getLanguageSetting();
        Locale ret = Locale.US;

        //自动模式
        if (AUTO.equals(code)) {
            //设置为跟随系统
            ret = Locale.getDefault();
            if (ret == null) {
                ret = Locale.SIMPLIFIED_CHINESE;
            }
            boolean flag = false;

            // Chinese is decided on the first iteration whatever the entry: zh with country CN
            // gives simplified, and any other zh country, for example zh_HK, gives traditional.
            // Other languages match on language alone, so fr_CA maps to fr_FR; an unmatched
            // language such as de leaves flag false and falls back to US English.
            for (Map.Entry<String, LanguageOption> entry : localeOptions.entrySet()) {
                if ("zh".equalsIgnoreCase(ret.getLanguage())) {
                    if ("cn".equalsIgnoreCase(ret.getCountry())) {
                        flag = true;
                        ret = Locale.SIMPLIFIED_CHINESE;
                        break;
                    } else {
                        flag = true;
                        ret = Locale.TRADITIONAL_CHINESE;
                        break;
                    }
                } else if (ret.getLanguage().equals(entry.getValue().getLocale().getLanguage())) {
                    flag = true;
                    ret = entry.getValue().getLocale();
                    break;
                }
            }
            if (!flag) {
                ret = Locale.US;
            }

        } else {
            //设置的是其它语言
            LanguageOption option = localeOptions.get(code);
            ret = option.getLocale();
        }
        return ret;
    }

    /**
     * 在名称后加上当前语言的后缀（如_tw）。
     */
    public static String appendLanguageSuffix(String input) {
        // Example: languageTag "zh-TW" turns "faq" into "faq_tw"; an empty tag or "zh-CN" returns
        // the input unchanged. The tag must be a key of localeOptions.
        if (!TextUtils.isEmpty(AppConfig.languageTag) && !AppConfig.languageTag.equals(ZH_CN)) {
            return input + localeOptions.get(AppConfig.languageTag).getSuffix();
        } else {
            return input;
        }
    }

    /**
     * Chinese locales must equal an entry exactly, so zh_CN and zh_TW map to their tags while
     * zh_HK falls through to en-US. Other languages match by language only, so ar_SA becomes
     * "ar-EG"; anything unmatched becomes "en-US".
     */
    public static void storeLocale(Locale locale) {
        if (locale == null) {
            throw new IllegalArgumentException("locale 不能为空");
        }
        boolean flag = false;
        for (Map.Entry<String, LanguageOption> entry : localeOptions.entrySet()) {

            if ("zh".equalsIgnoreCase(locale.getLanguage())) {
                if (entry.getValue().getLocale().equals(locale)) {
                    flag = true;
                    AppConfig.languageTag = entry.getKey();
                    break;
                }
            } else if (entry.getValue().getLocale().getLanguage().equals(locale.getLanguage())) {
                flag = true;
                AppConfig.languageTag = entry.getKey();
                break;
            }
        }
        if (!flag) {
            AppConfig.languageTag = LocaleManager.EN_US;
        }
    }


    /**
     * 应用当前区域语音。
     *
     * @param context
     */
    public static void applyLocale(Context context) {
        // The tag is stored from the same Locale that was applied, so AppConfig.languageTag stays
        // consistent with the app's resources.
        Locale currentLocale = getCurrentLocale();

        AppUtils.setAppLocale(context, currentLocale);

        storeLocale(currentLocale);
    }

    /**
     * 设置语音，并且重启
     */
    public static void restartWithLanguage(Context context, String language) {
        //调用改变语音方法
        UserSession.setLanguageSetting(language);

        // The setting is saved first, so getCurrentLocale inside applyLocale already reads the new
        // value.
        applyLocale(context);
        CountryData.reset();

        // CLEAR_TASK with NEW_TASK discards the current task and starts the launcher activity
        // fresh; without a launch intent the locale is still changed but nothing is restarted.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(i);
        }
    }


    public static String getChatUrlForLanguage() {
        String chatUrl;
        // Unlike ApiUrls.getSupportChatUrl, each regional branch accepts either the language tag
        // or the country code. The order is VN, Arabic, then JP, so tag "en-US" with country JP
        // gives the JP site; TW and CN reach the default.
        if (TextUtils.isEmpty(AppConfig.languageTag))
            chatUrl = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_DEFAULT_SITE_ID";
        else if (AppConfig.languageTag.equals(VI_VN)|| UserSession.getCountryCode().equals("VN"))
            //越南
            chatUrl = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_VN_SITE_ID";
        else if (AppConfig.languageTag.equals(AR_EG)||UserSession.isArabCountry())
            //阿拉伯
            chatUrl = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_AR_SITE_ID";
        else if (AppConfig.languageTag.equals(JA_JP) || UserSession.getCountryCode().equals("JP"))
            //日本
            chatUrl = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_JP_SITE_ID";
        else {
            chatUrl = "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_DEFAULT_SITE_ID";
        }
        return chatUrl;
    }

    /**
     * AUTO comes first, followed by every key of localeOptions; each non-AUTO entry has an option,
     * which getCurrentLocale and appendLanguageSuffix rely on when a stored tag is looked up.
     */
    public static String[] supportedLanguageTags = {AUTO, ZH_CN, ZH_TW, EN_US, JA_JP, AR_EG, VI_VN, FR_FR, RU_RU, PT_PT};

}
