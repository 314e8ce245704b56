package com.ixdevex.uplive.model.live;

/**
 * A gift of the gift list. type tells how it is shown and sent (1, 2 and 6 to 9; 9 is a chest
 * that turns into another gift). checked is the selection in the gift panel.
 */
public class GiftModel {
    private int giftId;
    private String name;
    /** String resource id of the name. */
    private int nameId;
    private String smallUrl;
    private String bigUrl;
    private long price;
    private int type;
    private int experience;
    /** Whether the gift can be sent now. */
    private boolean onLined;
    private boolean checked;
    /** Whether the gift can be sent as a combo; some callers read the field. */
    public boolean canCombo;

    public GiftModel() {
    }

    /**
     * A local gift that only carries an id, such as the danmu "gift" 1000.
     */
    public GiftModel(int giftId, int type, long price, int experience, int nameId) {
        this.giftId = giftId;
        this.type = type;
        this.price = price;
        this.experience = experience;
        this.nameId = nameId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameId() {
        return nameId;
    }

    public void setNameId(int nameId) {
        this.nameId = nameId;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public boolean isOnLined() {
        return onLined;
    }

    public void setOnLined(boolean onLined) {
        this.onLined = onLined;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCanCombo() {
        return canCombo;
    }

    public void setCanCombo(boolean canCombo) {
        this.canCombo = canCombo;
    }

    /**
     * Toggles the selection.
     */
    public void onCheckSwitch() {
        checked = !checked;
    }
}
