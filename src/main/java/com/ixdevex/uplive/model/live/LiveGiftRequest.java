package com.ixdevex.uplive.model.live;

import com.ixdevex.uplive.model.ResponseBaseModel;
import com.ixdevex.uplive.proto.MallGiftSend;
import com.ixdevex.uplive.proto.MallGiftSendResult;

/**
 * A paid send in a room, from the panel to the mall and back. type: 0 gift, 1 danmu, 2 to 4
 * danmu, chat and private chat to translate, 5 pokemon catch. request is what goes to the
 * mall, response its answer; sendRequest asks again for the result of the same transaction.
 */
public class LiveGiftRequest {
    private int type;
    /** Gift id of a send that has no GiftModel. */
    private int id;
    /** Gifts in a row (combo count). */
    private int num;
    private boolean canCombo;
    private GiftModel model;
    /** The text of a danmu or chat send. */
    private Object tag;
    private long singleTouid;
    private String singleToName;
    private MallGiftSend.Request request;
    private MallGiftSendResult.Request sendRequest;
    private Response response;

    public LiveGiftRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isCanCombo() {
        return canCombo;
    }

    public void setCanCombo(boolean canCombo) {
        this.canCombo = canCombo;
    }

    /**
     * Sets the gift and how many in a row; the combo flag follows the gift.
     */
    public void setGiftModel(GiftModel model, int num) {
        this.model = model;
        this.num = num;
        this.canCombo = model != null && model.isCanCombo();
    }

    public GiftModel getModel() {
        return model;
    }

    /**
     * Coins of this send: the price of its gift (0 without one).
     */
    public long getPrice() {
        return model == null ? 0 : model.getPrice();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public long getSingleTouid() {
        return singleTouid;
    }

    public void setSingleTouid(long singleTouid) {
        this.singleTouid = singleTouid;
    }

    public String getSingleToName() {
        return singleToName;
    }

    public void setSingleToName(String singleToName) {
        this.singleToName = singleToName;
    }

    public MallGiftSend.Request getRequest() {
        return request;
    }

    public void setRequest(MallGiftSend.Request request) {
        this.request = request;
    }

    public MallGiftSendResult.Request getSendRequest() {
        return sendRequest;
    }

    public void setSendRequest(MallGiftSendResult.Request sendRequest) {
        this.sendRequest = sendRequest;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    /**
     * Answer of the mall to a send: the new diamond balance and, for a chest, the gift it gave.
     */
    public static class Response extends ResponseBaseModel {
        private long diamond;
        private long receiveGiftId;

        public Response() {
        }

        public long getDiamond() {
            return diamond;
        }

        public void setDiamond(long diamond) {
            this.diamond = diamond;
        }

        public long getReceiveGiftId() {
            return receiveGiftId;
        }

        public void setReceiveGiftId(long receiveGiftId) {
            this.receiveGiftId = receiveGiftId;
        }
    }
}
