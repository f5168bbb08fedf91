package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;

	/**
	 * An <code>OverviewMap</code> element of a <code>BaseElement</code>.  This element
	 * draws an <code>OverviewMap</code> into a rectangle and is given a border layer
	 * when it is constructed.
	 *
	 * @see com.esri.mo2.map.elt.BaseElement
	 * @see com.esri.mo2.map.core.Map
	 * @see com.esri.mo2.map.core.OverviewMap
	 *
	 */
	public class OverviewMapElement extends BaseElement {


		// data members
		private OverviewMap overviewMap;
		private String description;
         
		/**
		 * Constructs an empty <code>OverviewMapElement</code>.
		 */
		public OverviewMapElement() {
			this(null);
		}

		/**
		 * Constructs an OverviewMap element that uses the supplied OverviewMap.
		 *
		 * @param overviewMap Reference to the OverviewMap on which the overview map is based
		 */
		public OverviewMapElement(OverviewMap overviewMap) {
			super();
			this.overviewMap = overviewMap;
			this.setBorderLayer(new BaseBorderLayer(this));
		}

        /**
         * Does nothing; the overview map is drawn only into a rectangle.
         *
         * @param g <tt>Graphics</tt> to draw to
         */
		public void draw(Graphics2D g) {
			// no op
		}

		public void draw(Graphics2D g, Rectangle r) {
			// draw the map element
			this.getOverviewMap().draw(g, r);
		}
		
		/**
		 * Does nothing; the overview map is drawn only into a rectangle.
		 *
		 * @param g <tt>Graphics</tt> to draw to
		 */    
		public void draw(Graphics2D g, Symbol s, int grAction) {
			// no op
		}
		
		public Object clone() {
			OverviewMapElement clone = (OverviewMapElement)super.clone();
			if (overviewMap != null) {
				clone.setOverviewMap(overviewMap.copy());
			}
			return clone;
		}

		/**
		 * Sets the reference to the OverviewMap associated with the element.
		 *
		 * @param value Reference to the OverviewMap on which the overview map is based
		 */
		public void setOverviewMap(OverviewMap value) {
			overviewMap = value;
		}

		/**
		 * Returns the OverviewMap associated with this element.
		 *
		 * @return OverviewMap referenced
		 */
		public OverviewMap getOverviewMap() {
			return overviewMap;
		}
		
		/**
		 * Returns a description of the overview map element.
		 *
		 * @return String containing element description
		 */
		public String getDescription() {
			if(description == null) {
				description = this.getName();
			}
			return description;
		}
        
		/**
		 * Assigns a description to this element.
		 *
		 * @param value String specifying the description of the element
		 */
		public void setDescription(String value) {
			if(value != null) {
				description = new String(value);
			}
		}


		/**
		 * Prints the overview map into a specified
		 * <code>Graphics</code> object.
		 *
		 * @param g      graphics context to paint to
		 * @param r      bounding rectangle in which to paint the overview map
		 * @param magnification  power of this factor on which to scale the output
		 *          <code>Graphics</code>
		 */
		public void print(Graphics2D g, Rectangle r, float magnification) {
			this.draw(g, r);
		}
	}
