package com.ixdevex.uplive.model.live;

/**
 * A system line of the room chat, with an optional link.
 */
public class SystemHint {
    private String content;
    private String url;

    public SystemHint(String content) {
        this.content = content;
    }

    public SystemHint(String content, String url) {
        this.content = content;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
