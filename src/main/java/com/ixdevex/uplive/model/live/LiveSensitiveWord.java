package com.ixdevex.uplive.model.live;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A word that chat input must not contain, synced from the server into the database.
 */
@Table(name = "live_sensitive_word")
public class LiveSensitiveWord {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "word")
    private String word;

    public LiveSensitiveWord() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
