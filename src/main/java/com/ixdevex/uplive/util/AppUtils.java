/*
 * Static helpers for the app. They cover screen and memory queries, location names read from a
 * JSON string, icon choice by status code, money and time formatting, weighted length limits for
 * text input, manifest meta-data reads, file logging and launcher shortcuts. The methods share no
 * mutable state, but some build on each other: writeLog stamps each line with timeToLongStamp, and
 * both input limiters measure text with getByteLength. Every location lookup reads the JSON fields
 * city, province and country in that order, then falls back to a country-code lookup, a default or
 * the localized unknown string.
 */
package com.ixdevex.uplive.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.log.Logger;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.config.AppConfig;
import com.ixdevex.uplive.init.splash.SplashActivity;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.zibo.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App常用工具类
 */
public class AppUtils {

    /**
     * Pixel width of the activity's default display, read into a fresh DisplayMetrics.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }


    /**
     * Same metrics read as getScreenWidth(Activity), returning the pixel height instead.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }



    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        // Counts as connected only when an active network exists and reports itself available;
        // with no active network the result stays false.
        if (manager.getActiveNetworkInfo() != null) {
            isConnected = manager.getActiveNetworkInfo().isAvailable();
        }
        return isConnected;
    }


    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Per-app heap limit in megabytes as reported by ActivityManager.
        return am.getMemoryClass();
    }






    @Deprecated
    public static String getLocationName(Context context,String nation){
        // Uses the first non-empty of city, province and country from the JSON in nation; an empty
        // nation, a JSON with none of them or a parse error all end in the localized unknown
        // string.
        String name = null;
        try{
        if(!TextUtils.isEmpty(nation)) {
            JSONObject json = JSON.parseObject(nation);
            if(json != null){
                if(!TextUtils.isEmpty(json.getString("city"))){
                    name = json.getString("city");
                }else if(!TextUtils.isEmpty(json.getString("province"))){
                    name = json.getString("province");
                }else if(!TextUtils.isEmpty(json.getString("country"))){
                    name = json.getString("country");
                }
            }
        }
        if(name == null) {
            name = context.getString(R.string.main_location_unknow);
        }
        }catch(Exception ex){
            name = context.getString(R.string.main_location_unknow);
        }
        return  name;
    }

    public static String getLocationName(Context context,String nation,String ipCountry) {
        // Same field order as the deprecated overload, but when no field yields a name, or the
        // JSON fails to parse, the name of the country coded by ipCountry is used through
        // lookupCountryName.
        String name = null;
        try{
            if(!TextUtils.isEmpty(nation)) {
                JSONObject json = JSON.parseObject(nation);
                if(json != null){
                    if(!TextUtils.isEmpty(json.getString("city"))){
                        name = json.getString("city");
                    }else if(!TextUtils.isEmpty(json.getString("province"))){
                        name = json.getString("province");
                    }else if(!TextUtils.isEmpty(json.getString("country"))){
                        name = json.getString("country");
                    }
                }
            }
            if(name == null) {
                name = lookupCountryName(ipCountry, context);
            }
        }catch(Exception ex){
            name = lookupCountryName(ipCountry, context);
        }
        return  name;
    }

    /**
     * 如果有地理位置，就显示地理位置，否则，显示默认地理位置，如果没有默认地理位置，就显示unknow
     */
    public static String getLocationNameOrDefault(Context context,String nation,String defaultNation) {
        // Starts from defaultNation so that it survives when nation is empty, unparsable or has no
        // usable field; only a found city, province or country replaces it.
        String name = defaultNation;
        try{
            if(!TextUtils.isEmpty(nation)) {
                JSONObject json = JSON.parseObject(nation);
                if(json != null){
                    if(!TextUtils.isEmpty(json.getString("city"))){
                        name = json.getString("city");
                    }else if(!TextUtils.isEmpty(json.getString("province"))){
                        name = json.getString("province");
                    }else if(!TextUtils.isEmpty(json.getString("country"))){
                        name = json.getString("country");
                    }
                }
            }
            // An empty or null default also lands here and becomes the unknown string.
            if(TextUtils.isEmpty(name)) {
                name =  context.getString(R.string.main_location_unknow);
            }
        }catch(Exception ex){
            // A parse failure is thrown before any field is read, so name still holds the default
            // here.
            if(TextUtils.isEmpty(name)){
                name =  context.getString(R.string.main_location_unknow);
            }
        }
        return  name;
    }

    // 根据国家缩写查国家名字
    private static String lookupCountryName(String countryCode, Context context) {

        String countryName;
        // Both an empty code and a code that CountryData.findCountry does not know yield the
        // localized unknown string.
        if (TextUtils.isEmpty(countryCode)) {
            countryName = context.getString(R.string.main_location_unknow);
            return countryName;
        }
        final CountryData.Country country = CountryData.findCountry(countryCode);
        countryName = (country == null) ? context.getString(R.string.main_location_unknow) : country.getName();

        return countryName;
    }

    public static void hideKeyboard(BaseActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without a focused view, because the keyboard is hidden from that view's
        // window token; HIDE_NOT_ALWAYS keeps a keyboard shown with SHOW_FORCED open.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getWindow() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    public static int getSexIcon(int sex) {
        // Only code 2 selects the woman icon; every other value, including 0, gets the man icon.
        return sex == 2 ? R.mipmap.live_sex_woman : R.mipmap.live_sex_man;
    }

    public static int getFollowIcon(int followstatus) {
        // Status 1 gives followed and 3 gives follow_exchange; 2 and any unlisted status keep the
        // follow_add default.
        int followbtn = R.mipmap.follow_add;
        if(followstatus == 1) {
            followbtn = R.mipmap.followed;
        }else if(followstatus == 2) {
            followbtn = R.mipmap.follow_add;
        }else if(followstatus == 3) {
            followbtn = R.mipmap.follow_exchange;
        }
        return followbtn;
    }

    public static String formatFloat(float f) {
        DecimalFormat df = new DecimalFormat("###.##");
        // Divides by 100 and prints at most two decimals with no trailing zeros, using the default
        // locale's symbols: 12345 gives 123.45 and 1200 gives 12.
        return  df.format(f/100.0);
    }

    public static String formatLong(long l) {
        // Same scaling as formatFloat, but pinned to English symbols so the decimal separator is a
        // dot whatever the device locale; 250 gives 2.5.
        DecimalFormat df = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.ENGLISH));
        return  df.format(l/100.0);
    }

    /** 时区偏移量(秒) */
    private static final int timeZoneOffsetSeconds = Calendar.getInstance().getTimeZone().getRawOffset() / 1000;

    /**
     * 设置程序语言
     */
    public static void setAppLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale oriLocale = Locale.getDefault();
        // On API 17 and later, setLocale is used only when switching from a non-Arabic default to
        // Arabic; every other case assigns the locale field directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!"ar".equalsIgnoreCase(oriLocale.getLanguage())
                    && "ar".equalsIgnoreCase(locale.getLanguage())) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Layout direction follows the new locale, so an Arabic locale turns layouts
            // right-to-left.
            configuration.setLayoutDirection(configuration.locale);
        }
        // Pushes the edited configuration back so later resource lookups through this Resources
        // use the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * 替换字符串
     */
    public static String replaceAllSubstring(String originStr, String replaceStr, String newStr) {
        if (originStr == null) {
            return null;
        }
        // Copies the text between matches and inserts newStr at each one: for "a-b-c" with "-" to
        // "+", the first match at 1 emits "a+", the loop finds 3 and emits "b+", then the tail "c"
        // is appended, giving "a+b+c". Text with no match comes back as the same instance.
        if (originStr.indexOf(replaceStr, 0) >= 0) {
            char[] strChars = originStr.toCharArray();
            char[] newCs = newStr.toCharArray();
            int substrLength = replaceStr.length();
            StringBuffer stringBuffer = new StringBuffer(strChars.length);

            int pos = originStr.indexOf(replaceStr, 0);
            stringBuffer.append(strChars, 0, pos).append(newCs);
            pos += substrLength;
            int subPos = 0;
            // A later match can never start at index 0, because pos is already past the first
            // match, so the > 0 test ends the loop only when indexOf returns -1.
            while ((subPos = originStr.indexOf(replaceStr, pos)) > 0) {
                stringBuffer.append(strChars, pos, subPos - pos).append(newCs);
                pos = subPos + substrLength;
            }
            stringBuffer.append(strChars, pos, strChars.length - pos);
            return stringBuffer.toString();
        }
        return originStr;
    }

    /**
     * 获取设备屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Falls back to 321 when there is no context or window manager; otherwise the default
        // display width in pixels.
        int width = 321;

        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                width = windowManager.getDefaultDisplay().getWidth();
            }
        }

        return width;
    }

    /**
     * 获取当前时间(秒)
     */
    public static int currentTimeSeconds() {
        // Whole seconds since the epoch, truncated by the integer division and narrowed to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 格式化时间
     *
     * @return String 格式：yyyy-MM-dd kk:mm:ss
     */
    public static String formatTime(long time) {
        Date dt = new Date(time);
        String str = "";
        // An exception while formatting is logged and leaves the empty string as the result.
        try {
            str = DateFormat.format("yyyy-MM-dd kk:mm:ss", dt).toString();
        } catch (Exception e) {
            Logger.log("returnNowTime excepiton:" + e.getMessage());
        }
        return str;
    }


    /**
     * 字符串是否超过5位
     */
    public static boolean isLengthOverFive(String s) {
        // A null string counts as not longer than five.
        return s != null && s.length() > 5;
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
        // Trims surrounding whitespace before copying; a null content leaves the clipboard
        // untouched.
        if (content != null) {
            cmb.setText(content.trim());
        }
    }


    /**
     * 字符串长度（单字节字符计1，其余计2）
     */
    public static int getByteLength(String str) {
        int res = 0;
        // Walks char by char: code points up to 255 add 1 and any other adds 2, so "ab中" weighs 4.
        // A surrogate pair is visited twice, once as the full code point and once as its low half,
        // so one emoji adds 4. str must not be null.
        for (int i = 0; i < str.length(); i++) {
            int c = Character.codePointAt(str, i);
            if (c >= 0 && c <= 255) {
                res++;
            } else {
                res += 2;
            }
        }
        return res;
    }

    /**
     * 设置输入框只能输入aimLen个byte（即最好支持中文）。
     *
     * @param etInput input框
     * @param s       改变后的文本
     * @param aimLen  限制长度
     * @return 返回true表示需要修改setText.
     */
    public static boolean limitInputLength(EditText etInput, Editable s, int aimLen) {
        // Edits the live Editable s in place: when its weight from getByteLength exceeds aimLen,
        // text ending at the cursor is deleted and written back with setTextKeepState so the
        // selection survives.
        boolean isEdit = false;
        int start = etInput.getSelectionStart();
        int end = etInput.getSelectionEnd();
        int realLen = s.toString().length();
        String str = s.toString();
        int realAbsLen = getByteLength(str);
        Logger.log("start=" + start + ",end=" + end + ",realLen=" + realLen + ",realAbsLen=" + realAbsLen + ",aimLen=" + aimLen + ",str=" + str);
        if (realAbsLen > aimLen) {
            int absValue = realAbsLen - aimLen;
            try {
                // An overshoot above 2 searches for a cut point: for aimLen 10 and 14 ASCII chars
                // with the cursor at the end, middleX starts at 5, climbs to 10 where the prefix
                // weighs 10, the extra ++ makes 11, and 14 - 11 = 3 chars before the cursor are
                // deleted, leaving 11.
                if (absValue > 2) {
                    int middleX = aimLen / 2;
                    while (getByteLength(str.substring(0, middleX)) < aimLen) {
                        middleX++;
                    }
                    middleX++;
                    if (middleX > realLen) {
                        middleX = realLen;
                    }
                    // If the cut point equals the full length and nothing is selected, the delete
                    // range would be empty, so it backs off by one to remove at least one
                    // character.
                    middleX = (start == end && realLen == middleX) ? middleX - 1 : middleX;
                    s.delete(start - (realLen - middleX), end);
                    isEdit = true;
                } else {
                    // An overshoot of 1 or 2 removes just the character before the cursor,
                    // together with any selection.
                    s.delete(start - 1, end);
                    isEdit = true;
                }
            } catch (Exception e) {

            }
            // Runs even when the delete threw and was swallowed, so the EditText is reset to s in
            // either case.
            etInput.setTextKeepState(s);
        }
        return isEdit;
    }

    /**
     * 字符串限制UTF长度
     */
    public static String truncateToByteLength(String str, int aimLen) {
        // Works on an Editable copy so the delete arithmetic of limitInputLength can run with
        // the cursor at the end of the text.
        Editable s = Editable.Factory.getInstance().newEditable(str);
        int end = s.length();
        str = s.toString();
        int realAbsLen = getByteLength(str);
        int realLen = s.toString().length();
        Logger.log("start=0" + ",end=" + end + ",realLen=" + realLen + ",realAbsLen=" + realAbsLen + ",aimLen=" + aimLen + ",str=" + str);
        // Same cut-point search as limitInputLength, with the cursor fixed at the end, so
        // characters are always removed from the tail.
        if (realAbsLen > aimLen) {
            int absValue = realAbsLen - aimLen;
            try {
                if (absValue > 2) {
                    int middleX = aimLen / 2;
                    while (getByteLength(str.substring(0, middleX)) < aimLen) {
                        middleX++;
                    }
                    middleX++;
                    if (middleX > realLen) {
                        middleX = realLen;
                    }
                    // With no selection to consider, the back-off applies whenever the cut point
                    // reaches the full length.
                    middleX = (realLen == middleX) ? middleX - 1 : middleX;
                    s.delete(end - (realLen - middleX), end);
                } else {
                    // An overshoot of 1 or 2 drops only the last character.
                    s.delete(end - 1, end);
                }
            } catch (Exception e) {

            }
            // Reassigned only when truncation ran; text within the limit, or a failed delete,
            // returns the text as it was.
            str = s.toString();
        }
        return str;
    }


    /**
     * 根据Key从配置文件中获取对应的值
     */
    public static String getChannelFromMeta(Context context, String str) {
        // The "yzl" default is also kept when the package lookup fails or the key's value is
        // empty.
        String value = "yzl";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null, which isEmpty catches.
            Object meta = appInfo.metaData.get(str);
            // Any non-null value becomes text by concatenation, so an integer meta-data value
            // comes back as its decimal string.
            value = meta == null ? null : "" + meta;

            if (TextUtils.isEmpty(value)) {
                value = "yzl";
            }

            Logger.log("channel", value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 根据Key从配置文件中获取对应的值
     */
    public static String getChannelCodeFromMeta(Context context, String str) {
        String channelCode = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Concatenation turns a missing key into the literal text "null" rather than the empty
            // default, and numbers into decimal strings.
            channelCode = "" + appInfo.metaData.get(str);

            Logger.log("channelCode", channelCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelCode;
    }


    /**
     * 获取SDCARD根路径
     */
    public static String getStorageRootPath(Context context) {
        // Prefers the external storage root when it is mounted and non-null; otherwise the app's
        // private cache directory.
        return isExternalStorageMounted() && Environment.getExternalStorageDirectory() != null ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : context.getCacheDir().getAbsolutePath();
    }


    /**
     * 检查外部存储是否挂载
     */
    public static boolean isExternalStorageMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /**
     * 获取包名后面的辅助标示
     */
    public static String getPackageSuffix(Context mContext) {
        try {
            String pkgName = mContext.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                // Keeps the last segment together with its dot, so "com.example.live" gives
                // ".live". A name with no dot makes lastIndexOf return -1, substring throws, and
                // the catch falls through to the ".pengpeng" default.
                pkgName = pkgName.substring(pkgName.lastIndexOf("."));
                return pkgName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ".pengpeng";
    }

    /**
     * 保留一位小数的格式化
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * 判断指定路径的文件是否存在
     */
    public static boolean fileExists(String path) {
        // A null path counts as absent instead of being passed to File.
        if (path == null) return false;

        File file = new File(path);
        return file.exists();
    }

    /**
     * 将时间转换为长整型时间(yyyyMMddkkmmss) Long类型，即yyyy年MM月dd日kk时mm分ss秒转换为yyyyMMddkkmmss对应的Long类型
     *
     * @return long
     */
    public static long timeToLongStamp(long time) {
        // Formats the millis as yyyyMMddkkmmss digits and parses them as one long, so the year
        // fills the leading four digits and each later field two. A formatting or parse failure
        // returns the input millis unchanged.
        Date dt = new Date(time);
        long str = time;
        try {
            String xx = DateFormat.format("yyyyMMddkkmmss", dt)
                    .toString();
            str = Long.parseLong(xx);
        } catch (Exception e) {
            Logger.log("return1970_to_Time excepiton:" + e.getMessage());
        }
        return str;
    }

    /**
     * 判断LIST是否为空
     */
    public static boolean isListEmpty(List<?> objs) {
        // Both null and an empty list count as empty.
        return objs == null || objs.size() == 0;
    }

    /**
     * 判断LIST是否不为空
     */
    public static boolean isListNotEmpty(List<?> objs) {
        return !isListEmpty(objs);
    }

    /**
     * 判断app是否运行在后台
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground;
        // Looks only at the single top task: the app counts as backgrounded when that task's top
        // activity belongs to another package, and an empty task list counts as foreground.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (!runningTaskInfos.isEmpty()) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            isInBackground = !topActivity.getPackageName().equals(context.getPackageName());
        } else {
            isInBackground = false;
        }
        return isInBackground;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param activity the activity
     * @return the display width
     */
    public static int getDisplayWidth(Activity activity) {
        // Reads the same metrics as getScreenWidth(Activity) and returns the pixel width.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param activity the activity
     * @return the display height
     */
    public static int getDisplayHeight(Activity activity) {
        // Reads the same metrics as getScreenHeight(Activity) and returns the pixel height.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Write errorLog to txt.
     */
    public static void writeLog(String errorStr) {
        // Writes nothing unless Logger.logEnabled is set and the message is non-null.
        if (!Logger.logEnabled || errorStr == null) {
            return;
        }

        // A fresh Throwable's stack holds this method at index 0, so indexes 1 to 3 are its caller
        // and the two frames above it, each rendered as simple class name plus line number.
        StackTraceElement[] elements = (new Throwable()).getStackTrace();
        StringBuffer buffer = new StringBuffer();
        long currTime = System.currentTimeMillis();
        // Each line starts with the bracketed yyyyMMddkkmmss stamp from timeToLongStamp, followed
        // directly by the message and a newline.
        buffer.append("[").append(timeToLongStamp(currTime)).append("]");
        if (elements.length > 3) {
            // 调用栈信息单独拼接，不写入日志
            StringBuffer traceBuffer = new StringBuffer();
            traceBuffer.append(errorStr).append("<--");
            traceBuffer.append(elements[1].getClassName().split("\\.")[elements[1].getClassName().split("\\.").length - 1] + "第" + elements[1].getLineNumber()).append("行<--");
            traceBuffer.append(elements[2].getClassName().split("\\.")[elements[2].getClassName().split("\\.").length - 1] + "第" + elements[2].getLineNumber()).append("行<--");
            traceBuffer.append(elements[3].getClassName().split("\\.")[elements[3].getClassName().split("\\.").length - 1] + "第" + elements[3].getLineNumber()).append("行");
        }
        buffer.append(errorStr).append("\n");
        try {
            // Opened in append mode under AppConfig.rootDir, so lines accumulate across calls; the
            // file is reopened and closed for every line.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(AppConfig.rootDir + "/uplive.log", true), "UTF-8"));
            out.write(buffer.toString());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addShortcut(Context context){
        // Returns early when a launcher already lists a shortcut titled with the app name.
        if(hasLauncherShortcut(context))
            return;
        // The shortcut opens SplashActivity as a launcher entry, starting a new task or resetting
        // an existing one.
        Intent shortcut = new Intent(
                "android.intent.action.MAIN");
        shortcut.setClass(context,
                SplashActivity.class);
        shortcut.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcut.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        Intent broadcast = new Intent();
        broadcast.putExtra(
                "android.intent.extra.shortcut.INTENT",
                shortcut);
        broadcast.putExtra(
                "android.intent.extra.shortcut.NAME",
                context.getResources().getString(R.string.app_name));
        Parcelable iconResource = android.content.Intent.ShortcutIconResource
                .fromContext(context.getApplicationContext(),
                        com.ixdevex.uplive.zibo.R.mipmap.ic_launcher);
        broadcast.putExtra(
                "android.intent.extra.shortcut.ICON_RESOURCE",
                iconResource);
        // With duplicate set to false, the launcher is asked not to add a second copy.
        broadcast.putExtra("duplicate",false);
        // The same broadcast goes out first as uninstall and then as install, so a shortcut that
        // the favorites query missed is removed before the new one is added.
        broadcast.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(broadcast);
        broadcast.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(broadcast);
    }

    /** 是否安装了快捷方式 */
    private static boolean hasLauncherShortcut(Context context) {
        // Tries the stock, launcher2 and Google launcher favorites providers in that order and
        // uses the first that returns a cursor; when none answers, the shortcut counts as absent.
        Cursor c = queryLauncherFavorites(context,
                "content://com.android.launcher.settings/favorites?notify=true");
        if (c == null) {
            c = queryLauncherFavorites(context,
                    "content://com.android.launcher2.settings/favorites?notify=true");
        }
        if (c == null) {
            c = queryLauncherFavorites(context,
                    "content://com.google.android.launcher.settings/favorites?notify=true");
        }
        if (c == null) {
            return false;
        }
        // Any row whose title equals the app name counts, and the cursor is closed before
        // returning.
        int count = c.getCount();
        c.close();
        return count > 0;
    }

    private static Cursor queryLauncherFavorites(Context context, String path) {
        Cursor c = null;
        try {
            // A provider that is missing or refuses access either throws or returns null; both
            // reach the caller as null so it can try the next URI.
            c = context.getContentResolver()
                    .query(Uri.parse(path),
                            new String[] { "title", "iconResource" },
                            "title=?",
                            new String[] { context.getString(R.string.app_name) },
                            null);
        } catch (Exception e) {
            // do nothing
        }
        return c;
    }
}
