package com.ixdevex.uplive.model.live;

/**
 * A banner of the live feed: an image and the target it jumps to (a user id or a URL).
 */
public class BannerModel {
    private String images;
    private String jump;

    public BannerModel() {
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }
}
