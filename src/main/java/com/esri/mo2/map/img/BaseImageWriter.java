/*
 * Binds a javax.imageio format name to a writer. Each instance carries the format, its
 * description, its file extensions and whether the format keeps alpha, and createInstance copies
 * those four values into a fresh writer. exportImage converts the image if needed, hands it to
 * ImageIO and closes the stream whether or not the write works.
 */
package com.esri.mo2.map.img;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes one image format through javax.imageio. Formats without an alpha channel get the image
 * flattened onto white first. The nested classes are the registered formats.
 */
public class BaseImageWriter implements ImageWriter {

    private final String format;
    private final String description;
    private final String[] extensions;
    private final boolean alpha;

    protected BaseImageWriter(String format, String description, String[] extensions, boolean alpha) {
        this.format = format;
        this.description = description;
        this.extensions = extensions;
        this.alpha = alpha;
    }

    public ImageWriter createInstance() {
        return new BaseImageWriter(format, description, extensions, alpha);
    }

    public String[] getListOfExtension() {
        // Returns a copy, so a caller who changes the array does not change the extensions this
        // writer reports.
        return extensions.clone();
    }

    public String getDescription() {
        return description;
    }

    public void exportImage(OutputStream out, BufferedImage image) throws IOException {
        try {
            BufferedImage img = image;
            // An image with alpha bound for a format without it, such as JPEG or BMP here, is
            // redrawn onto an opaque RGB image with white under its transparent pixels.
            if (!alpha && image.getColorModel().hasAlpha()) {
                img = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = img.createGraphics();
                g.drawImage(image, 0, 0, Color.white, null);
                g.dispose();
            }
            // ImageIO.write returns false when no installed writer handles the format, and that
            // case becomes an IOException.
            if (!ImageIO.write(img, format, out)) {
                throw new IOException("no writer for " + format);
            }
        } finally {
            out.close();
        }
    }

    public static class Png extends BaseImageWriter {
        public Png() { super("png", "PNG image", new String[] {"png"}, true); }
    }

    public static class Jpeg extends BaseImageWriter {
        public Jpeg() { super("jpeg", "JPEG image", new String[] {"jpg", "jpeg"}, false); }
    }

    public static class Bmp extends BaseImageWriter {
        public Bmp() { super("bmp", "BMP image", new String[] {"bmp"}, false); }
    }

    public static class Gif extends BaseImageWriter {
        public Gif() { super("gif", "GIF image", new String[] {"gif"}, true); }
    }
}
