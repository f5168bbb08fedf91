/*
 * Stands in for javax.media.jai.PlanarImage of the Java Advanced Imaging library (no registry
 * serves its jar): a RenderedImage whose pixels are read one at a time, in tiles, through java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public abstract class PlanarImage implements RenderedImage {

    static final int TILE = 256;

    int minX, minY, width, height;
    ColorModel colorModel = ColorModel.getRGBdefault();

    PlanarImage(int minX, int minY, int width, int height) {
        this.minX = minX;
        this.minY = minY;
        this.width = Math.max(width, 1);
        this.height = Math.max(height, 1);
    }

    /** The pixel at (x, y) as non-premultiplied ARGB. */
    abstract int argb(int x, int y);

    /** The first band's sample at (x, y). */
    int sample(int x, int y) {
        return (argb(x, y) >> 16) & 0xff;
    }

    boolean inside(int x, int y) {
        return x >= minX && y >= minY && x < minX + width && y < minY + height;
    }

    /** Wraps any rendered image, keeping its own colour model and pixels. */
    public static PlanarImage wrapRenderedImage(RenderedImage image) {
        if (image instanceof PlanarImage) {
            return (PlanarImage) image;
        }
        return new Wrapped(image);
    }

    /** Releases the image; pixels are computed on demand and hold nothing to free. */
    public void dispose() {
    }

    /**
     * Always null here, where a JAI image returns the sources it was made from, such as the
     * operands of a RenderedOp.
     */
    public Vector getSources() { return null; }

    public Object getProperty(String name) { return java.awt.Image.UndefinedProperty; }

    public String[] getPropertyNames() { return null; }

    public ColorModel getColorModel() { return colorModel; }

    public SampleModel getSampleModel() {
        return colorModel.createCompatibleSampleModel(getTileWidth(), getTileHeight());
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getMinX() { return minX; }

    public int getMinY() { return minY; }

    public int getNumXTiles() { return (width + getTileWidth() - 1) / getTileWidth(); }

    public int getNumYTiles() { return (height + getTileHeight() - 1) / getTileHeight(); }

    public int getMinTileX() { return 0; }

    public int getMinTileY() { return 0; }

    public int getTileWidth() { return Math.min(TILE, width); }

    public int getTileHeight() { return Math.min(TILE, height); }

    public int getTileGridXOffset() { return minX; }

    public int getTileGridYOffset() { return minY; }

    public Raster getTile(int tileX, int tileY) {
        WritableRaster r = Raster.createWritableRaster(getSampleModel(),
                new Point(minX + tileX * getTileWidth(), minY + tileY * getTileHeight()));
        return copyData(r);
    }

    public Raster getData() {
        return getData(new Rectangle(minX, minY, width, height));
    }

    public Raster getData(Rectangle rect) {
        WritableRaster r = colorModel.createCompatibleWritableRaster(rect.width, rect.height)
                .createWritableTranslatedChild(rect.x, rect.y);
        return copyData(r);
    }

    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            raster = colorModel.createCompatibleWritableRaster(width, height)
                    .createWritableTranslatedChild(minX, minY);
        }
        Rectangle r = raster.getBounds().intersection(new Rectangle(minX, minY, width, height));
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                raster.setDataElements(x, y, colorModel.getDataElements(argb(x, y), null));
            }
        }
        return raster;
    }

    /** A rendered image from elsewhere, read through a BufferedImage of its own colour model. */
    static final class Wrapped extends PlanarImage {
        private final BufferedImage image;

        Wrapped(RenderedImage src) {
            super(src.getMinX(), src.getMinY(), src.getWidth(), src.getHeight());
            if (src instanceof BufferedImage) {
                image = (BufferedImage) src;
            } else {
                ColorModel cm = src.getColorModel();
                // An image that is not a BufferedImage has its pixels copied here, where JAI's
                // wrapper reads the source image in place.
                WritableRaster r = src.copyData(null).createWritableTranslatedChild(0, 0);
                image = new BufferedImage(cm, r, cm.isAlphaPremultiplied(), null);
            }
            colorModel = image.getColorModel();
        }

        int argb(int x, int y) {
            return image.getRGB(x - minX, y - minY);
        }

        int sample(int x, int y) {
            return image.getRaster().getSample(x - minX, y - minY, 0);
        }

        public SampleModel getSampleModel() { return image.getSampleModel(); }

        public int getTileWidth() { return width; }

        public int getTileHeight() { return height; }

        public Raster getTile(int tileX, int tileY) {
            return image.getRaster().createTranslatedChild(minX, minY);
        }

        public Raster getData(Rectangle rect) {
            return image.getData(new Rectangle(rect.x - minX, rect.y - minY, rect.width, rect.height))
                    .createTranslatedChild(rect.x, rect.y);
        }
    }
}
