package com.ixdevex.uplive.model.user;

/**
 * A picture of the gallery: its file path and the album (fileName) it is in. count is the
 * number of pictures when the model stands for the album.
 */
public class PhotoModel {
    private String path;
    private String fileName;
    private int count;

    public PhotoModel() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
