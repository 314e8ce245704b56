/*
 * Holds the base hosts of the backend services in mutable static fields and builds each endpoint
 * URL by appending a fixed path to one of them at call time. applyEnvironment rewrites the hosts
 * together with AppConfig.platformCode and a persisted "environment" flag, so getters called
 * afterwards return the production or staging form of the same path. getSupportChatUrl chooses a
 * support chat address by the user's country code and then by the current language, and getDocUrl
 * assembles a localized document page name under docHost.
 */
package com.ixdevex.uplive.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdevex.uplive.zibo.R;
import com.ixdevex.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 业务接口URL管理类
 */

public class ApiUrls {

    /**
     * These defaults equal the PRODUCT set written by applyEnvironment, so before any switch every
     * getter already points at production.
     */
    public static String uploadHost = "https://upload.streamhost.example";
    public static String serviceHost = "https://service.streamhost.example";
    public static String mallHost = "https://mall.streamhost.example";
    public static String roomHost = "https://room.streamhost.example";
    /**
     * applyEnvironment leaves docHost unchanged, so document pages come from the same host in both
     * environments.
     */
    public static String docHost = "http://h5.streamhost.example/doc/";
    public static String safeHost = "https://safe.streamhost.example";


    /**
     * applyEnvironment does not touch oauthHost either.
     */
    public static String oauthHost = "http://g.cdnhost.example/oauthgame/";

    /**
     * Records which host set is applied; AppInitializer.switchEnvironment flips it and then calls
     * applyEnvironment with the new value.
     */
    public static Environment environment = Environment.PRODUCT;

    public enum Environment {
        PRODUCT,
        STAGE
    }

    /**
     * Only PRODUCT selects the production branch; any other value, null included, takes the stage
     * branch. The flag is written with apply(), which returns before the write reaches disk.
     */
    public static void applyEnvironment(Environment env) {
        SharedPreferences instance = UserSession.getPreferences(UserSession.PREFS_NAME);
        if (env == Environment.PRODUCT) {
            environment = Environment.PRODUCT;
            AppConfig.platformCode = "p";
            // Stored value 1 means production; AppConfig.initPaths reads this key back with 1 as
            // its default.
            instance.edit().putInt("environment", 1).apply();
            uploadHost = "https://upload.streamhost.example";
            serviceHost = "https://service.streamhost.example";
            mallHost = "https://mall.streamhost.example";
            roomHost = "https://room.streamhost.example";
            safeHost = "https://safe.streamhost.example";
        } else {
            environment = Environment.STAGE;
            AppConfig.platformCode = "s";
            // Stored value 0 means stage, the only other value initPaths distinguishes.
            instance.edit().putInt("environment", 0).apply();
            serviceHost = "https://service.staging.example";
            roomHost = "https://room.staging.example";
            uploadHost = "https://upload.staging.example";
            mallHost = "https://mall.staging.example";
            safeHost = "https://stage-safe.cdnhost.example";

        }
    }



    /**
     * Endpoints built on safeHost (third-party checks, login, preload) follow the separate safe
     * host, which has its own staging address.
     */
    public static String getThirdCheckRegisterUrl() { //第三方平台注册检测
        return safeHost + "/third/check/register";
    }

    public static String getThirdPartyCheckUrl() { //第三方平台检测
        return safeHost + "/third/party/check";
    }

    /**
     * Every getter concatenates at call time rather than caching, so after applyEnvironment(STAGE)
     * this returns the staging serviceHost followed by /user/register without any further reset.
     */
    public static String getRegisterUrl() {     //注册接口
        return serviceHost + "/user/register";
    }

    public static String getLogoutUrl() {     // 注销接口
        return serviceHost + "/user/logout";
    }

    public static String getLoginUrl() {     // 登录接口
        return safeHost + "/user/login";
    }


    public static String getProfileUrl() {
        return serviceHost + "/profile/get";
    }

    public static String getChatRoomProfileUrl() {
        return serviceHost + "/chat/room/profile/get";
    }

    public static String getFollowListUrl() {
        return serviceHost + "/follow/user/list";
    }

    public static String getFollowAddUrl() {
        return serviceHost + "/follow/user/add";
    }

    public static String getUnfollowUrl() {
        return serviceHost + "/follow/user/unfollow";
    }

    public static String getFansListUrl() {
        return serviceHost + "/follow/fans/list";
    }

    /**
     * The mallHost group covers ranking, recharge, payment, diamond exchange, withdrawal and
     * gifts.
     */
    public static String getContributionRankUrl() {
        return mallHost + "/mall/contribution/rank";
    }

    public static String getRechargeConfigUrl() {
        return mallHost + "/mall/recharge/config";
    }

    public static String getSearchUserUrl() {
        return serviceHost + "/search/user";
    }

    public static String getPayOrderUrl() {
        return mallHost + "/mall/pay/order";
    }

    public static String getPayValidateUrl() {
        return mallHost + "/mall/pay/validate";
    }

    public static String getDiamondExchangeConfigUrl() {
        return mallHost + "/mall/bill/exchange/diamond/config";
    }

    public static String getDiamondExchangeUrl() {
        return mallHost + "/mall/bill/exchange/diamond/exchange";
    }

    public static String getDiamondExchangeResultUrl() {
        return mallHost + "/mall/bill/exchange/diamond/result";
    }

    public static String getWithdrawStatusUrl() {
        return mallHost + "/mall/withdraw/status";
    }

    public static String getWithdrawExecuteUrl() {
        return mallHost + "/mall/withdraw/execute";
    }

    public static String getWithdrawResultUrl() {
        return mallHost + "/mall/withdraw/result";
    }

    public static String getWithdrawSummaryUrl() {
        return mallHost + "/mall/withdraw/summary";
    }

    public static String getWithdrawBindUrl() {
        return mallHost + "/mall/withdraw/bind";
    }

    public static String getGiftSendUrl() {
        return mallHost + "/mall/gift/send";
    }

    public static String getGiftSendResultUrl() {
        return mallHost + "/mall/gift/send/result";
    }

    public static String getGiftListUrl() {
        return mallHost + "/mall/gift/list";
    }

    public static String getLiveShareUrl() {
        return serviceHost + "/live/share";
    }

    /**
     * The roomHost group covers room administration and the anchor's live session lifecycle.
     */
    public static String getRoomShutupUrl() {
        return roomHost + "/room/admin/shutup";
    }

    public static String getRoomDisabledAnchorUrl() {
        return roomHost + "/room/admin/disabled/anchor";
    }

    public static String getShareDiamondUrl() {
        return serviceHost + "/activity/share/diamond";
    }

    public static String getSensitiveWordsUrl() {
        return serviceHost + "/sensitive/words/list";
    }

    public static String getHotFeedUrl() {
        return serviceHost + "/feed/hot/list";
    }

    public static String getCountryLiveUrl() {
        return serviceHost + "/country/live/list";
    }

    public static String getFollowFeedUrl() {
        return serviceHost + "/feed/follow/list";
    }

    public static String getLocalHotUrl() {
        return serviceHost + "/local/hot/list";
    }

    public static String getReportUrl() {
        return serviceHost + "/report/add";
    }

    public static String getProfileSetUrl() {
        return serviceHost + "/profile/set";
    }

    public static String getSmsCodeUrl() {
        return serviceHost + "/sms/send/code";
    }

    public static String getAnchorCreateUrl() {
        return roomHost + "/room/anchor/create";
    }

    //退出直播
    public static String getAnchorQuitUrl() {
        return roomHost + "/room/anchor/quit";
    }

    public static String getAnchorStartUrl() {
        return roomHost + "/room/anchor/start";
    }   //开启直播


    public static String getAnchorDisabledGetUrl() {
        return roomHost + "/room/anchor/disabled/get";
    }


    public static String getLiveStatusUrl() {
        return roomHost + "/room/live/status/get";
    }

    public static String getSystemConfigUrl() {
        return serviceHost + "/system/config/get";
    }  //系统配置

    public static String getNormalIntoUrl() {
        return roomHost + "/room/normal/into";
    }    //进入直播间

    public static String getConfigInfoUrl() {
        return serviceHost + "/configinfo/get";
    }

    public static String getBindMobileUrl() {
        return serviceHost + "/bind/mobilephone";
    }    // 绑定手机号码

    /**
     * uploadHost is used only for image uploads.
     */
    public static String getUploadImageUrl() {
        return uploadHost + "/upload/image";
    }


    public static String getPlaceholderUrlA() {
        return null;
    }

    public static String getPlaceholderUrlB() {
        return null;
    }

    /**
     * Country code is checked before language, so a user in JP whose app language is Arabic gets
     * the JP site; TW and CN explicitly fall back to the default. An empty AppConfig.languageTag
     * short-circuits to the default before UserSession is consulted.
     */
    public static String getSupportChatUrl() {

        if (TextUtils.isEmpty(AppConfig.languageTag))
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_DEFAULT_SITE_ID";
        else if (UserSession.getCountryCode().equals("VN"))
            //仅仅代表越南
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_VN_SITE_ID";
        else if (UserSession.isArabCountry())
            //代表阿拉伯国家
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_AR_SITE_ID";
        else if (UserSession.getCountryCode().equals("JP"))
            //仅仅表示日本
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_JP_SITE_ID";
        else if (UserSession.getCountryCode().equals("TW") || UserSession.getCountryCode().equals("CN"))
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_DEFAULT_SITE_ID";
        //其他
        Locale currentLocale = LocaleManager.getCurrentLocale();
        // getCurrentLocale returns simplified Chinese when AppConfig.isGlobalBuild is false, so in
        // such builds this language fallback reaches only the default address.
        String language = currentLocale.getLanguage();
        // Only the language part is compared; for example a device language of vi with country US
        // reaches the VN site here.
        if (language.equals("ja"))
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_JP_SITE_ID";
        else if (language.equals("ar"))
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_AR_SITE_ID";
        else if (language.equals("vi"))
            return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_VN_SITE_ID";

        return "http://kefu.qycn.com/vclient/chat/?m=m&websiteid=YOUR_DEFAULT_SITE_ID";
    }

    public static String getSystemPreloadUrl() {    //预加载
        return safeHost + "/system/preload";
    }

    public static String getPopUpUrl() { //弹窗
        return serviceHost + "/pop/up/get";
    }

    /**
     * Example: name "faq" with languageTag "zh-TW" first gives docHost + "faq_tw.html"; in a
     * global build that is the result. In a non-global build the tag resolves to zh-CN, so the
     * base is "faq.html", the encoded app name is added as a name query, and ".html" becomes
     * "_show.html".
     */
    public static String getDocUrl(Context context, String name) {

        String url = docHost + LocaleManager.appendLanguageSuffix(name) + ".html";
        // "guide" and "contact" are excluded, so they keep a bare .html page with no name
        // parameter.
        if (!AppConfig.isGlobalBuild && !TextUtils.equals(name, "guide") && !TextUtils.equals(name, "contact")) {
            try {
                String appName = context.getString(R.string.app_name);
                url += ("?name=" + java.net.URLEncoder.encode(appName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the query is simply omitted; the _show rename below still
                // happens.
                e.printStackTrace();
            }
            url = url.replace(".html", "_show.html");
        }
        // In non-global builds "contact" becomes "contact_zibo.html" instead of the _show form.
        if (!AppConfig.isGlobalBuild && TextUtils.equals(name, "contact")) {
            url = url.replace(".html", "_zibo.html");
        }

        Logger.log("docurl", url);
        return url;
    }

    public static String getAppManageUrl() {
        return serviceHost + "/app/manage";
    }


}
