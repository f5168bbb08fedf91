package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BaseFeatureGeometry;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.BaseSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.DoubleCollection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * Base class for graphic elements drawn with a symbol.
 *
 */
public abstract class GraphicElement extends BaseElement
{
	/**
	 * Type codes stored in m_graphicType; they decide the default symbol and how transformed
	 * shapes are rebuilt into geometry.
	 */
	public static final int GRAPHICELEMENT_POLYGON = 10;
	public static final int GRAPHICELEMENT_LINE = 11;
	public static final int GRAPHICELEMENT_POINT = 12;
	private static final boolean debug = false; 
	
	protected FeatureGeometry m_tempGeometry; 	// geometry as currently drawn
	protected FeatureGeometry m_realGeometry;	// reference geometry shifted to the origin (0, 0)
	protected int m_graphicType;
	
	private Symbol symbol;

	public GraphicElement()
	{}
	
	/**
	 * setGeometry does not read m_graphicType, which subclasses set only after this constructor
	 * returns.
	 */
	public GraphicElement( FeatureGeometry geometry )
	{
		setGeometry(geometry);
	}
	
	 /**
	  * Creates and returns a copy of this element.
	  */
	public Object clone()
	{
		// The copy gets its own geometry and symbol objects instead of sharing references with
		// this element.
		GraphicElement newElement = (GraphicElement)super.clone();
				
		if(m_tempGeometry != null)
			newElement.m_tempGeometry = (FeatureGeometry)m_tempGeometry.clone();
		
		if(m_realGeometry != null)
			newElement.m_realGeometry = (FeatureGeometry)m_realGeometry.clone();
		
		if(symbol != null)
			newElement.symbol = (Symbol) symbol.clone();
		
		return newElement;
	}
				
	/**
	 * Sets the symbol of this graphic element.
	 * @param symbol symbol for this graphic element.
	 */
	 public void setSymbol(Symbol symbol)
	 {
	 	this.symbol = symbol;
	 }
		
	/**
	 * Gets the symbol of this graphic element, creating a default one if none is set.
	 * @return symbol of this graphic element.
	 */
	 public Symbol getSymbol()
	 {
		// The symbol is created lazily from m_graphicType. For an unknown type it stays null, and
		// draw(Graphics2D) then draws nothing.
		if( symbol == null )
		{
			symbol = createDefaultSymbol();
		}  		
	 	return symbol;
	 }
	 
	 /**
	 * Returns the stroke width of a polygon or line symbol, 0 for a marker symbol; otherwise, 1 is returned.
	 */	 
	 public double getSymbolLineSize()
	 {
	 	// A null symbol and any other symbol type both report 1.
	 	double symbol_lineSize = 1;
	 	if ( symbol instanceof SimplePolygonSymbol)
	 	{
			SimplePolygonSymbol polygonSymbol = (SimplePolygonSymbol)symbol;
			BasicStroke oldStroke=  (BasicStroke)polygonSymbol.getStroke();	
			symbol_lineSize =  oldStroke.getLineWidth();
		}	 	
		else if( symbol instanceof SimpleLineSymbol )
		{
	 		SimpleLineSymbol lineSymbol = (SimpleLineSymbol)symbol;
	 		BasicStroke oldStroke=  (BasicStroke)lineSymbol.getStroke();	
	 		symbol_lineSize =  oldStroke.getLineWidth();
	 	} 
	 	else if( symbol instanceof SimpleMarkerSymbol)
	 	{
	 		SimpleMarkerSymbol markerSymbol = (SimpleMarkerSymbol)symbol;
	 		symbol_lineSize = 0;
	 	}	 	
		return  symbol_lineSize;
	}	 	 

	/**
	 * Sets geometry of this graphic element.
	 * @param geometry Geometry of this graphic element.
	 */
	public void setGeometry( FeatureGeometry geometry )
	{
		// A null geometry is ignored, and the previous geometry and envelope are kept.
		if( geometry == null )
			return;
		
		m_tempGeometry = (FeatureGeometry)(geometry.clone());
		m_realGeometry = (FeatureGeometry)(geometry.clone());
	
		// A Point keeps its absolute coordinates and sets no envelope. getGeometry returns it
		// directly for that reason.
		if(false == geometry instanceof Point)
		{
			// Shift the polygon to the origin (0, 0)
			Envelope envelope = m_tempGeometry.getEnvelope();
			// The envelope is recorded before the shift, so it holds the original position. For
			// example, with min (5, 7) the stored shape starts at (0, 0) and getGeometry adds (5,
			// 7) back.
			setEnvelope(envelope);
			m_tempGeometry.translate( -envelope.getMinX(), -envelope.getMinY() );
			m_realGeometry.translate( -envelope.getMinX(), -envelope.getMinY() );
		}	
	}	
	
	/**
	 * Draws the whole graphic element with graphic's symbol. 
	 */
	public void draw( Graphics2D g2d )
	{
		draw( g2d, getSymbol(), 0 );		
	}
	
	
	/**
	 * Draws the whole graphic element with the given symbol. 
	 */
	public void draw( Graphics2D g2d, Symbol symbol, int drawingLayer)
	{
		if( ( m_tempGeometry != null ) && ( symbol != null ) )
		{
	 		symbol.draw( m_tempGeometry, g2d, null );
		}				
	}
	
	
	/**
	 * Resizes this element to the given envelope.
	 * @param newEnvelope The new size of this graphic element.
	 */
	public void resizeElement( Envelope newEnvelope )
	{	
		Envelope oldEnvelope = getEnvelope();
	
		Envelope targetEnvelope = new Envelope( newEnvelope ); 
		
		// Double division: an old width or height of 0 gives an infinite or NaN factor, not an
		// exception. Example: old width 50, new width 100 gives scaleX 2.
		double scaleX = targetEnvelope.getWidth() / oldEnvelope.getWidth();
		double scaleY = targetEnvelope.getHeight() / oldEnvelope.getHeight();

		// scale keeps the old envelope's corner and takes the new size. super.resizeElement then
		// receives the requested envelope.
		scale( scaleX, scaleY );		
		super.resizeElement(newEnvelope);
	}

	public void resizeElement( double scaleX, double scaleY)
	{	
		scale( scaleX, scaleY );		
	}

	/** 
	 * Scales this element and moves its envelope so that it is centered on the given point.  
	 * @param scaleX The horizontal scale factor.
	 * @param scaleY The vertical scale factor.
	 * @param centerPoint The center point of the envelope of this element.
	 */
	public void resizeElement( double scaleX, double scaleY, java.awt.Point centerPoint)
	{	
		scale( scaleX, scaleY );		
		Envelope oldEnvelope = getEnvelope();
		// This is the same object as oldEnvelope, not a copy. The three moves put its corner at 0,
		// then at the center, then back by half the size. Example: 40x20 centered on (100, 50)
		// ends with its corner at (80, 40).
		Envelope newEnvelope = oldEnvelope;
		newEnvelope.translate(-newEnvelope.getX(),-newEnvelope.getY());
		newEnvelope.translate(centerPoint.getX(),centerPoint.getY());
		newEnvelope.translate(-newEnvelope.getWidth()/2.0,-newEnvelope.getHeight()/2.0);
	}

	/**
	 * Draws the graphic element with given rectangle. The drawn graphic element is
	 * fitted into the given rectangle. 
	 * @param g2d The graphic context in which the graphic element is drawn.
	 * @param rect The given rectangle.
	 */
	public void draw(Graphics2D g2d, Rectangle rect) 
	{
		if(rect != null)		
		{
			// The origin-based reference geometry is used, so after scaling the shape starts at
			// the rectangle's corner before the final move.
			FeatureGeometry fitGeometry = ((FeatureGeometry)m_realGeometry.clone());
			fitGeometry = fitGeometryToRectangle(rect, fitGeometry);
			
			// toFeatureGeometry returns null for point elements, so nothing is drawn for them
			// here.
			if(fitGeometry != null)
			{
				fitGeometry.translate(rect.getX(), rect.getY());
				getSymbol().draw(fitGeometry, g2d, null);
			}
		}	
	}
	
	/**
	 * Returns the type of this graphic element.
	 * @return the type of this graphic element.
	 */
	public int getGraphicType()
	{
		return m_graphicType;
	}

	/**
	 * Scales the graphic element without compensating the line thickness.
	 */
	public void scale(double scaleX, double scaleY)
	{
		this.scaleGeometry( scaleX, scaleY );
		
	}

	public FeatureGeometry getGeometry()
	{
		if(m_tempGeometry instanceof Point)
			return m_tempGeometry;
	
		FeatureGeometry geometry;
		// The absolute geometry is rebuilt by shifting the origin-based copy by the envelope's min
		// corner.
		geometry = ((FeatureGeometry)(m_realGeometry.clone()));
		if (getEnvelope() != null)
			geometry.translate(getEnvelope().getXMin(), getEnvelope().getYMin());
		return geometry;
	}
	
	/**
	 * Translates the geometry
	 */
	public void translate(double x, double y)
	{
		// Each call starts again from m_realGeometry, so offsets do not add up: translate(2, 3)
		// twice leaves a shift of (2, 3), not (4, 6).
		m_tempGeometry = ((FeatureGeometry)(m_realGeometry.clone()));
		m_tempGeometry.translate( x, y );
	}	
	
	/**
	 * Flips this graphic element horizontally (i.e., flips around the y-axis).
	 */
	public void flipHorizontally()
	{
		flipGeometry(0);
	}

	/**
	 * Flips this graphic element vertically, (i.e., flips around the x-axis).
	 */
	public void flipVertically()
	{
		flipGeometry(1);
	}

	public void rotate(double theta)
	{
		rotateGeometry(theta);
	}
	
	protected String printGeometry(FeatureGeometry fg)
	{
		StringBuffer s = new StringBuffer(20);
		s.append("\n ========== \nmap/elt/GraphicElement.printGeometry...\n");
		s.append("The feature geometry info...\n");
		s.append("Bounds=" + fg.getBounds() + "\n");
		s.append("Envelope=" + fg.getEnvelope() + "\n");
		
		// use pathIterator to run through loops 
		PathIterator pathIterator = fg.getPathIterator(null);
		
		double[] coord = new double[6];
		String line = "";
		int num = 0;
		// Up to 6 LINETO points are printed (printIt 0..5), then two "*" lines, then nothing. The
		// count runs across all rings, not per ring.
		int maxPrint = 5;
		int printIt = 0;
		while(!pathIterator.isDone()) 
		{
			int pcode = pathIterator.currentSegment(coord);
			// Every segment is counted, including MOVETO and CLOSE.
			num++;
			line = "";
			switch(pcode) 
			{
			case PathIterator.SEG_MOVETO:
				line = "x=" + coord[0] + " y=" +coord[1] + "\n";
				break;
			case PathIterator.SEG_LINETO:
				// only the first line points are printed, followed by a few "*" markers
				if(printIt<=maxPrint) 
					line = "x=" + coord[0] + " y=" +coord[1] + "\n";
				else if(printIt<=maxPrint+2)
					line = "*\n";
				printIt++;
				break;
			case PathIterator.SEG_CLOSE:
				// PathIterator returns no points for SEG_CLOSE, so coord still holds the previous
				// segment's values.
				line = "x=" + coord[0] + " y=" +coord[1] + "\n"; 
				break;
			case PathIterator.SEG_QUADTO:
			case PathIterator.SEG_CUBICTO:
			default:
			}
			s.append(line);
			pathIterator.next();
		}
		s.append("total points=" + num);
		s.append("\n ========== \n");
		return s.toString();
	}
			
	
	public String toString()
	{
    StringBuffer s = new StringBuffer();
		s.append("[com.esri.mo2.map.elt.GraphicElement]\n");
    s.append("class=" + getClass().getName() + "\n");
		if (m_tempGeometry != null)
			s.append(printGeometry(m_tempGeometry));
		return s.toString();
	}
	
	/*
	* return a default symbol based on the graphic's type	
	*/
	private Symbol createDefaultSymbol()
	{
		BaseSymbol defaultSymbol = null;
		if( m_graphicType == GRAPHICELEMENT_POLYGON )
		{
			SimplePolygonSymbol polygonSymbol = new SimplePolygonSymbol();
	
			polygonSymbol.setLineColor(new Color(110, 110, 110));
			polygonSymbol.setStroke(new AoLineStroke(1.0F));
			polygonSymbol.setPaint( AoFillStyle.getPaint(
			0, new Color(255, 255, 190)
			));
			
			// map the symbol
			defaultSymbol = polygonSymbol;
		}
		else if( m_graphicType == GRAPHICELEMENT_LINE )
		{
			SimpleLineSymbol lineSymbol = new SimpleLineSymbol();
			
			lineSymbol.setLineColor(Color.black);
			lineSymbol.setStroke(new AoLineStroke(1.0F));
			
			defaultSymbol = lineSymbol;
		}
		else if( m_graphicType == GRAPHICELEMENT_POINT )
		{
			SimpleMarkerSymbol markerSymbol = new SimpleMarkerSymbol();
			markerSymbol.setType(0);
			markerSymbol.setSymbolColor(Color.black);
			markerSymbol.setOutline(Color.black);
			markerSymbol.setWidth(20.0);
			
			defaultSymbol	= markerSymbol;
		}
		return defaultSymbol;
	}

	/**
	 * Fits the graphic element's geometry to given rectangle.
	 * @param rect The rectangle in which the geometry is fitted.
	 * @param geometry The geometry to be fitted.
	 */
	private FeatureGeometry fitGeometryToRectangle(Rectangle rect, FeatureGeometry geometry)
	{
		Envelope envelope = getEnvelope();

		// Width and height are scaled independently, so the aspect ratio is not kept.
		double scaleX = rect.width / envelope.getWidth();
		double scaleY = rect.height / envelope.getHeight();
		
		AffineTransform transform  = AffineTransform.getScaleInstance(scaleX, scaleY);		
		
		return toFeatureGeometry(transform.createTransformedShape(geometry));
	}
	
	/**
	 * Scales the geometry with the given ratio.
	 */
	private void scaleGeometry( double scaleX, double scaleY )
	{
		AffineTransform transform  = AffineTransform.getScaleInstance(scaleX, scaleY);
		
		// The shape is scaled about (0, 0). Because m_realGeometry starts at the origin, positive
		// factors keep its min corner there.
		FeatureGeometry newFG = toFeatureGeometry(transform.createTransformedShape(m_realGeometry));
		if (newFG == null)
			return;
		// Both copies are replaced, so any offset from translate() is dropped.
		replaceGeometry(newFG);
		
		//set the envelope
		Envelope oldRect = getEnvelope();
		Rectangle newRect = newFG.getBounds();
		
		getSymbolLineSize();
		
		// The corner stays where it was. The size comes from the integer bounds, so it is rounded
		// to whole units.
		setEnvelope(new Envelope(oldRect.getX(), oldRect.getY(), newRect.getWidth(), newRect.getHeight()));
	}	

	/**
	 * Rotates the geometry by the given angle in radians.
	 */
	private void rotateGeometry(double theta)
	{
		getSymbolLineSize();
		if (m_graphicType == GRAPHICELEMENT_POINT)
			return;
		// This is the same object as m_tempGeometry, so the translate below changes it in place
		// before it is replaced.
		FeatureGeometry tempGeo = m_tempGeometry;

		Envelope geometryEnvelope = tempGeo.getEnvelope();
		
		Rectangle originalRect = getEnvelope().getBounds();
		double originCenterX = originalRect.getCenterX();
		double originCenterY = originalRect.getCenterY();
		// shift the polygon to the origin (0, 0)
		tempGeo.translate(-geometryEnvelope.getCenterX(), -geometryEnvelope.getCenterY());

		// do the rotate
		AffineTransform transform = new AffineTransform(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);

		// Positive theta rotates the x axis toward the y axis.
		transform = AffineTransform.getRotateInstance(theta);

		FeatureGeometry newFG = toFeatureGeometry(transform.createTransformedShape(tempGeo));
		Rectangle newRect = newFG.getBounds();
		
		// set the rotated geometry at the (1/2, 1/2) of its enclosed rectangle
		newFG.translate(newRect.getWidth() / 2, newRect.getHeight() / 2 );
		 
		
		// The envelope keeps its old center. Example: a 40x20 envelope at (0, 0) rotated by 90
		// degrees becomes 20x40 with its corner at (10, -10).
		originCenterX -=  newRect.getWidth()/2;
		originCenterY -=  newRect.getHeight()/2;
		Envelope newEnvelope = new Envelope(	originCenterX,
												originCenterY,	
												newRect.getWidth(), 
												newRect.getHeight() );
		// update
		replaceGeometry(newFG);
		setEnvelope(newEnvelope);
	}
	
	/**
	 * Flips the geometry. 
	 * @param type The type of flip.  When type equals 0, the graphic element is flipped horizontally;
	 * when type equals 1, the graphic element is flipped vertically.
	 */
	private void flipGeometry(int type)
	{
		getSymbolLineSize();
		// The flip uses absolute coordinates and mirrors through an axis at 0.
		FeatureGeometry geometry = getGeometry();
		if (geometry == null)
			return;
		Envelope envelope = geometry.getEnvelope();
		AffineTransform transform = null;
		if(type == 0)
			transform = new AffineTransform((float)-1.0, (float)0.0, (float)0.0, (float)1.0, (float)0.0,(float) 0.0);
		else if(type == 1)
			transform = new AffineTransform((float)1.0, (float)0.0, (float)0.0,(float) -1.0, (float)0.0, (float)0.0);
		FeatureGeometry newFG = toFeatureGeometry(transform.createTransformedShape(geometry));
		if (newFG == null)
			return;
		
		//shift
		newFG.translate(envelope.getX(), envelope.getY());
		// setGeometry moves the flipped shape back to the origin. Restoring the saved envelope
		// afterwards keeps the element in place.
		setGeometry(newFG);
		setEnvelope(envelope);
	}
		
	
	/**
	 * Converts a shape object to feature geometry object. 
	 * @param shape The shape object to be converted.
	 */
	private FeatureGeometry toFeatureGeometry(java.awt.Shape shape)
	{
		BaseFeatureGeometry geometry = null;
		// Only polygon and line types are rebuilt; any other type returns null.
		if(m_graphicType == GRAPHICELEMENT_POLYGON)
			{
			java.util.List<Ring> ringList = new ArrayList<Ring>(4);
			PathIterator pathIterator = shape.getPathIterator(null);
			double[] coords = new double[6];
			DoubleCollection dCollX = new DoubleCollection(128);
			DoubleCollection dCollY = new DoubleCollection(128);
			
			while( !pathIterator.isDone() ) 
			{				
				int pointType = pathIterator.currentSegment(coords);
				switch (pointType)
				{
					// No break here: the MOVETO point falls through and becomes the first point of
					// the new ring.
					case PathIterator.SEG_MOVETO:	// new ring
						if (dCollX.size() > 0)
							{
							BasePointsArray pa = new BasePointsArray(dCollX.toArray(), dCollY.toArray());		
							ringList.add(new BaseRing(pa));
							dCollX.reset();
							dCollY.reset();
							}
					case PathIterator.SEG_LINETO:
						dCollX.addDouble(coords[0]);
						dCollY.addDouble(coords[1]);
						break;
					case PathIterator.SEG_CLOSE:
						// add the closed ring
						ringList.add(new BaseRing(new BasePointsArray(dCollX.toArray(), dCollY.toArray())));
						dCollX.reset();
						dCollY.reset();
						break;
					// Curve segments are skipped, so only straight-line vertices survive.
					case PathIterator.SEG_QUADTO:
					case PathIterator.SEG_CUBICTO:
					default:
				}
				pathIterator.next();
			} 
			// add the last, unclosed ring
			if ( dCollX.size() > 0 )
			{														  
				ringList.add( new BaseRing( new BasePointsArray( dCollX.toArray(), dCollY.toArray() ) ) );
				dCollX.reset();
				dCollY.reset();
			}	
			
			// At least one slot is allocated; when no ring was collected, that slot stays null.
			Ring[] rings = new Ring[ringList.size()>0?ringList.size():1];
			for(int i=0; i<ringList.size(); ++i)
				{
					rings[i] = ringList.get(i);
				}
			geometry = new BasePolygon(rings);
			}
		else if(m_graphicType == GRAPHICELEMENT_LINE)
		{
			PathIterator pathIterator = shape.getPathIterator(null);
			double[] coords = new double[6];
			DoubleCollection dCollX = new DoubleCollection(128);
			DoubleCollection dCollY = new DoubleCollection(128);
			BasePath bpath;
			BasePolyline bline;
			
			while( !pathIterator.isDone() ) 
			{				
				int pointType = pathIterator.currentSegment(coords);
				switch (pointType)
				{
					// All parts are merged into one path. CLOSE adds no segment back to the start.
					case PathIterator.SEG_MOVETO:
					case PathIterator.SEG_LINETO:
						dCollX.addDouble(coords[0]);
						dCollY.addDouble(coords[1]);
						break;
					case PathIterator.SEG_CLOSE:
					case PathIterator.SEG_QUADTO:
					case PathIterator.SEG_CUBICTO:
					default:
				}
				pathIterator.next();
			} 
			BasePointsArray pa = new BasePointsArray(dCollX.toArray(), dCollY.toArray());		
			bpath = new BasePath(pa);
			bline = new BasePolyline(bpath);
			geometry = bline;
		}	
		return geometry;
	}
	
	private void replaceGeometry( FeatureGeometry newGeometry )
	{
		m_tempGeometry = newGeometry;
		// The reference copy is cloned so that later in-place edits of m_tempGeometry, as in
		// rotateGeometry, leave it unchanged.
		m_realGeometry = (FeatureGeometry)newGeometry.clone();
	}

}
