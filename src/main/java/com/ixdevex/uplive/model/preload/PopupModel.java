/*
 * xUtils entity for the popup table: each field maps to a column, and the no-argument constructor
 * with setters lets the library rebuild rows. The id comes from the server, not the database, so
 * saving the same promotion again targets the same row. type and showlocation are raw ints with no
 * meaning given in this class. Three image URLs hold the pictures for the popup, its small form
 * and the splash.
 */
package com.ixdevex.uplive.model.preload;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A promotion from the server: a popup, a splash ad or a room badge (showlocation), kept in the
 * database. type -1 marks one the user has closed. jumpUrl is a user id or a web URL.
 */
@Table(name = "popup")
public class PopupModel {
    /**
     * autoGen = false means the key must be set before saving, and two promotions with one id
     * cannot both be stored.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private long id;
    /**
     * The closed mark -1 shares this column with the server's type values, so once it is written
     * the server's value for that row is gone.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "showlocation")
    private int showlocation;
    @Column(name = "popupImageUrl")
    private String popupImageUrl;
    @Column(name = "popupSmallImageUrl")
    private String popupSmallImageUrl;
    @Column(name = "splashImageUrl")
    private String splashImageUrl;
    /**
     * Either form is stored as plain text, and nothing here records which one it is; the reader
     * must tell them apart.
     */
    @Column(name = "jumpUrl")
    private String jumpUrl;

    public PopupModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShowlocation() {
        return showlocation;
    }

    public void setShowlocation(int showlocation) {
        this.showlocation = showlocation;
    }

    public String getPopupImageUrl() {
        return popupImageUrl;
    }

    public void setPopupImageUrl(String popupImageUrl) {
        this.popupImageUrl = popupImageUrl;
    }

    public String getPopupSmallImageUrl() {
        return popupSmallImageUrl;
    }

    public void setPopupSmallImageUrl(String popupSmallImageUrl) {
        this.popupSmallImageUrl = popupSmallImageUrl;
    }

    public String getSplashImageUrl() {
        return splashImageUrl;
    }

    public void setSplashImageUrl(String splashImageUrl) {
        this.splashImageUrl = splashImageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
