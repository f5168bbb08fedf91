package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.Envelope;

import java.awt.geom.Area;

	/**
	 * A rectangle element of a <code>PolygonElement</code> that uses four points to
	 * form an area.  The same as a <code>PolygonElement</code>, but constructs a
	 * polygon from an Envelope.
	 *
	 * @see com.esri.mo2.map.elt.BaseElement
	 *
	 */
	public class RectangleElement extends PolygonElement {

		/**
		 * Constructs an empty rectangle element.
		 */
		public RectangleElement() {
			super();
		}

		/** 
		 * Constructs a rectangle element from supplied coordinates
		 * @param x [double] The minimum x-coordinate of the rectangle element
		 * @param y [double] The minimum y-coordinate of the rectangle element
		 * @param w [double] The width of the rectangle element's bounding box
		 * @param h [double] The height of the rectangle element's bounding box.
		 **/
		public  RectangleElement(double x, double y, double w, double h) {
			super(new BasePolygon(new Area(new Envelope(x, y, w, h))));
		}

		/** 
		 * Constructs a rectangle element from an Envelope
		 * @param e [Envelope] The envelope used to construct the rectangle element
		 **/
		public RectangleElement(Envelope e) {
			super(new BasePolygon(new Area(e)));
		}

	
	}
	// end RectangleElement
