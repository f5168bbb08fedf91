package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.util.FloatingPointCompare;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.JLabel;

/**
 * <code>BaseSymbol</code> provides common services needed by the {@link
 * Symbol Symbol} implementations.
 */
public abstract class BaseSymbol implements Symbol, Cloneable {

    /**
     * Default transparency setting.
     */
    public static final double DEFAULT_TRANSPARENCY = 1.0;

    /**
     * Default antialiasing setting.
     */
    public static final boolean DEFAULT_ANTIALIASING = false;

    private double  transparency  = DEFAULT_TRANSPARENCY;

    private boolean antialiasing  = DEFAULT_ANTIALIASING;

    private Renderer renderer = null;

    /**
     * getMaximumSymbolSize() returns this instance itself, so a caller that modifies it changes
     * this symbol's value.
     */
    private Dimension maximumSymbolSize = new Dimension(0, 0);

    /**
     * Switch read by the drawing classes of this package; off by default.
     * When set, loops skip their first bound check and several early
     * returns are not taken.
     */
    static public boolean strictMode = false;

    /**
     * Switch read by the renderers and legend classes of this package; off by default. When off,
     * swatch drawing stops after the first matching symbol type.
     */
    static public boolean flowFlag = false;

    /** Switch read by the shape classes of this package; off by default. */
    static public boolean loopFlag = false;

    /** Switch read by GeometryShape; off by default. */
    static public boolean controlFlag = false;

    /** 
     * The number of fields used in this Symbol. 
     * The default value is 0;
     */
    public int getFieldCount() {
        return 0;
    }

    /** 
     *Returns the name of the field at the specified index. 
     * @param index an int value
     * @return a String value which is the field name
     */
    public String getFieldName(int index) {
        return null;
    }

    /**
     * Clones this <code>Symbol</code>.
     * 
     * @return a clone of this <code>Symbol</code>.
     * @see Symbol
     */
    public Object clone() {
        // The copy is shallow: the renderer and the maximum-size Dimension are shared with the
        // original.
        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e) {
            // Do nothing. Object.clone() never fails.
        }
        return clone;
    }

    /**
     * Calculates the centroid of the ring of the specified polygon with the
     * largest absolute area and stores it in the given array.
     * 
     * @param polygon
     *            a <code>BasePolygon</code> value
     * @param ary
     *            indicates an array of {x,y} to receive the result
     */
    public void CalcCentroid(BasePolygon polygon, double[] ary) {
        // Each ring is fanned into triangles from its first point. A0tmp is twice the signed
        // triangle area, and the centroid is sum(A0tmp*vertex sum)/(3*sum A0tmp). Example: square
        // (0,0),(2,0),(2,2),(0,2) gives A=8, xtmp=24, ytmp=24, so the centroid is (1,1). Ring
        // orientation cancels out.
        double x0, y0, x, y;
        double A = 0;
        double atmp, xtmp, ytmp, A0tmp;
        double max_a = 0.0;
        PointCollection pcoll;
        double[] xary, yary;
        boolean strictMode = BaseSymbol.strictMode;
        for (int i = 0; (strictMode && i == 0) || (i < polygon.size()); i++) {
            A = xtmp = ytmp = 0;
            pcoll = polygon.getRing(i).getPoints();
            xary = pcoll.getX();
            yary = pcoll.getY();
            x0 = xary[0];
            y0 = yary[0];

            for (int j = 1; (strictMode && j == 1) || (j < pcoll.size() - 1); j++) {
                x = xary[j];
                y = yary[j];

                A0tmp = (x - x0) * (yary[j + 1] - y0) - ((xary[j + 1] - x0) * (y - y0));

                xtmp += (A0tmp) * (x0 + x + xary[j + 1]);
                ytmp += (A0tmp) * (y0 + y + yary[j + 1]);
                A += A0tmp;
            }
            x0 = xtmp / (A * 3);
            y0 = ytmp / (A * 3);
            atmp = Math.abs(A);

            // Only a strictly larger absolute area replaces the result, so ties keep the earlier
            // ring. A zero-area ring (NaN centroid) is never written. If every ring has zero area,
            // ary is left untouched.
            if (max_a < atmp) {
                ary[0] = x0;
                ary[1] = y0;
                max_a = atmp;
            }
        }
    }

    /**
     * Sets the <code>Renderer</code> to be used with the
     * <code>Symbol</code>. It is up to the <code>Renderer</code>
     * implementation to decide what to do with this value (or if it will
     * use it at all).
     * <p>
     * 
     * @param renderer
     *            a <code>Renderer</code> value.
     * @see Renderer
     */
    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Returns the <code>Renderer</code> that was previously set on this
     * <code>Symbol</code>.
     * <p>
     * 
     * @return the <code>Symbol Renderer</code> that was previously set on
     *         this <code>Symbol</code>.
     * @see Renderer
     */
    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Sets the transparency for this <code>Symbol</code>. The default is
     * 100% opaque (1.0). This implementation ensures that the transparency
     * value range is [0.0..1.0]. If the transparency value is more than
     * 1.0, it is set to 1.0, and if it is less than 0.0, it is set to 0.0.
     * 
     * @param transparency
     *            a <code>double</code> value (must be between 0.0 (100%
     *            transparent) and 1.0 (no transparency))
     * @see #getTransparency
     */
    public void setTransparency(double transparency) {
        // A NaN fails both comparisons and is stored as is.
        if (transparency < 0.0) {
            transparency = 0.0;
        }
        if (transparency > 1.0) {
            transparency = 1.0;
        }
        this.transparency = transparency;
    }

    /**
     * Returns the previously set transparency, defaulting to
     * DEFAULT_TRANSPARENCY if not previously set.
     * 
     * @return the previously set transparency value between 0.0 (100%
     *         transparent) and 1.0 (no transparency)
     * @see #setTransparency
     */
    public double getTransparency() {
        return transparency;
    }

    /**
     * Returns true if the symbol has transparency.
     * 
     * @return <i>true</i> if the symbol has transparency, otherwise
     *         <i>false</i>.
     */
    public boolean hasTransparency() {
        // Compared with FloatingPointCompare rather than !=.
        return FloatingPointCompare.ne(getTransparency(), 1.0);
    }

    /**
     * Sets whether to use antialiasing. The default value is "off"
     * (false).
     * 
     * @param antialiasing
     *            a <code>boolean</code> <i>true</i> (antialiasing) or
     *            <i>false</i> (not antialiasing).
     * @see #getAntialiasing
     */
    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * Returns whether the symbol uses antialiasing. The default value is
     * false.
     * 
     * @return a <code>boolean</code> <i>true</i> or <i>false</i> if
     *          antialiasing is on or off.
     * @see #setAntialiasing
     */
    public boolean getAntialiasing() {
        return antialiasing;
    }

    /**
     * Returns the maximum symbol size in pixels. This implementation
     * returns a {@link Dimension Dimension} of zero width and height.
     * 
     * @return The maximum <code>Dimension</code> of the symbol.
     */
    public Dimension getMaximumSymbolSize() {
        return maximumSymbolSize;
    }

    /**
     * @param image
     * @return a filtered Image
     */
    protected Image filterTransparentImage(Image image) {
        // Waits until the filtered image is fully produced, so callers get loaded pixels. The
        // JLabel only serves as the tracker's component. Any exception, including an interruption,
        // ends the wait silently, and the image is returned in whatever state it is.
        FilteredImageSource imageSource = new FilteredImageSource(image.getSource(),
                new TransparentWhiteFilter(this));
        Image filteredImage = Toolkit.getDefaultToolkit().createImage(imageSource);
        MediaTracker tracker = new MediaTracker(new JLabel());
        try {
            tracker.addImage(filteredImage, 0);
            tracker.waitForID(0);
        } catch (Exception ex) {
        }
        return filteredImage;
    }
    /**
     * @param image
     * @return a filtered Image
     */
    protected Image filterShadowImage(Image image) {
        FilteredImageSource imageSource = new FilteredImageSource(image.getSource(),
                new ShadowFilter(this));
        Image filteredImage = Toolkit.getDefaultToolkit().createImage(imageSource);
        MediaTracker tracker = new MediaTracker(new JLabel());
        try {
            tracker.addImage(filteredImage, 0);
            tracker.waitForID(0);
        } catch (Exception ex) {
        }
        return filteredImage;
    }
    /**
     * Change the Graphics2D Affine transform of 'g' to an identity
     * @param g the Graphics2D
     * @return the original AffineTransform set in 'g'
     */
    protected AffineTransform switchTransform(Graphics2D g ) {
        // The caller must restore the returned transform when done drawing.
        AffineTransform transform = g.getTransform();
        g.setTransform( new AffineTransform() );
        return transform;
    }

    private static class TransparentWhiteFilter extends RGBImageFilter {

        public TransparentWhiteFilter(BaseSymbol symbol) {
            super();
            // Allowed because the output depends only on the colour value, not on x or y, so
            // filtering a palette gives the same result.
            canFilterIndexColorModel = true;
        }

        /**
         * Alpha is ignored in the test: a white pixel of any alpha becomes fully transparent.
         */
        public int filterRGB(int x, int y, int rgb) {
            // make white transparent.
            if ((rgb & 0xFFFFFF) == 0xFFFFFF) {
                rgb = 0x00000000;
            }
            return rgb;
        }

    }
    private static class ShadowFilter extends RGBImageFilter {

        public ShadowFilter(BaseSymbol symbol) {
            super();
            canFilterIndexColorModel = true;
        }

        /**
         * Every non-white pixel, even a fully transparent one, becomes the same dark gray with
         * alpha 0x60 of 0xFF.
         */
        public int filterRGB(int x, int y, int rgb) {
            if ((rgb & 0xFFFFFF) == 0xFFFFFF) {
                // white transparent.
                rgb = 0x00000000;
            } else {
                // everything else a semi-transparent dark gray
                rgb = 0x60323232;
            }
            return rgb;
        }
    }
}
