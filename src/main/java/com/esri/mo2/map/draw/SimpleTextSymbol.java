package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.DisplayManager;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.lbl.LabelEngine;
import com.esri.mo2.util.MessageCentre;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * A symbol that represents how a text string should be displayed in cartographic
 * representation (the purpose of this class can be considered very similar to that of
 * its superclass <code>BaseTextSymbol</code>).<p>It has rich symbol properties includes
 * font, color, outline, shadow, glow, block out, transparency, antialiasing, etc.
 * For more generic information on symbology, refer to interface <code>Symbol</code>.</p>
 *
 * @see BaseTextSymbol Symbol
 * @see Renderer
 */

public class SimpleTextSymbol extends BaseTextSymbol {

    /**
     * A value set field showing the text label is shown center.
     */
    public static final int ALIGNMENT_CENTER = 0;
    /**
     * A value set field showing the text label is shown on left.
     */
    public static final int ALIGNMENT_LEFT = 1;
    /**
     * A value set field showing the text label is shown on right.
     */
    public static final int ALIGNMENT_RIGHT = 2;
    /**
     * A value set field showing the text label is shown on bottom.
     */
    public static final int ALIGNMENT_BOTTOM = 3;
    /**
     * A value set field showing the text label is shown on top.
     */
    public static final int ALIGNMENT_TOP = 4;
    /**
     * Both defaults are centre alignment, so a new symbol draws its text on the anchor point.
     */
    private static final int DEFAULT_HALIGNMENT = ALIGNMENT_CENTER;
    private static final int DEFAULT_VALIGNMENT = ALIGNMENT_CENTER;
    /**
     * A default value for label interval in pixel units between the anchor point and
     * label border.
     *
     * @see #setInterval(double)
     */
    public static final double DEFAULT_INTERVAL = 0.0;
    /**
     * A default value indicating the way the string is printed when newline character
     * ('\n') occurs.
     *
     * @see #setPrintMode(int)
     */
    public static final int DEFAULT_PRINTMODE = 0;
    /**
     * Interval is in pixels; draw divides it by the graphics scale before adding it to the anchor.
     */
    private double interval = DEFAULT_INTERVAL;
    /**
     * Read only in prepare; draw uses the string it is handed as is.
     */
    private int printMode = DEFAULT_PRINTMODE;
    private int hAlignment = DEFAULT_HALIGNMENT;

    private int vAlignment = DEFAULT_VALIGNMENT;

    /**
     * Creates a new simple text symbol object.
     */
    public SimpleTextSymbol() {
    }

    /**
     * Hands the label over to the label engine of the renderer's layer, prior to the
     * actual drawing process. Nothing is added for an empty label.
     *
     * @param label  the label string.
     * @param geom   feature geometry.
     * @param transf transformation object.
     * @see LabelEngine
     */
    public void prepare(String label, FeatureGeometry geom, Transform transf) {
        // The label is converted for the print mode before it is measured. The emptiness check
        // applies to the converted string, so a label that converts to "" is never added.
        String newLabel = BaseFontSymbol.stringToNewMode(label, printMode, 0);
        if (newLabel.length() != 0) {
            // Measured with effects, so the label engine reserves room for the outline, shadow and
            // glow as well as the glyphs.
            Dimension textSize = getSizeTextWithEffect(newLabel);
            // Any missing link from renderer to label engine skips the label without an error.
            try {
                Renderer rnd = getRenderer();
                if (rnd != null) {
                    Layer ly = rnd.getLayer();
                    if (ly != null) {
                        Layerset lset = ly.getLayerset();
                        if (lset != null) {
                            DisplayManager dpyMan = lset.getDisplayManager();
                            if (dpyMan != null) {
                                LabelEngine le = dpyMan.getLabelEngine();
                                if (le != null) {
                                    le.add(textSize, geom, this, newLabel);
                                }
                            }
                        }
                    }
                }
            } catch (NullPointerException npEx) {
                // A null deeper in the chain is logged here rather than thrown, so one bad label
                // does not stop preparation of the others.
                MessageCentre.get().log(this, npEx);
            }
        }
    }

    /**
     * Draws a string in the display, placed according to the horizontal and vertical
     * alignment and the interval of this symbol.
     *
     * @param str  the string to draw.
     * @param x    x position on the screen.
     * @param y    y position on the screen.
     * @param ang  angle in radians.
     * @param g2   the Graphics2D object.
     * @param geom feature geometry.
     */
    public void draw(String str, double x, double y, double ang, Graphics2D g2, FeatureGeometry geom) {

        // Read once, so the whole call follows one mode even if the flag changes meanwhile.
        boolean oldMode = BaseSymbol.strictMode;

        // The composite is set to SrcOver again on every return path below.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) (getTransparency())));

        if (this.getAntialiasing()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        Dimension effectSize = getSizeTextWithEffect(str);
        double effectWidth = effectSize.getWidth();
        double effectHeight = effectSize.getHeight();

        // Pixel amounts are converted to user units by the current scale. For example, an interval
        // of 4 with scaleX 2 gives interWidth 2.
        double scaleX = g2.getTransform().getScaleX();
        double scaleY = g2.getTransform().getScaleY();
        double interWidth = interval / scaleX;
        double interHeight = interval / scaleY;

        double stX = x;
        double stY = y;

        // Text that is centred both ways and rotated is drawn on the anchor with no offset. In
        // strict mode it reaches the final draw at x, y, which gives the same placement.
        if ((hAlignment == ALIGNMENT_CENTER) && (vAlignment == ALIGNMENT_CENTER) && (ang != 0.0)) {
            if (!oldMode) {
                drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                g2.setComposite(AlphaComposite.SrcOver);
                return;
            }

            stX = x;
            stY = y;
        } else {
            // Half the effect size, in user units. The offset from the anchor is interval plus
            // this half, so the label's near edge sits one interval from the anchor. For example,
            // width 40 px, scale 2 and interval 4 give 2 + 10 = 12 units.
            effectWidth = effectWidth / 2;
            effectWidth = effectWidth / scaleX;
            effectHeight = effectHeight / 2;
            effectHeight = effectHeight / scaleY;

            // Any value other than LEFT or RIGHT is treated as centre.
            switch (hAlignment) {
                case ALIGNMENT_RIGHT:
                    stX = x + interWidth + effectWidth;
                    // Strict mode drops the horizontal offset.
                    if (oldMode) {
                        stX = x;
                    }

                    break;
                case ALIGNMENT_LEFT:
                    stX = x - interWidth - effectWidth;
                    if (oldMode) {
                        stX = x;
                    }

                    break;
                case ALIGNMENT_CENTER:
                default:
                    stX = x;
            }

            switch (vAlignment) {
                case ALIGNMENT_CENTER:
                    stY = y;
                    // Vertical centre draws at once with the horizontal offset already applied.
                    drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                    g2.setComposite(AlphaComposite.SrcOver);
                    return;
                case ALIGNMENT_TOP:
                    stY = y - interHeight - effectHeight;
                    if (!oldMode) {
                        drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                        g2.setComposite(AlphaComposite.SrcOver);
                        return;
                    }

                    // Strict mode drops the vertical offset.
                    stY = y;
                    drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                    g2.setComposite(AlphaComposite.SrcOver);
                    return;
                case ALIGNMENT_BOTTOM:
                    stY = y + interHeight + effectHeight;
                    if (!oldMode) {
                        drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                        g2.setComposite(AlphaComposite.SrcOver);
                        return;
                    }
                    stY = y;
                    drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                    g2.setComposite(AlphaComposite.SrcOver);
                    return;
                // An unknown vertical alignment falls through to the final draw at y, the same as
                // centre.
                default:
                    stY = y;
            }
        }

        drawTextWithEffect(g2, str, stX, stY, ang, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
        g2.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Sets the distance between the anchor point and the label border.
     *
     * @param d the label interval.
     * @see #getInterval()
     */
    public void setInterval(double d) {
        // Stored without a range check.
        interval = d;
    }

    /**
     * Gets the distance between the anchor point and the label border.
     *
     * @return the label interval.
     * @see #setInterval(double)
     */
    public double getInterval() {
        return interval;
    }

    /**
     * Sets the printing mode which indicates newline character('\n') in the label
     * string.
     *
     * @param mode print mode.
     * @see #getPrintMode()
     */
    public void setPrintMode(int mode) {
        printMode = mode;
    }

    /**
     * Gets the printing mode which indicates newline character('\n') in the label string.
     *
     * @return print mode.
     * @see #setPrintMode(int)
     */
    public int getPrintMode() {
        return printMode;
    }

    /**
     * Sets the horizontal alignment of this <code>SimpleTextSymbol</code>.
     *
     * @param align type of alignment.
     * @see #getHAlignment()
     */
    public void setHAlignment(int align) {
        // Not validated; draw treats unknown values as centre.
        hAlignment = align;
    }

    /**
     * Gets the horizontal alignment of this <code>SimpleTextSymbol</code>.
     *
     * @return the horizontal alignment.
     * @see #setHAlignment(int)
     */
    public int getHAlignment() {
        return hAlignment;
    }

    /**
     * Sets the vertical alignment of this <code>SimpleTextSymbol</code>.
     *
     * @param align type of alignment.
     * @see #getVAlignment()
     */
    public void setVAlignment(int align) {
        // Not validated; draw treats unknown values as centre.
        vAlignment = align;
    }

    /**
     * Gets the vertical alignment of this <code>SimpleTextSymbol</code>.
     *
     * @return the vertical alignment.
     * @see #setVAlignment(int)
     */
    public int getVAlignment() {
        return vAlignment;
    }
}
