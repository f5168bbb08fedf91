package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

	/**
	 * A polygon element of a <code>GraphicElement</code> that uses a
	 * <code>Polygon</code> geometry object.
	 *
	 * @see com.esri.mo2.map.elt.GraphicElement
	 * @see com.esri.mo2.map.elt.RectangleElement
	 * @see com.esri.mo2.cs.geom.Polygon
	 *
	 */
	public class PolygonElement extends GraphicElement {
	
		private static final boolean debug = false;
	
		/**
		 * Constructs an empty polygon element
		 */
		public PolygonElement() {
			this(null);
		}
	
		/**
		 * Creates a polygon element from a polygon
		 * @param p [Polygon] The polygon used to build the polygon element
		 */
		public PolygonElement(Polygon p) {
			super(p);
			m_graphicType = 10;
			createDefaultSymbol();
		}
		
		/**
		 * Performs a <i>union</i> polygon operator with this polygon element and another.
		 * @param elt2 [PolygonElement] The polygon element to operate with
		 * @return [PolygonElement] The resulting polygon element
		 **/
		public PolygonElement union(PolygonElement elt2) {
			return combine(0, elt2);
		}
		
		/**
		 * Performs an <i>intersection</i> polygon operator with this polygon element and another.
		 * @param elt2 [PolygonElement] The polygon element to operate with
		 * @return [PolygonElement] The resulting polygon element, or null if there is none
		 **/
		public PolygonElement intersection(PolygonElement elt2) {
			return combine(1, elt2);			
		}
		
		public PolygonElement substract(PolygonElement elt2) {
			return combine(2, elt2);
		}
		
		/**
		 * Performs a <i>remove overlap</i> polygon operator with this polygon element and another.
		 * @param elt2 [PolygonElement] The polygon element to operate with
		 * @return [PolygonElement] The resulting polygon element, or null if there is none
		 **/
		public PolygonElement removeOverlape(PolygonElement elt2) {
			return combine(3, elt2);
		}
		
		private void createDefaultSymbol() {
	    	// create an ivory fill color
	    	Color fillBrushColor = new Color(255, 255, 190); 
	    	Symbol sym = null;
	     
	    	// create a steel gray outline style
	    	SimplePolygonSymbol simplePolySym = new SimplePolygonSymbol();
	    	Color outlineColor = new Color(110, 110, 110);
	    	simplePolySym.setLineColor(outlineColor);
	    	
	    	simplePolySym.setStroke(new AoLineStroke((float)1.0));
	    	simplePolySym.setPaint(AoFillStyle.getPaint(0, fillBrushColor));
			this.setSymbol((Symbol)simplePolySym);
		}
	
		// mode: 0 union, 1 intersection, 2 subtract, 3 remove overlap
		private PolygonElement combine(int mode, PolygonElement elt2) {
			Polygon p1 = (Polygon)getGeometry();
			Polygon p2 = (Polygon)elt2.getGeometry();
		 	
		 	Polygon newPoly = null;
		 	Envelope newEnv = null;
		    switch(mode) {
		    	case 0: {
					newPoly = p1.union(p2);
					double xl = Math.min(this.getEnvelope().getXMin(), elt2.getEnvelope().getXMin());
					double yl = Math.min(this.getEnvelope().getYMin(), elt2.getEnvelope().getYMin());
					double w = newPoly.getBounds().getWidth();
					double h = newPoly.getBounds().getHeight();
					newEnv = new Envelope(xl, yl, w, h);
    			} 
		    	break;
		    
		    	case 1: {
		    		newPoly = p1.intersection(p2);
		    		if(newPoly != null) {
						newEnv = new Envelope(newPoly.getBounds());
					}
				}
		    	break;
		    
		    	case 2:  {
		    		Polygon pTest = p2.intersection(p1);
		    		if(pTest != null) {
		    			newPoly = p2.subtract(p1);
					}
					if(newPoly != null) {
		    			newEnv = new Envelope(newPoly.getBounds());
					}
		    	}
		    	break;
		    	
		    	case 3: {
			    	Polygon p3 = p1.union(p2);
		    		Polygon p4 = p1.intersection(p2);
		    		if((p3 != null) && (p4 != null)) {  			
		    			newPoly = p3.subtract(p4);
		    		
						double xl = Math.min(this.getEnvelope().getXMin(), elt2.getEnvelope().getXMin());
						double yl = Math.min(this.getEnvelope().getYMin(), elt2.getEnvelope().getYMin());
						double w = newPoly.getBounds().getWidth();
						double h = newPoly.getBounds().getHeight();
						newEnv = new Envelope(xl, yl, w, h);
					}
		    	}
		    	break;
		    }
			    
		    PolygonElement newElt = null;
		    if(newPoly != null) {
		    	newElt = new PolygonElement(newPoly);
		    	newElt.setEnvelope(newEnv);
		    }
		    
			return newElt;
		}
		
		public void print(Graphics2D g, Rectangle rr, float magnification) {
			super.draw(g, rr);
		}
	
	}
