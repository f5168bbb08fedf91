package com.esri.mo2.map.img;

import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

/**
 * Reads an image file: first its header (size, pixel-to-map transform, projection), then its
 * pixels. Readers are registered as providers of this interface.
 */
public interface ImageReader {

    /** A new reader of the same kind. */
    public ImageReader createInstance();

    /** The file name extensions this reader reads, without the dot. */
    public String[] getListOfExtension();

    public void setFilename(String filename);

    /** Reads the header; false if the file cannot be read. */
    public boolean readHeader();

    /** The projection text of the file, or null. */
    public String getProjection();

    /** Maps pixel corners to map coordinates. */
    public AffineTransform getAffineTransform();

    public int getWidth();

    public int getHeight();

    public RenderedImage readImageBody();
}
