/*
 * Carries the update-check answer as four strings and two int flags, and holds no comparison
 * logic. versionCode is text, so comparing it as a String puts "1.10.0" before "1.9.0", because
 * '1' sorts before '9' at the third character. Parts must be compared as numbers to order
 * versions.
 */
package com.ixdevex.uplive.model.user;

import com.ixdevex.uplive.model.ResponseBaseModel;

/**
 * Answer of the update check: the newest version ("x.y.z"), its texts and download URL.
 */
public class UpdateVersionModel extends ResponseBaseModel {
    private String versionCode;
    private String versionTitle;
    private String versionDescription;
    private String url;
    /**
     * forceUpdate and forceUpdateAnyway are two separate ints, both 0 until set. This class never
     * combines them, so what the pair means together is decided where they are read.
     */
    private int forceUpdate;
    private int forceUpdateAnyway;

    public UpdateVersionModel() {
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitle = versionTitle;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getForceUpdateAnyway() {
        return forceUpdateAnyway;
    }

    public void setForceUpdateAnyway(int forceUpdateAnyway) {
        this.forceUpdateAnyway = forceUpdateAnyway;
    }
}
