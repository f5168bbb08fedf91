package com.esri.mo2.map.img;

/**
 * Thrown when an image could not be retrieved.
 */
public class ImageRetrievalException extends Exception {

    public ImageRetrievalException() {
        super();
    }

    public ImageRetrievalException(String message) {
        super(message);
    }
}
