/*
 * Database entity for xUtils whose key is the language code. The no-argument constructor serves
 * the library when it reads rows; the two-argument one builds a complete row in code.
 */
package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A language that chat can be translated into: its code (zh, en...) and its display name.
 */
@Table(name = "targit_language")
public class TargitLanguage {
    /**
     * autoGen = false means the key is the code itself: it must be set before saving, and one code
     * holds at most one row.
     */
    @Column(name = "language", isId = true, autoGen = false)
    private String language;
    @Column(name = "content")
    private String content;

    public TargitLanguage() {
    }

    public TargitLanguage(String language, String content) {
        this.language = language;
        this.content = content;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
