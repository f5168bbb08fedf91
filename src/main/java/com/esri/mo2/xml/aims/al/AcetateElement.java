package com.esri.mo2.xml.aims.al;

import com.esri.mo2.map.draw.Symbol;

/**
 * Element in a layout acetate.
 */

public class AcetateElement {
	
	/**
	 * Coordinates are kept as the given text and are not parsed here.
	 */
	private String coords;
	private Symbol symbol;
	/**
	 * This is public and static, so one value is shared by every element and subclass. ScaleBar's
	 * constructor reads it.
	 */
	public static boolean sharedFlag = false;
	
	/**
	 * Default Constructor.
	 */
	public AcetateElement() {}
	
	/**
	 * Sets the Acetate Element Symbol
	 * @param sym new symbol
	 */
	public void setSymbol(Symbol sym) { symbol = sym; }
	
	/**
	 * Gets the Acetate Element Symbol
	 * @return Acetate Element Symbol
	 */
	public Symbol getSymbol() { return symbol; }
	
	/**
	 * Sets the Acetate Element coordinates
	 * @param c new coordinates
	 */
	public void setCoords(String c) { coords = c; }
	
	/**
	 * Gets the Acetate Element coordinates
	 * @return Acetate Element coordinates
	 */
	public String getCoords() { return coords; }
	
	
}
