package com.ixdevex.uplive.live.service;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.model.live.RoomConfigInfoModel;
import com.ixdevex.uplive.model.live.RoomDisableReasonModel;
import com.ixdevex.uplive.model.live.RoomFinishModel;
import com.ixdevex.uplive.model.live.RoomInfoModel;
import com.ixdevex.uplive.proto.RoomAdminDisabledAnchor;
import com.ixdevex.uplive.proto.RoomAdminShutup;
import com.ixdevex.uplive.proto.RoomAnchorCreate;
import com.ixdevex.uplive.proto.RoomAnchorDisabledGet;
import com.ixdevex.uplive.proto.RoomAnchorQuit;
import com.ixdevex.uplive.proto.RoomAnchorStart;
import com.ixdevex.uplive.proto.RoomNormalInto;

/**
 * Room requests: the anchor's room from creation to its end, entering a room, room admin.
 */
public interface RoomService {

    /** Opens the anchor's room (enable false and canLiveGrade when the user may not broadcast). */
    void createRoom(RoomAnchorCreate.Request request, ResponseCallback<RoomInfoModel> callback, ErrorCallback error);

    /** Puts the created room on the air with its title. */
    void startRoom(RoomAnchorStart.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** Ends the anchor's room; answers its totals, null on failure. */
    void quitRoom(RoomAnchorQuit.Request request, ResponseCallback<RoomFinishModel> callback, ErrorCallback error);

    /** A viewer enters a room on the air: what is needed to join its chat. */
    void enterRoom(RoomNormalInto.Request request, ResponseCallback<RoomInfoModel> callback, ErrorCallback error);

    /** Whether and how the room was stopped; null on failure. */
    void getRoomDisabled(RoomAnchorDisabledGet.Request request, ResponseCallback<RoomDisableReasonModel> callback, ErrorCallback error);

    void shutUp(RoomAdminShutup.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    void disableAnchor(RoomAdminDisabledAnchor.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error);

    /** What a room shows on entry (its notice); null on failure. */
    void getRoomConfig(ResponseCallback<RoomConfigInfoModel> callback, ErrorCallback error);
}
