package com.solnofen.dganefip.anefip2;

/**
 * A CV model offered for download: its preview image, its title and its document's file name.
 */
public class CvModel {
    private int imageResource;
    private String title;
    private String fileName;

    public CvModel(int imageResource, String title, String fileName) {
        this.imageResource = imageResource;
        this.title = title;
        this.fileName = fileName;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return fileName;
    }
}
