package com.ixdevex.uplive.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;
import com.ixdevex.uplive.model.user.ProfileModel;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.util.AppUtils;
import com.ixdevex.uplive.util.DeviceUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in user and the app's stored settings. Everything is kept in SharedPreferences of
 * the application context (AppConfig.appContext, set first thing in AppInitializer.onCreate);
 * the own profile is kept there as fastjson text. Each user also has an xUtils database.
 */
public class UserSession {

    public static final String PREFS_NAME = "uplive";

    /** Domain to IP address, filled from the system preload. */
    public static final Map<String, String> domainIpMap = new ConcurrentHashMap<>();

    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SESSION_KEY = "session_key";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LOGIN_TIME = "login_time";
    private static final String KEY_NEW_USER = "new_user";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_COUNTRY_CODE = "country_code";
    private static final String KEY_COUNTRY_NAME = "country_name";
    private static final String KEY_COUNTRY_REGION = "country_region";
    private static final String KEY_LANGUAGE = "language_setting";
    private static final String KEY_HARDWARE = "broadcast_hardware";
    private static final String KEY_MOBILE = "bound_mobile";
    private static final String KEY_THIRD_PARTY_BOUND = "third_party_bound";
    private static final String KEY_DIAMOND = "diamond";
    private static final String KEY_BILL = "bill";
    private static final String KEY_WITHDRAW_RATE = "withdraw_rate";
    private static final String KEY_TODAY_LEFT_MONEY = "today_left_money";
    private static final String KEY_MIN_VALUE = "min_value";
    private static final String KEY_MAX_VALUE = "max_value";
    private static final String KEY_CURRENCY_SYMBOL = "currency_symbol";
    private static final String KEY_SHORTCUT = "shortcut_created";
    private static final String KEY_FIRST_SEND_LIVE = "first_send_live_shown";
    private static final String KEY_REPORT_EXPLORE = "report_explore_shown";

    /** The values a logout forgets; country, language and device settings stay. */
    private static final String[] SESSION_KEYS = {KEY_UID, KEY_TOKEN, KEY_SESSION_KEY, KEY_PASSWORD,
            KEY_LOGIN_TIME, KEY_NEW_USER, KEY_MOBILE, KEY_THIRD_PARTY_BOUND, KEY_DIAMOND, KEY_BILL,
            KEY_WITHDRAW_RATE, KEY_TODAY_LEFT_MONEY, KEY_MIN_VALUE, KEY_MAX_VALUE, KEY_CURRENCY_SYMBOL,
            KEY_REPORT_EXPLORE};

    private static ProfileModel profile;
    private static boolean profileLoaded;
    private static boolean xutilsReady;

    public static SharedPreferences getPreferences(String name) {
        return AppConfig.appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getPreferences(PREFS_NAME);
    }

    // ---- databases ----

    /**
     * Opens an xUtils database, setting up xUtils with the Application on first use.
     */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) throws DbException {
        if (!xutilsReady) {
            x.Ext.init((Application) AppConfig.appContext.getApplicationContext());
            xutilsReady = true;
        }
        return x.getDb(config);
    }

    /**
     * The shared database of data that does not belong to a user (the system preload).
     */
    public static DbManager.DaoConfig getDbConfig() {
        return new DbManager.DaoConfig().setDbName(AppConfig.preloadDbName).setDbVersion(1);
    }

    /**
     * The database of one user. Returns null if it cannot be opened.
     */
    public static DbManager getDbManager(long uid) {
        try {
            return getDb(new DbManager.DaoConfig().setDbName("user_" + uid + ".db").setDbVersion(1));
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- session ----

    /**
     * Stores the session of a login. loginTime is now; a new user is also due the
     * "explore shown" report.
     */
    public static void setSession(long uid, String token, String sessionKey, String password, boolean newUser) {
        prefs().edit().putLong(KEY_UID, uid).putString(KEY_TOKEN, token)
                .putString(KEY_SESSION_KEY, sessionKey).putString(KEY_PASSWORD, password)
                .putLong(KEY_LOGIN_TIME, System.currentTimeMillis())
                .putBoolean(KEY_NEW_USER, newUser).putBoolean(KEY_REPORT_EXPLORE, newUser).apply();
    }

    /**
     * Forgets the session, the bound mobile and the cached balances.
     */
    public static void clearSession() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean isLoggedIn() {
        return getUserId() > 0;
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static long getUserId() {
        return prefs().getLong(KEY_UID, 0);
    }

    /**
     * The user id as text, for ids built from it.
     */
    public static String getAccountId() {
        return String.valueOf(getUserId());
    }

    public static String getToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public static String getSessionKey() {
        return prefs().getString(KEY_SESSION_KEY, "");
    }

    public static String getPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    /** Time of the last login, in ms. */
    public static long getLoginTime() {
        return prefs().getLong(KEY_LOGIN_TIME, 0);
    }

    public static boolean isNewUser() {
        return prefs().getBoolean(KEY_NEW_USER, false);
    }

    public static boolean needReportExploreShown() {
        return prefs().getBoolean(KEY_REPORT_EXPLORE, false);
    }

    public static void setNeedReportExploreShown(boolean need) {
        prefs().edit().putBoolean(KEY_REPORT_EXPLORE, need).apply();
    }

    /** Whether the account being signed in with was already registered (ThirdPartyCheck). */
    public static boolean isThirdPartyBound() {
        return prefs().getBoolean(KEY_THIRD_PARTY_BOUND, false);
    }

    public static void setThirdPartyBound(boolean bound) {
        prefs().edit().putBoolean(KEY_THIRD_PARTY_BOUND, bound).apply();
    }

    /**
     * Id of this installation, sent with the analytics events.
     */
    public static String getDeviceId() {
        return DeviceUtils.getDeviceId(AppConfig.appContext);
    }

    // ---- profile ----

    /**
     * Stores the own profile; null forgets it.
     */
    public static synchronized void setProfile(ProfileModel model) {
        if (model != null && model.getDiamond() != null) {
            // The own balances come with the own profile; the session keeps them on their own.
            setDiamond(model.getDiamond());
            setBill(model.getBill() == null ? 0L : model.getBill());
            model.setDiamond(null);
            model.setBill(null);
        }
        profile = model;
        profileLoaded = true;
        if (model == null) {
            prefs().edit().remove(KEY_PROFILE).apply();
        } else {
            prefs().edit().putString(KEY_PROFILE, JSON.toJSONString(model)).apply();
        }
    }

    /**
     * The own profile, or null when none is stored.
     */
    public static synchronized ProfileModel getProfile() {
        if (!profileLoaded) {
            String text = prefs().getString(KEY_PROFILE, null);
            profile = TextUtils.isEmpty(text) ? null : JSON.parseObject(text, ProfileModel.class);
            profileLoaded = true;
        }
        return profile;
    }

    /** The stored profile, or a new one that the caller's change will start. */
    private static ProfileModel editableProfile() {
        ProfileModel model = getProfile();
        return model == null ? new ProfileModel() : model;
    }

    /**
     * The own user as the chat room shows it, or null when nobody is signed in.
     */
    public static GarudaMessage.UserInfo getUserInfo() {
        if (!isLoggedIn()) {
            return null;
        }
        ProfileModel model = getProfile();
        GarudaMessage.UserInfo.Builder builder = GarudaMessage.UserInfo.newBuilder()
                .setUId(getUserId()).setUserName(getNickname()).setUserIcon(getAvatarUrl());
        if (model != null) {
            builder.setUserGrade(model.getGrade()).setOfficialAuth(model.getOfficialAuth());
            if (model.getAdmin() == 1) {
                builder.setUType(GarudaMessage.UserType.ADMIN);
            }
        }
        return builder.build();
    }

    public static String getNickname() {
        ProfileModel model = getProfile();
        return model == null || model.getUsername() == null ? "" : model.getUsername();
    }

    public static void setNickname(String nickname) {
        ProfileModel model = editableProfile();
        model.setUsername(nickname);
        setProfile(model);
    }

    /** 1 male, 2 female, 0 unknown. */
    public static int getGender() {
        ProfileModel model = getProfile();
        return model == null ? 0 : model.getGender();
    }

    public static void setGender(int gender) {
        ProfileModel model = editableProfile();
        model.setGender(gender);
        setProfile(model);
    }

    public static String getAvatarUrl() {
        ProfileModel model = getProfile();
        return model == null || model.getAvatar() == null ? "" : model.getAvatar();
    }

    public static void setAvatarUrl(String url) {
        ProfileModel model = editableProfile();
        model.setAvatar(url);
        setProfile(model);
    }

    public static boolean isAvatarMissing() {
        return TextUtils.isEmpty(getAvatarUrl());
    }

    public static String getSignature() {
        ProfileModel model = getProfile();
        return model == null || model.getSignature() == null ? "" : model.getSignature();
    }

    public static void setSignature(String signature) {
        ProfileModel model = editableProfile();
        model.setSignature(signature);
        setProfile(model);
    }

    /** The user's "Up" number. */
    public static String getUpliveCode() {
        ProfileModel model = getProfile();
        return model == null || model.getUpliveCode() == null ? "" : model.getUpliveCode();
    }

    public static void setUpliveCode(String upliveCode) {
        ProfileModel model = editableProfile();
        model.setUpliveCode(upliveCode);
        setProfile(model);
    }

    public static int getFollowCount() {
        ProfileModel model = getProfile();
        return model == null ? 0 : model.getFollowTotal();
    }

    public static int getFansCount() {
        ProfileModel model = getProfile();
        return model == null ? 0 : model.getFanTotal();
    }

    /** Diamonds the user has given away. */
    public static long getSentDiamonds() {
        ProfileModel model = getProfile();
        return model == null || model.getModel() == null ? 0 : model.getModel().getOutDiamond();
    }

    // ---- country and language ----

    /** ISO code of the user's country, "" when none is chosen. */
    public static String getCountryCode() {
        return prefs().getString(KEY_COUNTRY_CODE, "");
    }

    public static void setCountryCode(String code) {
        prefs().edit().putString(KEY_COUNTRY_CODE, code).apply();
    }

    public static String getCountryName() {
        return prefs().getString(KEY_COUNTRY_NAME, "");
    }

    public static void setCountryName(String name) {
        prefs().edit().putString(KEY_COUNTRY_NAME, name).apply();
    }

    /** The region of the chosen country, as CountryData.Country.getRegion gives it. */
    public static void setCountryRegion(String region) {
        prefs().edit().putString(KEY_COUNTRY_REGION, region).apply();
    }

    public static boolean isArabCountry() {
        return CountryData.REGION_ARAB.equals(prefs().getString(KEY_COUNTRY_REGION, ""));
    }

    public static boolean isChinaCountry() {
        return "CN".equals(getCountryCode());
    }

    /** After sign-up, users of an Arab country are offered the Arabic interface. */
    public static boolean shouldSuggestArabic() {
        return isArabCountry();
    }

    /**
     * Whether this is the overseas edition of the app (AppConfig.isGlobalBuild is set only
     * for the global flavour): the Chinese share platforms and the mirror switch are left out.
     */
    public static boolean isOverseasVersion() {
        return AppConfig.isGlobalBuild;
    }

    /** A LocaleManager language tag, or LocaleManager.AUTO to follow the system. */
    public static String getLanguageSetting() {
        return prefs().getString(KEY_LANGUAGE, LocaleManager.AUTO);
    }

    public static void setLanguageSetting(String languageTag) {
        prefs().edit().putString(KEY_LANGUAGE, languageTag).apply();
    }

    // ---- device settings and flags ----

    /** Whether broadcasts use the hardware encoder. */
    public static boolean isBroadcastHardware() {
        return prefs().getBoolean(KEY_HARDWARE, true);
    }

    public static void setBroadcastHardware(boolean hardware) {
        prefs().edit().putBoolean(KEY_HARDWARE, hardware).apply();
    }

    public static boolean isShortcutCreated() {
        return prefs().getBoolean(KEY_SHORTCUT, false);
    }

    public static void setShortcutCreated() {
        prefs().edit().putBoolean(KEY_SHORTCUT, true).apply();
    }

    public static boolean isFirstSendLive() {
        return !prefs().getBoolean(KEY_FIRST_SEND_LIVE, false);
    }

    public static void markFirstSendLiveShown() {
        prefs().edit().putBoolean(KEY_FIRST_SEND_LIVE, true).apply();
    }

    public static String getBoundMobile() {
        return prefs().getString(KEY_MOBILE, "");
    }

    public static void setBoundMobile(String mobile) {
        prefs().edit().putString(KEY_MOBILE, mobile).apply();
    }

    // ---- balances and withdrawal limits (money in cents) ----

    /** Diamond balance, -1 while unknown. */
    public static long getDiamondBalance() {
        return prefs().getLong(KEY_DIAMOND, -1L);
    }

    public static void setDiamond(long diamond) {
        prefs().edit().putLong(KEY_DIAMOND, diamond).apply();
    }

    /** Balance of coins (bill) received from gifts. */
    public static long getCoinBalance() {
        return prefs().getLong(KEY_BILL, 0L);
    }

    public static void setBill(long bill) {
        prefs().edit().putLong(KEY_BILL, bill).apply();
    }

    /** Money (cents) that one coin is worth when withdrawn. */
    public static float getWithdrawRate() {
        return prefs().getFloat(KEY_WITHDRAW_RATE, 0f);
    }

    public static void setWithdrawRate(float rate) {
        prefs().edit().putFloat(KEY_WITHDRAW_RATE, rate).apply();
    }

    /** Money (cents) that can still be withdrawn today. */
    public static long getTodayLeftMoney() {
        return prefs().getLong(KEY_TODAY_LEFT_MONEY, 0L);
    }

    public static void setTodayLeftMoney(long money) {
        prefs().edit().putLong(KEY_TODAY_LEFT_MONEY, money).apply();
    }

    public static void setMinValue(long value) {
        prefs().edit().putLong(KEY_MIN_VALUE, value).apply();
    }

    public static void setMaxValue(long value) {
        prefs().edit().putLong(KEY_MAX_VALUE, value).apply();
    }

    public static long getMaxWithdraw() {
        return prefs().getLong(KEY_MAX_VALUE, 0L);
    }

    public static void setCurrencySymbol(String symbol) {
        prefs().edit().putString(KEY_CURRENCY_SYMBOL, symbol).apply();
    }

    /**
     * The smallest withdrawal with its currency, e.g. "$1.5" for 150 cents.
     */
    public static String getWithdrawHintValue() {
        return prefs().getString(KEY_CURRENCY_SYMBOL, "") + AppUtils.formatLong(prefs().getLong(KEY_MIN_VALUE, 0L));
    }
}
