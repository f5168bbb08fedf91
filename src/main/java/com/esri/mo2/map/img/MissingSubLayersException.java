package com.esri.mo2.map.img;

/**
 * Thrown when an image layer source has no sub-layers.
 */
public class MissingSubLayersException extends Exception {

    public MissingSubLayersException() {
        super();
    }
}
