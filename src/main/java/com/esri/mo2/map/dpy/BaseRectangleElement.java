/*
 * Rectangle element built from an envelope, or an empty one by default, and drawn by passing its
 * geometry to the given symbol. A move shifts it through the base class and then invalidates it. A
 * general transform throws NotImplementedException.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
	Invalidates the element when invoking the move method.
*/
public class BaseRectangleElement extends BaseElement {

	
	
	public BaseRectangleElement() { this(new Envelope()); }
	
	public BaseRectangleElement(Envelope r) { setEnvelope(r); }
	
	public void draw(Graphics2D g, Symbol s) { draw(g, s, 0); }
	
	public void draw(Graphics2D g, Symbol s, int haloType) { s.draw(getGeometry(), g, null); }

	
	public void move(double deltaX, double deltaY) {
		super.move(deltaX, deltaY);
		invalidate();
	}

	
	public void transform(Transform transform) { 
		throw new NotImplementedException();
	}

}
