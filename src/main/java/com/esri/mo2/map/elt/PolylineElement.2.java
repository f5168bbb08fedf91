package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

	/**
	 * A polyline element of a <code>GraphicElement</code> that uses a
	 * <code>Polyline</code> geometry object.
	 *
	 * @see com.esri.mo2.map.elt.GraphicElement
	 * @see com.esri.mo2.cs.geom.Polyline
	 *
	 */
	public class PolylineElement extends GraphicElement {
	
		/**
		 * Constructs an empty polyline element
		 */
		public PolylineElement() {
			this(null);
		}
	
		/**
		 * Creates a polyline element from a polyline
		 * @param p [Polyline] A polyline to use to create the polyline element
		 **/
		public PolylineElement(Polyline p) {
			super(p);
			m_graphicType = 11;
			createDefaultSymbol();
		}
		
		/**
		 * Prints into a specified Graphics object.
		 *
		 * @param g Graphics object to paint to
		 * @param r Maximum bounding rectangle into which to paint the element
		 * @param magnification Power of this factor on which to scale the output Graphics object.
		 */
		public void print(Graphics2D g, Rectangle r, float magnification) {
			draw(g, r);
		}

		private void createDefaultSymbol() {
    
	    	Symbol sym = null;
	    
			SimpleLineSymbol simpleLnSym = new SimpleLineSymbol();
			simpleLnSym.setLineColor(Color.black);
			simpleLnSym.setStroke(new AoLineStroke((float)1.0));	
			this.setSymbol((Symbol)simpleLnSym);
		}
	
	}
	
	// end PolylineElement
