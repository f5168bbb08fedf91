/*
 * A BaseElement that draws nothing, ignores moves, reports a new zero-size envelope at the origin
 * as both its envelope and geometry, and throws NotImplementedException when transformed.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

public class SerializableElement extends BaseElement {

	public void draw(Graphics2D g2d, Symbol s) {
	}

	public void draw(Graphics2D g2d, Symbol s, int sym) {
	}
	
	public Envelope getEnvelope() {
		return zeroEnvelope();
	}
	
	public FeatureGeometry getGeometry() {
		// Each call builds a new Envelope, so changing one result does not affect later ones.
		return zeroEnvelope();
	}
	
/**
 * Returns an empty envelope at the origin.
 */
private Envelope zeroEnvelope() {
	return new Envelope(0.0, 0.0, 0.0, 0.0);
}
	
	public void move(double deltaX, double deltaY) {
	}
	
	public void transform(Transform transform) {
		throw new NotImplementedException();
	}
	
}
