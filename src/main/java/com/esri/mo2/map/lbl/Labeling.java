package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.map.draw.TextSymbol;

/**
 * Receives each label placed by a {@link LabelEngine}, centred at map coordinates.
 */
public interface Labeling {

    public void process(TextSymbol symbol, String text, double centerX, double centerY,
                        double angle, FeatureGeometry geometry);
}
