package com.ixdevex.uplive.main.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.model.live.LiveListModel;

import java.util.List;

/**
 * The hot list as last loaded, kept on disk so that the next start shows it while the new one
 * loads.
 */
public class LiveCache {
    private static final String PREFS_NAME = "live_cache";
    private static final String KEY_HOT_LIST = "hot_list";

    /**
     * @return the list saved last, or null if none was saved
     */
    public static List<LiveListModel> getCachedList() {
        String text = UserSession.getPreferences(PREFS_NAME).getString(KEY_HOT_LIST, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        return JSON.parseArray(text, LiveListModel.class);
    }

    public static void saveList(List<LiveListModel> list) {
        UserSession.getPreferences(PREFS_NAME).edit().putString(KEY_HOT_LIST, JSON.toJSONString(list)).apply();
    }
}
