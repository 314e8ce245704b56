package com.ixdevex.uplive.model.live;

/**
 * A danmu or chat send (types 2 to 4 of LiveGiftRequest) whose text is translated before it
 * goes to the room.
 */
public class TranslateRequest {
    private int type;
    private String text;
    private long singleTouid;
    private String singleToName;
    private String translateResult;

    public TranslateRequest(LiveGiftRequest request) {
        this.type = request.getType();
        this.text = request.getTag() == null ? "" : request.getTag().toString();
        this.singleTouid = request.getSingleTouid();
        this.singleToName = request.getSingleToName();
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getSingleTouid() {
        return singleTouid;
    }

    public String getSingleToName() {
        return singleToName;
    }

    public void setTranslateResult(String translateResult) {
        this.translateResult = translateResult;
    }

    /**
     * The text to send: the typed text, followed on a new line by its translation when there
     * is one.
     */
    public String getTranslateShowStr() {
        if (translateResult == null || translateResult.trim().length() == 0) {
            return text;
        }
        return text + "\n" + translateResult;
    }
}
