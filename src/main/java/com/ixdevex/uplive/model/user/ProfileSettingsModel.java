/*
 * Holds two on/off settings as plain ints with getters and setters. Both read 0, which is off,
 * until a setter or the answer sets them.
 */
package com.ixdevex.uplive.model.user;

/**
 * Settings of the user kept on the server (1 = on).
 */
public class ProfileSettingsModel {
    private int push;
    private int showHighLevelText;

    public ProfileSettingsModel() {
    }

    public int getPush() {
        return push;
    }

    public void setPush(int push) {
        this.push = push;
    }

    public int getShowHighLevelText() {
        return showHighLevelText;
    }

    public void setShowHighLevelText(int showHighLevelText) {
        this.showHighLevelText = showHighLevelText;
    }
}
