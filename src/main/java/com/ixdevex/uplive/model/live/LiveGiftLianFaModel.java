package com.ixdevex.uplive.model.live;

import com.ixdevex.garuda.chatroom.protobuf.GarudaMessage;

/**
 * A running gift combo ("lian fa") of one user: the gift and how many were sent in a row.
 */
public class LiveGiftLianFaModel {
    private long uid;
    private GiftLianFaModel giftModel;
    private int lianfaNum;
    private GarudaMessage.UserInfo userInfo;

    public LiveGiftLianFaModel(long uid, GiftLianFaModel giftModel, int lianfaNum) {
        this.uid = uid;
        this.giftModel = giftModel;
        this.lianfaNum = lianfaNum;
    }

    public long getUid() {
        return uid;
    }

    public GiftLianFaModel getGiftModel() {
        return giftModel;
    }

    public int getLianfaNum() {
        return lianfaNum;
    }

    public GarudaMessage.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GarudaMessage.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Counts one more gift of the combo.
     */
    public void lianAdd() {
        lianfaNum++;
    }

    /**
     * Whether the other combo is the same user sending the same gift.
     */
    public boolean isSameGift(LiveGiftLianFaModel other) {
        return other != null && uid == other.uid
                && giftModel != null && other.giftModel != null
                && giftModel.getGiftModel() != null && other.giftModel.getGiftModel() != null
                && giftModel.getGiftModel().getGiftId() == other.giftModel.getGiftModel().getGiftId();
    }
}
