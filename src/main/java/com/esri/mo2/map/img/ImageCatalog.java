package com.esri.mo2.map.img;

/**
 * An image class made of several images, known under a preferred name.
 */
public interface ImageCatalog extends ImageClass {

    public String getPreferredName();
}
