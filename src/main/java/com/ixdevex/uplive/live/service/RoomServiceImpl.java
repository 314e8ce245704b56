/*
 * Maps each RoomService call onto its ApiUrls address through the ApiRequest helpers, with no
 * state or logic of its own. The interface gives the anchor's calls the order createRoom,
 * startRoom, quitRoom, while enterRoom serves viewers and the admin calls act on a room from
 * outside.
 */
package com.ixdevex.uplive.live.service;

import android.content.Context;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.config.ApiUrls;
import com.ixdevex.uplive.init.api.request.ApiRequest;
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

public class RoomServiceImpl extends ApiRequest implements RoomService {

    public RoomServiceImpl(Context context) {
        super(context);
    }

    @Override
    public void createRoom(RoomAnchorCreate.Request request, ResponseCallback<RoomInfoModel> callback, ErrorCallback error) {
        // createRoom and enterRoom both answer a RoomInfoModel, so the anchor's and the viewer's
        // screens can set up a room from the same model.
        post(ApiUrls.getAnchorCreateUrl(), request, RoomInfoModel.class, callback, error);
    }

    @Override
    public void startRoom(RoomAnchorStart.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        post(ApiUrls.getAnchorStartUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void quitRoom(RoomAnchorQuit.Request request, ResponseCallback<RoomFinishModel> callback, ErrorCallback error) {
        // quitRoom, getRoomDisabled and getRoomConfig go through postModel, matching the
        // interface's note that they answer null on failure; the other calls use post.
        postModel(ApiUrls.getAnchorQuitUrl(), request, RoomFinishModel.class, callback, error);
    }

    @Override
    public void enterRoom(RoomNormalInto.Request request, ResponseCallback<RoomInfoModel> callback, ErrorCallback error) {
        post(ApiUrls.getNormalIntoUrl(), request, RoomInfoModel.class, callback, error);
    }

    @Override
    public void getRoomDisabled(RoomAnchorDisabledGet.Request request, ResponseCallback<RoomDisableReasonModel> callback, ErrorCallback error) {
        postModel(ApiUrls.getAnchorDisabledGetUrl(), request, RoomDisableReasonModel.class, callback, error);
    }

    @Override
    public void shutUp(RoomAdminShutup.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        // shutUp and disableAnchor need only the outcome of the answer, so they read it as a bare
        // ResponseBaseModel.
        post(ApiUrls.getRoomShutupUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void disableAnchor(RoomAdminDisabledAnchor.Request request, ResponseCallback<ResponseBaseModel> callback, ErrorCallback error) {
        post(ApiUrls.getRoomDisabledAnchorUrl(), request, ResponseBaseModel.class, callback, error);
    }

    @Override
    public void getRoomConfig(ResponseCallback<RoomConfigInfoModel> callback, ErrorCallback error) {
        // The room config takes no parameters, so the body is null.
        postModel(ApiUrls.getConfigInfoUrl(), null, RoomConfigInfoModel.class, callback, error);
    }
}
