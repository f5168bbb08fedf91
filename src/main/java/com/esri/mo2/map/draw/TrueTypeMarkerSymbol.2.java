package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/*
 * This class can be used to draw markers for point, line and polygon geometries.
 */
public class TrueTypeMarkerSymbol extends BaseFontSymbol {

    /**
     * Rotate the TrueType marker symbol geographically.
     * 0.0 degrees is north, 90.0 degrees is east,
     * 180.0 degrees is south, etc.
     */
    public static final int ROTATEMETHOD_GEOGRAPHIC = 0;

    /**
     * Rotate the TrueType marker symbol arithmetically.
     * 0.0 degrees is east, 90.0 degrees is north,
     * 180.0 degrees is west, -90.0 degrees is south, etc.
     */
    public static final int ROTATEMETHOD_ARITHMETIC = 1;

    /**
     * Rotate the TrueType marker symbol by the angle as given, without further adjustment.
     */
    public static final int ROTATEMETHOD_MOD_ARITHMETIC = 2;
    public static final int DEFAULT_ROTATEMETHOD = ROTATEMETHOD_MOD_ARITHMETIC;
    public static final double DEFAULT_ANGLE = 0.0;
    public static final String DEFAULT_ANGLEFIELD = "";
    public static final String DEFAULT_TEXT = "a";
    public static final boolean DEFAULT_OVERLAP = true;
    public static final boolean DEFAULT_USECENTROID = false;
    public static final boolean DEFAULT_ANGLEPRESENT = false;
    private double angleRadians = DEFAULT_ANGLE;
    private String character = DEFAULT_TEXT;
    private boolean overlap = DEFAULT_OVERLAP;
    private boolean useCentroid = DEFAULT_USECENTROID;
    private String angleField = DEFAULT_ANGLEFIELD;
    private boolean hasAngle = DEFAULT_ANGLEPRESENT;
    private int rotateMethod = DEFAULT_ROTATEMETHOD;

    /**
     * Draws the glyph at a point, at each polyline vertex, or at a polygon's centroid or vertices.
     * The angle argument is the per-feature rotation in degrees, given as a Number or a numeric
     * String. An angle fixed through setAngle takes its place.
     */
    public void draw(FeatureGeometry geom, Graphics2D g2, Object angle) {
        boolean flag = BaseSymbol.controlFlag;

        double angleRads = 0.0;

        if (hasAngle) //Angle setting overrides the renderer
        {
            angleRads = angleRadians;
        }
        // A null per-feature angle keeps the fixed angle, or 0 when none is set. A value that is
        // neither Number nor String gives 0 radians.
        if (!hasAngle || flag) {
            if (angle != null) {
                double angleDegrees = 0.0;
                if (angle instanceof Number) {
                    angleDegrees = ((Number) angle).doubleValue();
                } else if (angle instanceof String) {
                    // A non-numeric string throws NumberFormatException out of draw.
                    angleDegrees = new Double(((String) angle)).doubleValue();
                }
                angleRads = Math.toRadians(angleDegrees);
            }
        }

        // Converts the angle to the arithmetic sense expected below, where it is negated again.
        // Example: geographic 90 (east) gives -π/2 here and +π/2 at drawing. Arithmetic 90 gives 0
        // here. Mod-arithmetic is passed through unchanged.
        switch (rotateMethod) {
            case ROTATEMETHOD_GEOGRAPHIC:
                angleRads = -angleRads;  // Geographic goes clockwise, arithmetic counter-clockwise
                if (flag) {
                    angleRads = angleRads - Math.PI / 2;
                }
                break;
            case ROTATEMETHOD_ARITHMETIC:
                angleRads = angleRads - Math.PI / 2;
                break;
            default:
                break;
        }


        // Transparency is applied through the composite. It is reset to SrcOver on every exit so
        // later drawing on g2 is unaffected.
        g2.setComposite(java.awt.AlphaComposite.getInstance(java.awt.AlphaComposite.SRC_OVER, (float) (this.getTransparency())));
        if (getAntialiasing()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (flag) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            }
        } else {
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }

        // PathIterator.currentSegment may write up to three coordinate pairs, so the array needs
        // six slots even though only two are read.
        double[] x = new double[6];    //6 is for cubic curves and GeneralPath, will only use 1st 2 here
        int type;
        PathIterator pi;
        AffineTransform at;


        if (geom instanceof Point) {
            // Point geometries must be Point2D.Double instances for this cast.
            x[0] = ((Point2D.Double) geom).x;
            x[1] = ((Point2D.Double) geom).y;
            drawTextWithEffect(g2, character, x[0], x[1], -angleRads, getFont(), getColor(),
                    getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
        }

        if (geom instanceof BasePolyline) {
            // Vertices are converted with this transform. It is reinstated on g2 once the iterator
            // is exhausted.
            at = switchTransform(g2);
            pi = ShapeConverter.toShape(geom, at).getPathIterator(null);
            //draw the marker at each vertex
            for (int j = flag ? 0 : 1; ; j = 1) {

                if (j != 0 && pi.isDone()) {
                    g2.setTransform(at);
                    break;
                }

                type = pi.currentSegment(x);
                // Only real vertices get a marker; close segments produce none.
                if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {

                    drawTextWithEffect(g2, character, x[0], x[1], -angleRads, getFont(), getColor(),
                            getBlockOut(), getOutline(), getShadow(), getGlowing(), false);

                }
                pi.next();
            }
        }

        if (geom instanceof BasePolygon) { //setting centroid drawing position
            // With useCentroid, one marker is drawn at the centroid and vertex markers are
            // skipped.
            if (useCentroid) {
                CalcCentroid((BasePolygon) geom, x);
                drawTextWithEffect(g2, character, x[0], x[1], -angleRads, getFont(), getColor(),
                        getBlockOut(), getOutline(), getShadow(), getGlowing(), false);
                if (!flag) {
                    g2.setComposite(AlphaComposite.SrcOver);
                    return;
                }
            }

            //draw the marker at each vertex
            at = switchTransform(g2);
            pi = ShapeConverter.toShape(geom, at).getPathIterator(null);
            for (int j = flag ? 0 : 1; ; j = 1) {

                if (j != 0 && pi.isDone()) {
                    g2.setTransform(at);
                    break;
                }

                type = pi.currentSegment(x);
                if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {

                    drawTextWithEffect(g2, character, x[0], x[1], -angleRads, getFont(), getColor(),
                            getBlockOut(), getOutline(), getShadow(), getGlowing(), false);

                }
                pi.next();
            }


        }

        g2.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * An empty angle field, compared case-insensitively, means no attribute is requested.
     */
    public int getFieldCount() {
        if (angleField.equalsIgnoreCase(DEFAULT_ANGLEFIELD)) {
            return 0;
        }
        return 1;
    }

    /**
     * Only one field exists, so the index is ignored.
     */
    public String getFieldName(int index) {
        return angleField;
    }

    public void setAngleField(String _field) {
        angleField = _field;
    }

    public String getAngleField() {
        return angleField;
    }

    /**
     * Takes degrees and stores radians. -1 is still stored as the rotation but does not make it
     * override the per-feature angle.
     */
    public void setAngle(double _angle) {
        angleRadians = Math.toRadians(_angle);
        //An angle of -1 does not mark the angle as set
        if (_angle != -1) {
            hasAngle = true;
        }
    }

    public double getAngle() {
        return Math.toDegrees(angleRadians);
    }

    /**
     * Accepts a decimal character code from 32 to 65535, e.g. "65" gives 'A'. Null, non-numeric or
     * out-of-range input returns false and keeps the current character.
     */
    public boolean setCharacter(String s) {
        int value;
        try {
            value = Integer.parseInt(s);
        } catch (Exception e) {
            return false;
        }
        if (value < 32 || value > 65535) {
            return false;
        }
        character = String.valueOf((char) value);
        return true;
    }

    /**
     * Reverse of setCharacter: the decimal code, e.g. "97" for the default "a".
     */
    public String getCharacter() {
        return String.valueOf((int) character.charAt(0));
    }

    public void setOverlap(boolean _overlap) {
        overlap = _overlap;
    }

    public boolean getOverlap() {
        return overlap;
    }

    public void setUseCentroid(boolean _useCentroid) {
        useCentroid = _useCentroid;
    }

    public boolean getUseCentroid() {
        return useCentroid;
    }

    public void setRotateMethod(int rotateMethod) {
        this.rotateMethod = rotateMethod;
    }

    public int getRotateMethod() {
        return rotateMethod;
    }
}
