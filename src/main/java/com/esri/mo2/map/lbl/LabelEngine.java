package com.esri.mo2.map.lbl;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.TextSymbol;

import java.awt.Dimension;

/**
 * Collects label candidates during a draw, places them without overlap and hands the placed
 * labels to a {@link Labeling}.
 */
public interface LabelEngine {

    public void init(Labeling labeling, Envelope extent, Transform trans);

    public void add(Dimension size, FeatureGeometry fg, TextSymbol s, String text);

    public void addProtectedBox(Envelope envelope);

    public void process();
}
