package com.ixdevex.uplive.model.live;

import com.ixdevex.share.SharePlatform;
import java.util.List;

/**
 * Answer of the share request of a room: the texts and links to share, and whether sharing
 * to one of the listed channels earns a reward.
 */
public class LiveShareResponse {
    private String title;
    private String desc;
    private String content;
    private String url;
    private String facebookUrl;
    /** 1 when the share task (reward) is open. */
    private int ifOpenShareTask;
    /** Channels for which the share task counts. */
    private List<SharePlatform> channels;

    public LiveShareResponse() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public int getIfOpenShareTask() {
        return ifOpenShareTask;
    }

    public void setIfOpenShareTask(int ifOpenShareTask) {
        this.ifOpenShareTask = ifOpenShareTask;
    }

    public List<SharePlatform> getChannels() {
        return channels;
    }

    public void setChannels(List<SharePlatform> channels) {
        this.channels = channels;
    }
}
