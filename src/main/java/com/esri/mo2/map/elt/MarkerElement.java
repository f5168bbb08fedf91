package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

	/**
	 * A Point element using a <code>SimpleMarkerSymbol</code>.  This is used to
	 * place marker symbols on top of a Map.
	 *
	 * @see com.esri.mo2.map.elt.GraphicElement
	 *
	 */
	public class MarkerElement extends GraphicElement {
	
		/**
		 * The global default point size
		 */
		public static final int DEFAULT_MARKERSIZE = 20;
		private double width = DEFAULT_MARKERSIZE;
	
		/**
		 * Constructs an empty point element
		 */
		public MarkerElement() {
			super(null);	
		}
		
		/**
		 * Creates a point element from a point geometry
		 * @param p [Point] The point geometry for this element
		 **/
		public MarkerElement(Point p) {
			super(p);
			m_graphicType = GRAPHICELEMENT_POINT;
			createDefaultSymbol((double)DEFAULT_MARKERSIZE);
		}
		
		/** 
		 * Draws the point marker on the graphics context
		 * @param gc [Graphics] The graphics context on which to draw
		 **/
		public void draw(Graphics2D gc) {
			draw(gc,this.getSymbol(),0);
		}
		
		/**
		 * Draws the point element marker on a Graphics context.
		 *
		 * @param graphics Graphics2D to use
		 * @param symbol Symbol to use to render the Element
		 * @param grAction Enumeration to specify whether the map is drawn normally, or 
		 * highlighted when the Element is selected or cancelled.
		 */
		public void draw(Graphics2D graphics, Symbol symbol, int grAction) {
			if (m_tempGeometry != null) {
				if (symbol != null) {
						SimpleMarkerSymbol drawSymbol = (SimpleMarkerSymbol)symbol.clone();
									
			  	  	 	// Since scaling is done using the
			   	  		// graphics context, the marker needs
			  	   		// to be sized appropriately.
			  	  	 	double scaleX = graphics.getTransform().getScaleX();
						double size = (scaleX - 0.025) * width;
		    		   	drawSymbol.setWidth(size);

						drawSymbol.draw(m_tempGeometry, graphics, null);
				}
			}	
		}
		
		/**
		 * This method draws the point element as a marker symbol on the graphics context for use
		 * in the layout.
		 * @param g [Graphics] The graphics context used to draw the point element
		 * @param r [Rectangle] The area of the layout in which to draw the point element marker
		 **/
		public void draw(Graphics2D g, Rectangle r) 
		{
			Symbol symbol = (Symbol)getSymbol().clone();
			if(r != null)
			{
				SimpleMarkerSymbol drawSymbol =  (SimpleMarkerSymbol) symbol;
				Envelope e = this.getEnvelope();
	        
				// create a transformation matrix
				AffineTransform af = AffineTransform.getScaleInstance(
		         												((r.width)/e.getWidth()),
		         												((r.height)/e.getHeight()));
				g.translate(r.getX(), r.getY());
				g.transform(af);
	    		drawSymbol.setWidth(af.getScaleX() * width);
				drawSymbol.draw(m_tempGeometry, g, null);			
				try {
					g.transform(af.createInverse());
				} catch (Exception ee) {
				}
				g.translate(-(r.getX()),-(r.getY()));
			}
		}
		
		/**
		 * Returns the point symbol width.
		 *
		 * @return double value specifying the point symbol width
		 */
		public double getWidth()
		{
			return width;
		}

		/**
		 * Assigns a symbol to this point element.  The symbol
		 * must be a SimpleMarkerSymbol.
		 *
		 * @param s Symbol containing the simple marker symbol
		 */
		public void setSymbol (Symbol s) {
			if(s!=null && (s instanceof SimpleMarkerSymbol)==true) {
				super.setSymbol(s);
				SimpleMarkerSymbol sym = (SimpleMarkerSymbol)s;
				width = sym.getWidth();
			}
		}
		
		   /**
		 	* Scales the map element by the specified scale x and y factors.
		 	*
		 	* @param sx Scale factor on the x-axis
		 	* @param sy Scale factor on the y-axis
		 	*/
		 	public void scale(double sx, double sy) {
	    
		    	double scaleFactor = Math.min(sx, sy);		     
		    	width *= scaleFactor;
	    		this.updateSymbolWidth(width);
		    
				Envelope e = this.getEnvelope();
		    	Envelope inner = new Envelope(e.getXMin(), e.getYMin(), width , width);
	    
		    	m_tempGeometry = new Point(width/2.0, width/2.0);
				m_realGeometry = new Point(width/2.0, width/2.0);
		    
		    	this.setEnvelope(inner);
		 	}
	
		/**
		 * This method draws the point element as a marker symbol in a print environment for 
		 * the specified magnification factor.
		 * @param g [Graphics] The graphics context used to draw the point element
		 * @param r [Rectangle] The area of the layout in which to draw the point element
		 * @param magnification [float] The zoom factor for drawing the point element
		 **/
		public void print(Graphics2D g, Rectangle r, float magnification) 
		{		
			Symbol symbol = (Symbol)getSymbol().clone();
			if(r != null)
			{
				SimpleMarkerSymbol drawSymbol =  (SimpleMarkerSymbol) symbol;
				Envelope e = this.getEnvelope();
        	
	    		double sx = r.width/e.getWidth();
	    		double sy = r.height/e.getHeight();
	    		g.translate(r.getX(), r.getY());
	    		drawSymbol.setWidth(sx * width * magnification);
	    
	     		Point tmpPoint = (Point)m_tempGeometry.clone();
	    		tmpPoint.setX(tmpPoint.getX() * sx);
	    		tmpPoint.setY(tmpPoint.getY() * sy);
	    		drawSymbol.draw(tmpPoint, g, null);
	    		g.translate(-(r.getX()), -(r.getY()));
			}
		}
		
		// the following methods create the default symbol for
		// drawing point and update its width.
	
    	private void createDefaultSymbol(double w) {
       
    		 Symbol sym = null;

       		SimpleMarkerSymbol simpleMrk = new SimpleMarkerSymbol();
    		simpleMrk.setType(0);
    		simpleMrk.setSymbolColor(Color.black);
    		simpleMrk.setOutline(Color.black);
    		simpleMrk.setWidth(w);
	
  	  		this.setSymbol(simpleMrk);
   	}
    
   	private void updateSymbolWidth(double w) {
    		SimpleMarkerSymbol sym = (SimpleMarkerSymbol)this.getSymbol().clone();
    		sym.setWidth(w);
    		this.setSymbol(sym);
	}	
}
