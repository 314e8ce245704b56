package com.ixdevex.uplive.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixdevex.uplive.base.BaseActivity;
import com.ixdevex.uplive.selectcountry.CountryData;
import com.ixdevex.uplive.zibo.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils extends AppUtils2 {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }


    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }



    /**
     * Returns true only when there is an active network and it reports itself available. With no
     * active network, it returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (manager.getActiveNetworkInfo() != null) {
            isConnected = manager.getActiveNetworkInfo().isAvailable();
        }
        return isConnected;
    }


    public static int getMemoryClass(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        int memery = am.getMemoryClass();
        return memery;
    }






    @Deprecated
    public static String getLocationName(Context context,String nation){
        // Reads a JSON location string and returns the first non-empty field of city, province and
        // country. Empty input, missing fields or unparsable JSON all give the unknown-location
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

    /**
     * Uses the same city, province, country order as above. Otherwise it falls back to the country
     * name for ipCountry, which itself falls back to the unknown-location string.
     */
    public static String getLocationName(Context context,String nation,String ipCountry) {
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
        // Starts from defaultNation, so JSON without any of the three fields keeps the default. An
        // empty default becomes the unknown-location string, and this also applies when parsing
        // throws.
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
            if(TextUtils.isEmpty(name)) {
                name =  context.getString(R.string.main_location_unknow);
            }
        }catch(Exception ex){
            if(TextUtils.isEmpty(name)){
                name =  context.getString(R.string.main_location_unknow);
            }
        }
        return  name;
    }

    // 根据国家缩写查国家名字
    private static String lookupCountryName(String countryCode, Context context) {

        String countryName;
        if (TextUtils.isEmpty(countryCode)) {
            countryName = context.getString(R.string.main_location_unknow);
            return countryName;
        }
        // A code not found in CountryData gives the unknown-location string.
        final CountryData.Country country = CountryData.findCountry(countryCode);
        countryName = (country == null) ? context.getString(R.string.main_location_unknow) : country.getName();

        return countryName;
    }

    public static void hideKeyboard(BaseActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, because the window token comes from the focused
        // view.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            if (activity.getWindow() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    public static int getSexIcon(int sex) {
        // Only 2 maps to the female icon. Every other value gets the male icon.
        return sex == 2 ? R.mipmap.live_sex_woman : R.mipmap.live_sex_man;
    }

    public static int getFollowIcon(int followstatus) {
        // 1 shows followed and 3 shows the exchange icon. 2 and any other value show the add icon.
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
        // The value is in hundredths and trailing zeros are dropped, so 12345 gives "123.45", 150
        // gives "1.5" and 200 gives "2". Symbols follow the default locale, so the separator may
        // be a comma.
        DecimalFormat df = new DecimalFormat("###.##");
        return  df.format(f/100.0);
    }

    public static String formatLong(long l) {
        // Same scaling as formatFloat, but English symbols make the separator always a dot: 12345
        // gives "123.45" and 1000 gives "10".
        DecimalFormat df = new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.ENGLISH));
        return  df.format(l/100.0);
    }
}
