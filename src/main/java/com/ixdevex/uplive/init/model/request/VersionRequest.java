package com.ixdevex.uplive.init.model.request;

import com.google.protobuf.MessageLite;
import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.model.user.UpdateVersionModel;

/**
 * Asks the service for the newest version of the app.
 */
public interface VersionRequest {

    /**
     * @param request the request body, null for none
     */
    void checkVersion(MessageLite request, ResponseCallback<UpdateVersionModel> callback, ErrorCallback error);
}
