/*
 * Static helpers for sharing a live room and for a few saved settings. shareToPlatform first
 * checks that the needed client app is installed. It then picks the title, description and link
 * from a LiveShareResponse for each platform and hands a built ShareRequest to the share library.
 * shareWithImageSize adds a size suffix to the image URL before doing the same. The other methods
 * read and write the login platform id in the "login" and "login_old" preference files and the
 * start-of-live mirror flag in "liveStart", and every writer saves with commit().
 */
package com.ixdevex.uplive.live.chatroom;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdevex.pplive.AppConfig;
import com.ixdevex.share.IntentResultHelper;
import com.ixdevex.share.SharePlatform;
import com.ixdevex.share.ShareCallback;
import com.ixdevex.share.ShareRequest;
import com.ixdevex.uplive.base.BaseController;
import com.ixdevex.uplive.model.live.LiveShareResponse;
import com.ixdevex.uplive.util.ImageUrlUtils;

public class ShareHelper {

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final int STATUS_3 = 3;
    public static final int CODE_2012 = 2012;


    public static final int STATUS_4 = 4;

    public static final int STATUS_5 = 5;

    public static final int RESULT_1 = 1;
    public static final int RESULT_2 = 2;

    public static final int RESULT_6 = 6;
    public static final int RESULT_7 = 7;
    public static final int RESULT_8 = 8;
    public static final int CODE_1019_ALIAS = 1019;

    public static final int RESULT_9 = 9;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int OPTION_3 = 3;
    public static final int OPTION_4 = 4;
    public static final int CODE_8001 = 8001;

    public static final int CODE_3001 = 3001;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;

    public static final int CODE_1007 = 1007;

    public static final int CODE_3005 = 3005;

    public static final int CODE_4002 = 4002;

    public static final int CODE_1017 = 1017;

    public static final int CODE_1018 = 1018;


    public static final int CODE_1015 = 1015;

    public static final int CODE_1012 = 1012;

    public static final int CODE_1013 = 1013;

    public static final int CODE_1014 = 1014;
    public static final int CODE_1011 = 1011;
    public static final int CODE_3001_ALIAS = 3001;

    /**
     * The same key is used in both the "login" and "login_old" files, so the two files hold
     * parallel values that can drift apart.
     */
    public static final String KEY_LOGIN_PLATFORM = "login_platform";

    public static final String KEY_MIRROR_SWITCH = "mirror_switch";

    /**
     * Stored in the "liveStart" file; isLiveStartMirror reads it with a default of true.
     */
    public static final String KEY_LIVE_START_MIRROR = "live_start_mirror";


    public static final int CODE_1016 = 1016;

    public static final int CODE_3008 = 3008;

    public static final int CODE_1019 = 1019;
    public static final int CODE_1020 = 1020;
    public static final int CODE_1021 = 1021;
    public static final int CODE_1022 = 1022;
    public static final int CODE_1023 = 1023;
    public static final int CODE_1024 = 1024;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1026 = 1026;
    public static final int CODE_1027 = 1027;
    public static final int CODE_1028 = 1028;
    public static final int CODE_1029 = 1029;
    public static final int CODE_1030 = 1030;
    public static final int CODE_1031 = 1031;
    public static final int CODE_1032 = 1032;
    public static final int CODE_1033 = 1033;
    public static final int CODE_1034 = 1034;
    public static final int CODE_1035 = 1035;
    public static final int CODE_1036 = 1036;
    public static final int CODE_1037 = 1037;
    public static final int CODE_1038 = 1038;

    public static final int CODE_1039 = 1039;
    public static final int CODE_1040 = 1040;
    public static final int CODE_1041 = 1041;
    public static final int CODE_1042 = 1042;
    public static final int CODE_1043 = 1043;

    public static final int CODE_2001 = 2001;
    public static final int CODE_2002 = 2002;
    public static final int CODE_2003 = 2003;
    public static final int STATE_6 = 6;
    public static final int CODE_2004 = 2004;

    public static final int TYPE_8 = 8;
    public static final int TYPE_7 = 7;
    public static final int TYPE_6 = 6;
    public static final int TYPE_1 = 1;
    public static final int TYPE_0 = 0;
    public static final int CODE_2013 = 2013;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_20 = 20;
    public static final int TYPE_16 = 16;
    public static final int TYPE_33 = 33;
    public static final int TYPE_32 = 32;
    public static final int CODE_2011 = 2011;
    public static final int CODE_2010 = 2010;
    public static final int CODE_2009 = 2009;
    public static final int CODE_2008 = 2008;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int CODE_1002_ALIAS = 1002;
    public static final int CODE_1001_ALIAS = 1001;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_7 = 7;
    public static final int STATE_8 = 8;
    public static final int STATE_9 = 9;
    public static final int STATE_10 = 10;

    public static final int STATE_11 = 11;

    public static final int CODE_2006 = 2006;
    public static final int CODE_2007 = 2007;
    public static final int CODE_2005 = 2005;
    public static final int CODE_2005_ALIAS = 2005;

    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    public static final int CODE_3004 = 3004;

    /**
     * Set once at class initialization through String.valueOf, so it holds the text form of
     * AppConfig.APP_TAG as it was at that moment.
     */
    public static final String appTag = String.valueOf(AppConfig.APP_TAG);

    /**
     * Mutable static shared by every caller in the process; it starts false and keeps whatever the
     * last writer set.
     */
    public static boolean mirrorFlag = false;


    /**
     * Mutable static shared process-wide, starting at 0 until some caller assigns it.
     */
    public static long lastTime = 0;

    public static final int CODE_499 = 499;


    /**
     * Although this field is mutable, shareWithImageSize passes its own "_100_100" literal, so
     * reassigning this field does not change what that method appends.
     */
    public static String imageSizeSuffix = "_100_100";

    public static void shareToPlatform(BaseController baseController, SharePlatform platform, LiveShareResponse liveShareResponse, String imgUrl, ShareCallback callback) {
        // Choosing QQ or QZONE requires the QQ client to be installed; otherwise only a snackbar
        // is shown, nothing is shared and this method never invokes the callback.
        if ((SharePlatform.QQ == platform || SharePlatform.QZONE == platform) && !IntentResultHelper.isPlatformInstalled(baseController.getActivity(), SharePlatform.QQ)) {
            baseController.showLongSnackbarRes(com.ixdevex.uplive.zibo.R.string.live_qq_noinstall);
        } else if ((SharePlatform.WEIXIN == platform || (SharePlatform.WEIXIN_CIRCLE == platform)) && !IntentResultHelper.isPlatformInstalled(baseController.getActivity(), SharePlatform.WEIXIN)) {
            baseController.showLongSnackbarRes(com.ixdevex.uplive.zibo.R.string.live_weixin_noinstall);
        } else {
            // These defaults come from desc, title and url; the checks below override them per
            // platform before the request is built.
            String descStr = liveShareResponse.getDesc();
            String titleStr = liveShareResponse.getTitle();

            String url = liveShareResponse.getUrl();

            if (SharePlatform.FACEBOOK == platform) {
                url = liveShareResponse.getFacebookUrl();
            }

            // QQ and SINA take the response's content as the description instead of desc.
            if (SharePlatform.QQ == platform || SharePlatform.SINA == platform) {
                descStr = liveShareResponse.getContent();
            }
            // For example, with desc "A" and title "B", a WEIXIN_CIRCLE share gets title "A" and
            // description "A".
            if (SharePlatform.WEIXIN_CIRCLE == platform) {
                titleStr = liveShareResponse.getDesc();
            }

            ShareRequest request = null;
            // Facebook and LINE requests carry only getFacebookUrl() and the callback, with no
            // image, title or description; LINE uses the Facebook link too.
            if (SharePlatform.FACEBOOK == platform || SharePlatform.LINE == platform) {
                request = IntentResultHelper.create(baseController.getActivity()).setPlatform(platform).setUrl(liveShareResponse.getFacebookUrl()).setCallback(callback);
            } else {
                // TextUtils.isEmpty treats null and "" alike, so a missing title or description
                // falls back to the app_name string and neither is sent empty.
                request = IntentResultHelper.create(baseController.getActivity()).setPlatform(platform)
                        .setImageUrl(imgUrl)
                        .setTitle(TextUtils.isEmpty(titleStr) ? baseController.getStringById(com.ixdevex.uplive.zibo.R.string.app_name) : titleStr)
                        .setDescription(TextUtils.isEmpty(descStr) ? baseController.getStringById(com.ixdevex.uplive.zibo.R.string.app_name) : descStr)
                        .setCallback(callback);
                // SINA requests get no link, only the image, title and description (which here is
                // the content).
                if (SharePlatform.SINA != platform) {
                    request.setUrl(url);
                }
            }
            // Both branches assign request, so it is non-null whenever this line runs.
            request.share();
        }

    }

    /**
     * 根据size大小进行imgUrl的拼接
     */
    public static void shareWithImageSize(BaseController baseController, SharePlatform platform, LiveShareResponse liveShareResponse, String imgUrl, ShareCallback callback) {
        // The only change from shareToPlatform is the suffixed image URL, so the install checks
        // and per-platform field choices behave the same.
        shareToPlatform(baseController, platform, liveShareResponse, ImageUrlUtils.appendSizeSuffix(imgUrl, "_100_100"), callback);
    }


    public static void copyToClipboard(BaseController baseController, String url) {
        // The clipboard service is looked up through the controller's activity on each call.
        ClipboardManager mClipboardManager = (ClipboardManager) baseController.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cD = ClipData.newPlainText("text", url);
        // This replaces whatever primary clip was current; the clip carries the label "text" and
        // the given url as plain text.
        mClipboardManager.setPrimaryClip(cD);

    }


    /**
     * 保存登录平台，同时写入login和login_old
     */
    public static void saveLoginPlatform(Context context, int platformId) {
        // commit() blocks until the value is written to disk, and its boolean result is ignored
        // here.
        SharedPreferences preferences = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LOGIN_PLATFORM, platformId);
        editor.commit();
        // The second file is written after the first, so getLoginPlatform and getOldLoginPlatform
        // both return platformId afterwards.
        SharedPreferences preferences_old = context.getSharedPreferences("login_old", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor_old = preferences_old.edit();
        editor_old.putInt(KEY_LOGIN_PLATFORM, platformId);
        editor_old.commit();
    }

    /**
     * 保存登录平台，只写入login
     */
    public static void saveLoginPlatformLocal(Context context, int platformId) {
        // "login_old" is left untouched; for example, after saveLoginPlatform(ctx, 3) and then
        // saveLoginPlatformLocal(ctx, 5), getLoginPlatform gives 5 and getOldLoginPlatform still
        // gives 3.
        SharedPreferences preferences = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_LOGIN_PLATFORM, platformId);
        editor.commit();

    }


    /**
     * 读取login中保存的登录平台，默认0
     */
    public static int getLoginPlatform(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("login", Activity.MODE_PRIVATE);
        // Returns 0 until either save method has written the key to this file.
        return preferences.getInt(KEY_LOGIN_PLATFORM, 0);

    }


    /**
     * 开播时是否水平镜像，默认true
     */
    public static boolean isLiveStartMirror(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("liveStart", Activity.MODE_PRIVATE);
        // Mirroring counts as on until setLiveStartMirror(context, false) has been called at least
        // once.
        return preferences.getBoolean(KEY_LIVE_START_MIRROR, true);

    }

    /**
     * 设置直播间的镜像变量
     */
    public static void setLiveStartMirror(Context context, boolean isMirror) {
        SharedPreferences preferences = context.getSharedPreferences("liveStart", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_LIVE_START_MIRROR, isMirror);
        // commit() writes synchronously, so the value is on disk before this method returns.
        editor.commit();

    }


    /**
     * Reads "login_old", which only saveLoginPlatform updates; it returns 0 if that method has
     * never run.
     */
    public static int getOldLoginPlatform(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("login_old", Activity.MODE_PRIVATE);
        return preferences.getInt(KEY_LOGIN_PLATFORM, 0);

    }

}
