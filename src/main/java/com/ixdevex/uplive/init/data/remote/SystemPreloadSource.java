package com.ixdevex.uplive.init.data.remote;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.model.preload.PopupModel;
import com.ixdevex.uplive.model.preload.SystemPreloadModel;
import com.ixdevex.uplive.proto.SystemPreload;

import java.util.List;

/**
 * Data the app loads from the service at start: the host address map and the promotions.
 */
public interface SystemPreloadSource {

    /**
     * The host address map newer than request.lastTime (no IPs when nothing changed); a new map is
     * kept in the database. Null on failure.
     */
    void requestPreload(SystemPreload.Request request, ResponseCallback<SystemPreloadModel> callback, ErrorCallback error);

    /**
     * The promotions (splash ad, feed popup, room badge) as kept in the user's database: new ones
     * are added, stored ones keep their state (type -1 once closed). Null on failure.
     */
    void requestPopups(ResponseCallback<List<PopupModel>> callback, ErrorCallback error);

    /**
     * The signed-in user's room settings: the entry texts and chat limits by grade (also applied
     * to LiveLevelConfig), the announcements and the translation languages, kept in the user's
     * database in place of the ones kept before.
     */
    void requestSystemConfig();
}
