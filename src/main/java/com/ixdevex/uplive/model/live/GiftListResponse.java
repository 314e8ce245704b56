package com.ixdevex.uplive.model.live;

import com.ixdevex.uplive.model.ResponseBaseModel;
import java.util.List;

/**
 * Answer of the gift list request: the gifts that can be sent in a room.
 */
public class GiftListResponse extends ResponseBaseModel {
    private List<GiftModel> giftModels;

    public GiftListResponse() {
    }

    public List<GiftModel> getGiftModels() {
        return giftModels;
    }

    public void setGiftModels(List<GiftModel> giftModels) {
        this.giftModels = giftModels;
    }
}
