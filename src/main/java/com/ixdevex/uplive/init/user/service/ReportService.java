package com.ixdevex.uplive.init.user.service;

import com.ixdevex.net.callback.ErrorCallback;
import com.ixdevex.net.callback.ResponseCallback;
import com.ixdevex.uplive.proto.ReportAdd;
import com.ixdevex.uplive.proto.ResultResponse;

/**
 * Reports a user to the service.
 */
public interface ReportService {

    /** Answers the result code of the report. */
    void report(ReportAdd.Request request, ResponseCallback<ResultResponse.Code> callback, ErrorCallback error);
}
