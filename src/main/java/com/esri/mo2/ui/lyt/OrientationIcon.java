/*
 * Paints a fixed 10 x 10 filled triangle in one colour: pointing down for HORIZONTAL, and pointing
 * right for any other orientation value, VERTICAL included.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

class OrientationIcon implements Icon {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private static final Color fillColor = new Color(10, 200, 200);

    private final Polygon downPolygon = new Polygon(new int[]{1, 9, 5}, new int[]{0, 0, 10}, 3);
    private final Polygon rightPolygon = new Polygon(new int[]{1, 1, 10}, new int[]{0, 10, 5}, 3);

    private int orientation;

    public OrientationIcon(int orientation) {
        this.orientation = orientation;
    }

    public int getIconWidth() {
        return 10;
    }

    public int getIconHeight() {
        return 10;
    }

    /**
     * The polygons are instance fields, so each is moved to (x, y) for filling and moved back
     * afterwards; without the reverse translate, offsets would pile up across repaints.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(fillColor);

        if (this.orientation == HORIZONTAL) {
            this.downPolygon.translate(x, y);
            g.fillPolygon(this.downPolygon);
            this.downPolygon.translate(-x, -y);
            return;
        }
        this.rightPolygon.translate(x, y);
        g.fillPolygon(this.rightPolygon);
        this.rightPolygon.translate(-x, -y);
    }

}
