package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * A symbol that represents a point as an single character rendered with a TrueType font
 * (the purpose of this class can be considered very similar to that of its superclass
 * <code>BaseFontSymbol</code>).<p>It has rich symbol properties to
 * complete the drawings to the display, that includes an angle and a font, color and
 * so on. The <code>TrueTypeMarkerSymbol</code> class expects a single character as a
 * String object. For more generic information on symbology, refer to interface
 * <code>Symbol</code>.</p>
 *
 * @see BaseFontSymbol Symbol
 */

public class TrueTypeMarkerSymbol extends BaseFontSymbol {

    /**
     * Rotate method: geographical.
     */
    public static final int ROTATEMETHOD_GEOGRAPHIC = 0;
    /**
     * Rotate method: arithmatic.
     */
    public static final int ROTATEMETHOD_ARITHMETIC = 1;
    /**
     * Rotate method: modified arithmatic.
     */
    public static final int ROTATEMETHOD_MOD_ARITHMETIC = 2;
    /**
     * Rotate method: modified arithmatic.
     */
    public static final int DEFAULT_ROTATEMETHOD = ROTATEMETHOD_MOD_ARITHMETIC;

    /**
     * A default value of angle, which is 0 in radians.
     *
     * @see #setAngle(double)
     */
    public static final double DEFAULT_ANGLE = 0.0;
    /**
     * A default value of angle field, which is "" in string.
     *
     * @see #getAngleField()
     * @see #setAngleField(String)
     */
    public static final String DEFAULT_ANGLEFIELD = "";

    /**
     * A default charater in string.
     *
     * @see #setCharacter(String)
     */
    public static final String DEFAULT_TEXT = "a";
    /**
     * A default value indicating whether there are any overlapping among symbols.
     *
     * @see #setOverlap(boolean)
     */
    public static final boolean DEFAULT_OVERLAP = true;
    /**
     * A default value indicating whether the marker's anchor point is at geometric
     * centroid.
     *
     * @see #setUseCentroid(boolean)
     */
    public static final boolean DEFAULT_USECENTROID = false;

    /**
     * A default value indicating whether a fixed angle has been set.
     *
     * @see #setAngle(double)
     */
    public static final boolean DEFAULT_ANGLEPRESENT = false;
    /**
     * Kept in radians; setAngle and getAngle convert from and to degrees.
     */
    private double angle = DEFAULT_ANGLE;
    private String character = DEFAULT_TEXT;

    private boolean overlap = DEFAULT_OVERLAP;
    private boolean useCentroid = DEFAULT_USECENTROID;
    private String angleField = DEFAULT_ANGLEFIELD;
    /**
     * Set by setAngle and never cleared, so once an angle is set, a later setAngle(-1) does not
     * turn the fixed angle off.
     */
    private boolean anglePresent = DEFAULT_ANGLEPRESENT;
    private int rotateMethod = DEFAULT_ROTATEMETHOD;

    /**
     * Constructs a true type marker symbol.
     */
    public TrueTypeMarkerSymbol() {
    }

    /**
     * Draws the character of this symbol at a point, at the vertices of a polyline or
     * polygon, or at the centroid of a polygon.
     *
     * @param g2     the Graphics2D object.
     * @param geom   feature geometry.
     * @param rotate rotation value in degrees, as a number or a string.
     * @see FeatureGeometry
     * @see GeometryShape
     */
    public void draw(FeatureGeometry geom, Graphics2D g2, Object rotate) {

        boolean oldMode = BaseSymbol.strictMode;

        double rotationAngle = 0.0;

        // A fixed angle is already in radians.
        if (anglePresent) {
            rotationAngle = angle;
        }

        // A fixed angle takes precedence over the attribute value
        if ((!anglePresent || oldMode) && rotate != null) {
            // A non-null rotate of any type other than Number or String gives 0 degrees and
            // replaces the fixed angle when it applies. In strict mode the attribute replaces the
            // fixed angle even when one is set.
            double dTemp = 0.0D;

            if (rotate instanceof Number) {
                dTemp = ((Number) rotate).doubleValue();
            }

            if (rotate instanceof String) {
                // A non-numeric string throws NumberFormatException out of draw.
                Double d = new Double((String) rotate);
                dTemp = d.doubleValue();
            }

            // Attribute values are in degrees.
            rotationAngle = Math.toRadians(dTemp);
        }

        // The result is drawn with its sign reversed. Geographic negates the angle and, in strict
        // mode, subtracts π/2 as well. Arithmetic subtracts π/2. Modified arithmetic, or any
        // unknown method, leaves it unchanged. For example, arithmetic 90° gives π/2 − π/2 = 0, so
        // the marker is drawn unrotated.
        switch (rotateMethod) {
            case ROTATEMETHOD_GEOGRAPHIC:
                rotationAngle = -rotationAngle;

                if (oldMode) {
                    rotationAngle -= Math.PI / 2;
                }

                break;
            case ROTATEMETHOD_ARITHMETIC:
                rotationAngle -= Math.PI / 2;
                break;
            case ROTATEMETHOD_MOD_ARITHMETIC:
        }

        g2.setComposite(AlphaComposite
                .getInstance(AlphaComposite.SRC_OVER, (float) (getTransparency())));

        if (getAntialiasing()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        } else {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // Six slots, the size PathIterator.currentSegment writes into.
        double[] coords = new double[6];

        if (geom instanceof Point) {
            // The cast requires a Point to be a Point2D.Double; its x and y are the anchor.
            coords[0] = ((Point2D.Double) geom).x;
            coords[1] = ((Point2D.Double) geom).y;

            drawTextWithEffect(g2, character, coords[0], coords[1], -rotationAngle, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
        }

        if (geom instanceof BasePolyline) {
            // The returned transform is used to build the shape and is set back on g2 once the
            // path is exhausted.
            AffineTransform at = switchTransform(g2);
            Shape shape = GeometryShape.createShape(geom, at);

            PathIterator pathIterator = shape.getPathIterator(null);
            boolean firstLoop = true;

            // Outside strict mode, isDone is checked before the first segment is read. In strict
            // mode the first segment is read first.
            if (!oldMode) {
                firstLoop = true;
            } else {
                firstLoop = false;
            }

            // Each pass checks for the end, then handles one segment and advances.
            while (true) {
                if (firstLoop) {
                    if (pathIterator.isDone()) {
                        g2.setTransform(at);
                        break;
                    }

                    firstLoop = false;
                } else {
                    int res = pathIterator.currentSegment(coords);

                    switch (res) {
                        case PathIterator.SEG_MOVETO:
                        case PathIterator.SEG_LINETO:
                            // One marker is drawn per MOVETO or LINETO vertex; CLOSE segments draw
                            // nothing.
                            drawTextWithEffect(g2, character, coords[0], coords[1], -rotationAngle, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                    }

                    pathIterator.next();
                    firstLoop = true;
                }
            }
        }

        if (geom instanceof BasePolygon) {
            if (useCentroid) {
                // CalcCentroid writes the anchor into coords[0] and coords[1].
                CalcCentroid((BasePolygon) geom, coords);
                drawTextWithEffect(g2, character, coords[0], coords[1], -rotationAngle, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);

                // Outside strict mode, a centroid marker replaces the vertex markers. In strict
                // mode, vertex markers are drawn as well.
                if (!oldMode) {
                    g2.setComposite(AlphaComposite.SrcOver);
                    return;
                }
            }

            AffineTransform at = switchTransform(g2);
            Shape shape = GeometryShape.createShape(geom, at);

            PathIterator pathIterator = shape.getPathIterator(null);
            boolean firstLoop = true;

            if (!oldMode) {
                firstLoop = true;
            } else {
                firstLoop = false;
            }

            while (true) {
                if (firstLoop) {
                    if (pathIterator.isDone()) {
                        g2.setTransform(at);
                        break;
                    }

                    firstLoop = false;
                } else {
                    int res = pathIterator.currentSegment(coords);

                    switch (res) {
                        case PathIterator.SEG_MOVETO:
                        case PathIterator.SEG_LINETO:
                            drawTextWithEffect(g2, character, coords[0], coords[1], -rotationAngle, getFont(), getColor(), getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                    }

                    pathIterator.next();
                    firstLoop = true;
                }
            }
        }

        g2.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Specifies the number of attributes required by this symbol: 1 if an angle field
     * is set, otherwise 0.
     *
     * @return the number of attributes required by this symbol.
     */
    public int getFieldCount() {
        // An empty name means no field. A null name throws NullPointerException here.
        if (angleField.equalsIgnoreCase("")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Gets the name of the attribute required by this symbol, which is the angle field
     * for any index.
     *
     * @param fNum the index of the field to get.
     * @return the name of the angle field.
     */
    public String getFieldName(int fNum) {
        // The index is ignored, because there is at most one field.
        return angleField;
    }

    /**
     * Sets the name of angle field.
     *
     * @param field name of angle field.
     * @see #getAngleField()
     * @see #setAngle(double)
     */
    public void setAngleField(String field) {
        angleField = field;
    }

    /**
     * Gets the name of angle field.
     *
     * @return the name of angle field.
     * @see #setAngleField(String)
     * @see #setAngle(double)
     */
    public String getAngleField() {
        return angleField;
    }

    /**
     * Sets the angle of the symbol, in degrees. Any value other than -1 marks the angle
     * as present.
     *
     * @param angle angle in degrees.
     * @see #getAngle()
     */
    public void setAngle(double angle) {
        // The -1 check is made on the degree value. setAngle(-1) still stores −1° but does not
        // mark the angle present.
        this.angle = Math.toRadians(angle);

        if (angle != -1.0) {
            anglePresent = true;
        }
    }

    /**
     * Gets the angle of the symbol, in degrees.
     *
     * @return the angle of the symbol in degrees.
     * @see #setAngle(double)
     */
    public double getAngle() {
        return Math.toDegrees(angle);
    }

    /**
     * Informs whether the character type string parsing is successful or not. A java
     * string is internally composed by unicode characters, so integer range is 32-65535.
     * The parameter <code>character</code> is a string that represents a character. For
     * example, "65" is equivalent to 'A' in unicode.
     *
     * @param character a string represents a character.
     * @return <code>true</code> if successful, otherwise, <code>false</code>.
     */
    public boolean setCharacter(String character) {
        //parse character
        int idx;

        try {
            // Decimal codes only. A null or non-numeric string returns false and leaves the
            // character unchanged.
            Integer lTemp = Integer.parseInt(character);
            idx = lTemp.intValue();
        } catch (Exception e) {
            return false;
        }

        // Codes below 32 are rejected; 65535 is the largest char value.
        if (idx < 32 || idx > 256 * 256 - 1) {
            return false;
        }

        // The range check above guarantees that the cast to char keeps the code intact.
        this.character = String.valueOf((char) idx);

        return true;
    }

    /**
     * Gets the character which is used by this symbol, as its code in a string.
     *
     * @return the character code which is used by this symbol.
     */
    public String getCharacter() {
        // Returns the decimal code of the first char, the same form setCharacter accepts. The
        // default "a" gives "97".
        return String.valueOf((int) character.charAt(0));
    }

    /**
     * Sets whether there are overlapping among symbols.
     *
     * @param b shows whether they were overlapped by symbols.
     * @see #getOverlap()
     */
    public void setOverlap(boolean b) {
        // Stored only; draw does not read it.
        overlap = b;
    }

    /**
     * Gets whether there are overlapping among symbols.
     *
     * @return shows whether they were overlapped by symbols.
     * @see #setOverlap(boolean)
     */
    public boolean getOverlap() {
        return overlap;
    }

    /**
     * Sets whether marker anchor point is at geometric centroid.
     *
     * @param b mean the marker anchor point is at geometric centroid while set to
     *          <code>true</code>.
     * @see #getUseCentroid()
     */
    public void setUseCentroid(boolean b) {
        useCentroid = b;
    }

    /**
     * Gets whether marker anchor point is at geometric centroid.
     *
     * @return shows whether marker anchor point is at geometric centroid.
     * @see #setUseCentroid(boolean)
     */
    public boolean getUseCentroid() {
        return useCentroid;
    }

    /**
     * Sets the rotate method.
     *
     * @param method the rotate method: ROTATEMETHOD_GEOGRAPHIC, ROTATEMETHOD_ARITHMETIC,
     *               ROTATEMETHOD_MOD_ARITHMETIC
     * @see #getRotateMethod()
     */
    public void setRotateMethod(int method) {
        // Not validated; an unknown value leaves the angle as modified arithmetic does.
        rotateMethod = method;
    }

    /**
     * Gets the rotate method.
     *
     * @return <code>ROTATEMETHOD_GEOGRAPHIC</code>, <code>ROTATEMETHOD_ARITHMETIC</code>
     * or <code>ROTATEMETHOD_MOD_ARITHMETIC</code>.
     * @see #setRotateMethod(int)
     */
    public int getRotateMethod() {
        return rotateMethod;
    }
}
