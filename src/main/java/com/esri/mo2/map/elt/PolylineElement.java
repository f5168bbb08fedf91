/*
 * Line graphic element: sets the line graphic type so the base class rebuilds geometry as a
 * polyline, and installs a thin black default symbol.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimpleLineSymbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class PolylineElement extends GraphicElement
{

	public PolylineElement()
	{
		this(null);
	}	
	
	public PolylineElement(Polyline polyline) 
	{
		super(polyline);
		// Set before initSymbol and any scaling, since the base class branches on this type.
		m_graphicType = GRAPHICELEMENT_LINE;
		initSymbol();
	}
	
	public void print( Graphics2D g2d, Rectangle rect, float fScale )
	{
		draw( g2d, rect );
	}


	private void initSymbol()
	{
		Object dim = null;
		SimpleLineSymbol symbol = new SimpleLineSymbol();
		symbol.setLineColor(Color.black);
		symbol.setStroke(new AoLineStroke(1.0F));
		setSymbol(symbol);
	}

}
