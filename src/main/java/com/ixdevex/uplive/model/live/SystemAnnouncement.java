/*
 * Database entity for xUtils: the annotations map each field to a column of system_announcement.
 * The no-argument constructor and setters let the library fill the objects it reads.
 */
package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The announcement shown as the first line of every room chat, with an optional link.
 */
@Table(name = "system_announcement")
public class SystemAnnouncement {
    /**
     * autoGen = true makes the database assign the id on insert, so a new announcement need not
     * set it.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "content")
    private String content;
    @Column(name = "url")
    private String url;

    public SystemAnnouncement() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
}
