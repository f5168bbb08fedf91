package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Graphics2D;

/**
 * Draws each placed label with its text symbol on a graphics in map coordinates.
 */
public class BaseLabeling implements Labeling {

    private Graphics2D graphics;

    public BaseLabeling(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public void process(TextSymbol symbol, String text, double centerX, double centerY,
                        double angle, FeatureGeometry geometry) {
        symbol.draw(text, centerX, centerY, angle, graphics, geometry);
    }
}
