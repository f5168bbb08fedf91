/*
 * Polygon graphic element that installs a default outline-and-fill symbol and combines two
 * elements by union, intersection, subtraction or symmetric difference. Each operation works on
 * both elements' geometries in map position, wraps the result in a new PolygonElement, and
 * overrides that element's envelope; it returns null when no result polygon is produced.
 */
package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.SimplePolygonSymbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public class PolygonElement extends GraphicElement
{
	private static final boolean debug2 = false; 
	public PolygonElement() 
	{
		this(null);
	}
	
	public PolygonElement(Polygon polygon) 
	{
		// A null polygon makes the base constructor return early, leaving geometry and envelope
		// unset.
		super(polygon);
		// The type must be set here because the base class picks default symbols and rebuilds
		// geometry by this value.
		m_graphicType = GRAPHICELEMENT_POLYGON;
		initSymbol();
	}
	
	public PolygonElement union(PolygonElement polygonElement)
	{	
		return applyBooleanOperation(0,polygonElement);
	}
	
	public PolygonElement intersection(PolygonElement polygonElement)
	{
		return applyBooleanOperation(1,polygonElement);
	}
	
	public PolygonElement substract(PolygonElement polygonElement)
	{
		return applyBooleanOperation(2,polygonElement);
	}

	public PolygonElement removeOverlape(PolygonElement polygonElement)
	{
		return applyBooleanOperation(3,polygonElement);
	}

	private void initSymbol()
	{
	
		Color fillColor = new Color(255, 255, 190);
		Object dim = null;

		SimplePolygonSymbol symbol = new SimplePolygonSymbol();
		symbol.setLineColor(new Color(110, 110, 110));
		symbol.setStroke(new AoLineStroke(1.0F));
		symbol.setPaint( AoFillStyle.getPaint(
			0, fillColor
		));
		setSymbol(symbol);
	}
	
 	private PolygonElement applyBooleanOperation(int op,PolygonElement polygonE)
	{
		// getGeometry shifts the stored origin-based geometry back by the envelope's minimum
		// corner, so both polygons are in shared coordinates.
		Polygon poly = (Polygon)getGeometry();
		Polygon otherPoly = (Polygon)polygonE.getGeometry();
		
		Polygon resultPoly = null;
		Envelope resultRect = null;
		switch(op)
		{
			//UNION
			case 0:
				resultPoly = poly.union(otherPoly);
				// The origin is the smaller of each minimum: envelopes starting at (10, 5) and (3,
				// 20) give (3, 5); the size comes from the result's integer bounds.
				double x = Math.min(getEnvelope().getXMin(),polygonE.getEnvelope().getXMin());
				double y = Math.min(getEnvelope().getYMin(),polygonE.getEnvelope().getYMin());
				resultRect = new Envelope(x, y, resultPoly.getBounds().getWidth(), resultPoly.getBounds().getHeight());
				break;
		
			//INTERSECTION
			case 1:
				resultPoly = poly.intersection(otherPoly);
				if(resultPoly != null)
				{
					resultRect = new Envelope(resultPoly.getBounds());
				}
				break;

			//RESULTPOLY = 'OTHERPOLY' with 'POLY' subtracted
			case 2:
				//Only do this if there is an intersection

				Polygon intPoly = otherPoly.intersection(poly);
				// When the two polygons do not intersect, resultPoly stays null and the method
				// returns null.
				if(intPoly != null)
				{
					resultPoly = otherPoly.subtract(poly);
				}
								
				if(resultPoly != null)
				{
					resultRect = new Envelope(resultPoly.getBounds());
				}
				break;
					
			//REMOVE DUPLICATE (union substract by Intersect)
			case 3:
				Polygon unionPoly = poly.union(otherPoly);
				Polygon inter = poly.intersection(otherPoly);
			
				if( (unionPoly !=null) && (inter !=null) )
				{
					// This keeps only the area covered by exactly one of the two polygons.
					resultPoly = unionPoly.subtract(inter);
					double resX = Math.min(getEnvelope().getXMin(),polygonE.getEnvelope().getXMin());
					double resY = Math.min(getEnvelope().getYMin(),polygonE.getEnvelope().getYMin());
					resultRect = new Envelope(resX, resY, resultPoly.getBounds().getWidth(), resultPoly.getBounds().getHeight());
				}
				break;
			default:
				break;
		}
	
		PolygonElement polyElem = null;
		if(resultPoly != null)
		{
			//Create Polygon
			polyElem = new PolygonElement(resultPoly);
			// The constructor derives an envelope from the geometry; this replaces it with
			// resultRect.
			polyElem.setEnvelope(resultRect);	
		}
		
		return polyElem;
	}	
	
	public void print( Graphics2D g2d, Rectangle rect, float fScale )
	{
		super.draw( g2d, rect );
	}
}
