package com.ixdevex.uplive.model.live;

/**
 * The gift of a combo ("lian fa") banner.
 */
public class GiftLianFaModel {
    private GiftModel giftModel;

    public GiftLianFaModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }
}
