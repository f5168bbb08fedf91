package com.esri.mo2.map.elt;

import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A map element of <code>BaseElement</code> that uses a <code>Map</code> object
 * to draw the contents of the element (<code>Map</code> class in the
 * com.esri.mo2.map.core package).
 * <p>
 * A <code>MapElement</code> can also keep a list of associated
 * <code>Element</code> objects, which are copied along with the element.
 *
 *
 * @see com.esri.mo2.map.elt.BaseElement
 * @see com.esri.mo2.map.core.Map
 * @see com.esri.mo2.map.core.OverviewMap
 *
 */
public class MapElement extends BaseElement {

	
	// data members
	private Map map;
	private String description;
	private LinkedList associatedElements = new LinkedList();

	/**
	 * Constructs an empty <code>MapElement</code>.
	 */
	public MapElement() {
		this(null);
	}

	/**
	 * Constructs a <code>MapElement</code> that uses a specified <code>Map</code>.
	 *
	 * @param map <code>Map</code> to use
	 */
	public MapElement(Map map) {
		super();
		this.map = map;
	}


    /**
     * Draws the view of the geographic features and elements
     * associated with the Map within the element envelope.
	 * If <code>ShowNameOnly</code> is enabled, the element name is drawn.
     *
     * @param g <code>Graphics</code> in which to reference drawing operations
	 */
	public void draw(Graphics2D g){
		Rectangle r = getEnvelope().getBounds();
		if(isShowNameOnly()) {
			// If ShowNameOnly is enabled, draw the name of the element only
			super.drawShowNameOnly(g,"MapElement-"+getName());
		}else{
			// otherwise, call the draw method that accepts the rectangle
			draw(g,r);
		}
	}

	/**
	 * Draws the view of the geographic features and elements
	 * associated with the Map in the specified rectangle.
	 *
	 * @param g Graphics2D in which to reference drawing operations
	 * @param r Rectangle in which to draw
	 */
	public void draw(Graphics2D g, Rectangle r) {
		if(this.map.getLayerCount() > 0) 
			this.map.draw(g, r);
	}

	/**
	 * Draws the view of the geographic features and elements
	 * associated with the <tt>Map</tt>.
	 * If <tt>ShowNameOnly</tt> is enabled, the element name is drawn.
	 *
	 * @param g the <tt>Graphics</tt> to draw to
	 * @param s Symbol to use when rendering graphic elements
	 * @param grAction action (selected or cancel)
	 */    
	public void draw(Graphics2D g, Symbol s, int grAction) {
		this.draw(g);
	}

	public Object clone() {
		MapElement clone = (MapElement)super.clone();
		clone.setMap(this.getMap().copy());
		LinkedList inList = this.associatedElements;
		LinkedList outList = new LinkedList(); 
		for(Iterator li=inList.iterator(); li.hasNext();) {
			Element in = (Element)li.next();
			Element out = (Element)in.clone();
			outList.add(out);
		}
		clone.associatedElements = outList;
		return clone;
	}

	/**
	* Sets the map for the map element.
	* @param m [Map] The map to assign to the map element
	*/
	public void setMap(Map m) {
		map = m;
	}

	/**
	 * Returns the map associated with the map element.
	 *
	 * @return Map object
	 */
	public Map getMap() {
		return map;
	}


    /**
     * Sets whether to draw the element or only the element name.
     *
     * @param value <code>True</code> to draw the name only; false to draw the element
     */
	public void setShowNameOnly(boolean value) {
		super.setShowNameOnly(value);
	}


	/**
	 * Returns a brief description of the map element.
	 *
	 * @return String containing a brief element description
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
	 * @param value String containing the element description.
	 */
	public void setDescription(String value) {
		if(value != null) {
			description = new String(value);
		}
	}
	
	/**
	 * Adds another Element to the associated list
	 */
	public void addAssociatedElement(Element element) {
		associatedElements.add(element);
	}

	/**
	 * Returns the list of associated elements
	 */
	public LinkedList getAssociatedElements() {
		return associatedElements;
	}

	/**
	 * Prints the map into the specified rectangle of a Graphics object.
	 * 
	 * @param g Graphic Object
	 * @param r rectangle
	 * @param actualMagnification actual Magnification  
	 */
	public void print(Graphics2D g, Rectangle r, float actualMagnification) {
		this.draw(g, r );
	}
}
