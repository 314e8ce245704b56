/*
 * Loads start-up data from the service and keeps it in xUtils databases. The host map is saved
 * with the database from UserSession.getDbConfig(). Room settings and promotions go to the
 * signed-in user's database from getDbManager(userId). requestSystemConfig has no callback: its
 * only results are the stored tables and the grade lists passed to LiveLevelConfig. The popup path
 * merges the service's list with stored rows, so state kept on the device wins over the service's
 * copy.
 */
package com.ixdevex.uplive.init.data.remote;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ixdevex.log.Logger;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.config.UserSession;
import com.ixdevex.uplive.init.api.request.ApiRequest;
import com.ixdevex.uplive.live.LiveLevelConfig;
import com.ixdevex.uplive.model.live.RoomChatLimitByLevel;
import com.ixdevex.uplive.model.live.RoomEnterTextByLevel;
import com.ixdevex.uplive.model.live.SystemAnnouncement;
import com.ixdevex.uplive.model.live.TargitLanguage;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.model.preload.SystemPreloadModel;
import com.ixdevex.uplive.proto.SystemPreload;
import com.ixdevex.uplive.util.AppUtils;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

import java.util.ArrayList;
import java.util.List;

public class SystemPreloadSourceImpl extends ApiRequest implements SystemPreloadSource {

    public SystemPreloadSourceImpl(Context context) {
        super(context);
    }

    @Override
    public void requestPreload(SystemPreload.Request request, final ResponseCallback<SystemPreloadModel> callback,
                               ErrorCallback error) {
        postJson(ApiUrls.getSystemPreloadUrl(), request, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // A failed answer stores nothing, so the map saved by an earlier start stays in
                // place.
                if (!isSuccess(json)) {
                    callback.onResponse(null);
                    return;
                }
                SystemPreloadModel model = json.toJavaObject(SystemPreloadModel.class);
                // When the answer has no IPs, the stored row is left as it is and the model is
                // still handed back.
                if (AppUtils.isListNotEmpty(model.getIps())) {
                    // The stored row keeps the whole answer as text; the next start reads its IPs
                    // from there when the service has nothing newer.
                    model.setText(json.toJSONString());
                    try {
                        DbManager db = UserSession.getDb(UserSession.getDbConfig());
                        // Delete then save keeps at most one preload row. If save throws after the
                        // delete, no row is left; the exception is only logged.
                        db.delete(SystemPreloadModel.class);
                        db.save(model);
                    } catch (DbException e) {
                        Logger.logException(e);
                    }
                }
                // The caller gets the model whether or not it was stored.
                callback.onResponse(model);
            }
        }, error);
    }

    @Override
    public void requestSystemConfig() {
        // No request body and a null error callback, so a network failure ends here silently.
        postJson(ApiUrls.getSystemConfigUrl(), null, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                DbManager db = UserSession.getDbManager(UserSession.getUserId());
                // Without a user database nothing is stored and LiveLevelConfig keeps its earlier
                // values.
                if (!isSuccess(json) || db == null) {
                    return;
                }
                // A missing key gives an empty list, so that table is cleared and left empty.
                List<RoomEnterTextByLevel> enterTexts = rows(json, "enterTexts", RoomEnterTextByLevel.class);
                List<RoomChatLimitByLevel> chatLimits = rows(json, "chatLimits", RoomChatLimitByLevel.class);
                try {
                    // Each table is cleared and refilled in turn. An exception stops the remaining
                    // steps: tables already replaced stay replaced, and LiveLevelConfig is not
                    // updated.
                    db.delete(RoomEnterTextByLevel.class);
                    db.save(enterTexts);
                    db.delete(RoomChatLimitByLevel.class);
                    db.save(chatLimits);
                    db.delete(SystemAnnouncement.class);
                    db.save(rows(json, "announcements", SystemAnnouncement.class));
                    db.delete(TargitLanguage.class);
                    db.save(rows(json, "languages", TargitLanguage.class));
                    // As the room reads them: entry texts by grade descending, limits ascending.
                    LiveLevelConfig.getInstance().setLevelConfigs(
                            db.selector(RoomEnterTextByLevel.class).orderBy("level", true).findAll(),
                            db.selector(RoomChatLimitByLevel.class).orderBy("level").findAll());
                } catch (DbException e) {
                    Logger.logException(e);
                }
            }
        }, null);
    }

    /**
     * Missing or null key gives an empty ArrayList, never null, so db.save always gets a list.
     */
    private static <T> List<T> rows(JSONObject json, String key, Class<T> type) {
        return json.getJSONArray(key) == null ? new ArrayList<T>() : json.getJSONArray(key).toJavaList(type);
    }

    @Override
    public void requestPopups(final ResponseCallback<List<PopupModel>> callback, ErrorCallback error) {
        // postList passes null for any failed answer and an empty list when "list" is missing.
        postList(ApiUrls.getPopUpUrl(), null, "list", PopupModel.class, new ResponseCallback<List<PopupModel>>() {
            @Override
            public void onResponse(List<PopupModel> popups) {
                if (popups == null) {
                    callback.onResponse(null);
                    return;
                }
                // Without a user database the popups come back as the service sent them, with no
                // stored state.
                DbManager db = UserSession.getDbManager(UserSession.getUserId());
                if (db == null) {
                    callback.onResponse(popups);
                    return;
                }
                List<PopupModel> kept = new ArrayList<>();
                try {
                    for (PopupModel popup : popups) {
                        // A stored row wins over the service's copy, so a popup closed earlier
                        // (type -1) stays closed. A new id is saved once and returned as sent.
                        PopupModel stored = db.findById(PopupModel.class, popup.getId());
                        if (stored == null) {
                            db.save(popup);
                            stored = popup;
                        }
                        // Order follows the service's list.
                        kept.add(stored);
                    }
                } catch (DbException e) {
                    Logger.logException(e);
                    // On a database error the whole list falls back to the service's copies,
                    // dropping any stored state already matched.
                    kept = popups;
                }
                callback.onResponse(kept);
            }
        }, error);
    }
}
