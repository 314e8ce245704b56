package com.ixdevex.uplive.model;

import com.ixdevex.uplive.proto.ResultResponse;

/**
 * Base of the JSON answers of the app's API: every answer carries a result code. Some callers
 * read the public field, others the getter; both give the same value.
 */
public class ResponseBaseModel {
    public ResultResponse.Code code;

    public ResponseBaseModel() {
    }

    public ResultResponse.Code getCode() {
        return code;
    }

    public void setCode(ResultResponse.Code code) {
        this.code = code;
    }
}
