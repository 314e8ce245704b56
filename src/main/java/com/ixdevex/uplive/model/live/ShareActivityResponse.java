package com.ixdevex.uplive.model.live;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Answer of the share reward request: the diamonds granted.
 */
public class ShareActivityResponse extends ResponseBaseModel {
    private long diamond;

    public ShareActivityResponse() {
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }
}
