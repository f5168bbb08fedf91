package com.esri.mo2.xml.aims.rr;

/**
 * Width and height in pixels, and the dpi, of the image a GET_IMAGE request asks for.
 */
public class ImageSizeElement {

    private int width;
    private int height;
    private int dpi;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }
}
