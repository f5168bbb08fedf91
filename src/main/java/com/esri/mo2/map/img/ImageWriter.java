package com.esri.mo2.map.img;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image in one file format. Writers are registered as providers of this interface.
 */
public interface ImageWriter {

    /** A new writer of the same kind. */
    public ImageWriter createInstance();

    /** The file name extensions of the format, without the dot. */
    public String[] getListOfExtension();

    public String getDescription();

    /** Writes the image to the stream and closes it. */
    public void exportImage(OutputStream out, BufferedImage image) throws IOException;
}
