package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

/**
 * This class represents a drop shadow for an element. 
 * 
 */
public class BaseDropshadowLayer implements DropshadowLayer {
    
	private Element element;
    private Paint paint = null;
    private double xOffset;
    private double yOffset;
    private Paint outlinePaint = null;
    private BasicStroke outlineStroke = null;
    /**
     * getLayerLocation returns this live object, and every size computation rewrites it. It keeps
     * the fractions of a unit, so the shadow lies where its element does on a zoomed page.
     */
    private Point2D location = new Point2D.Double();
    private float roundingPercentage;
    /**
     * Written only when filling with rounding; the outline reuses the shape filled in the same
     * paintLayer call.
     */
    private RoundRectangle2D roundedRect = null; //cache the rounded shape
	
    /**
     * BaseDropshadowLayer default constructor.  The owner's element is set to null.
     */
    public BaseDropshadowLayer(){
        // Delegates so that both constructors set the element the same way.
        this(null);
    }
    
    /**
     * BaseDropshadowLayer constructor with an associated element.
     * 
     * @param element Element the element for which this layer is the drop shadow.
     */
    public BaseDropshadowLayer(Element element){
        this.element = element;
    }
    

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setPaint(java.awt.Paint)
	 */
	public void setPaint(Paint paint){
		this.paint = paint;
	}
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getPaint()
	 */
	public Paint getPaint(){
		return paint;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setOutlineStroke(java.awt.BasicStroke)
	 */
	public void setOutlineStroke(BasicStroke stroke){
		this.outlineStroke = stroke;
	}
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getOutlineStroke()
	 */
	public BasicStroke getOutlineStroke(){
		return outlineStroke;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setOutlinePaint(java.awt.Paint)
	 */
	public void setOutlinePaint(Paint paint){
		this.outlinePaint = paint;
	}
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getOutlinePaint()
	 */
	public Paint getOutlinePaint(){
		return outlinePaint;
	}

	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getXOffset()
	 */
	public double getXOffset(){
		return xOffset;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setXOffset(double)
	 */
	public void setXOffset(double xOffset){
		this.xOffset = xOffset;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getYOffset()
	 */
	public double getYOffset(){
		return yOffset;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setYOffset(double)
	 */
	public void setYOffset(double yOffset){
		this.yOffset = yOffset;
	}
	

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getLayerLocation()
	 */
	public Point2D getLayerLocation(){		
	    // Called for its side effect: computeLayerSize rewrites location.
	    computeLayerSize();
		return location;
	}

	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getLayerSize()
	 */
	public Dimension2D getLayerSize(){
		return computeLayerSize();
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#getElement()
	 */
	public Element getElement(){
		return element;
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#setElement(com.esri.mo2.map.core.Element)
	 */
	public void setElement(Element element){
		// null is ignored, so an element, once set, cannot be cleared.
		if(element != null){
			this.element = element;
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#draw(java.awt.Graphics2D)
	 */
	public void draw(Graphics2D g2d){

	    // The stroke is centred on its path. Starting at half the line width keeps the outline at
	    // non-negative coordinates. The shadow is painted at this offset, not at location.
	    float offset = 0;
		// Offset the envelope by half the outline stroke width.
		if (getOutlineStroke() != null)
			offset = getOutlineStroke().getLineWidth()/2;
		
		Envelope ngEnv = null;
		Dimension2D layerSize = computeLayerSize();

		ngEnv = new Envelope(offset, offset, layerSize.getWidth(), layerSize.getHeight());
		
		paintLayer(g2d, ngEnv);
	}
	
	public Object clone()  {
		BaseDropshadowLayer newLayer = null;
		try {
			// super.clone copies fields, so the clone shares element, paints, stroke and the
			// location Point. Computing the size on either one moves the location the other
			// returns. If super.clone throws, null is returned.
			newLayer = (BaseDropshadowLayer)super.clone();
			newLayer.setElement(this.element);
			newLayer.setOutlinePaint(getOutlinePaint());
			newLayer.setOutlineStroke(getOutlineStroke());
			newLayer.setPaint(getPaint());
		} catch (CloneNotSupportedException e) {
		}


		return newLayer;
}
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.DropshadowLayer#draw(java.awt.Graphics2D, java.awt.Rectangle)
	 */
	public void draw(Graphics2D g2d, Rectangle rect) {
		// The rectangle is used as given; no stroke offset is applied.
		Envelope ngEnv = new Envelope(rect);
		paintLayer(g2d, ngEnv);		
	}

	/**
	 * Sets the percentage of the corner rounding radius to the height and width of the polygon.
	 * 
	 * @param roundingPercentage
	 *            a float between 0 and 100 inclusive. 0 means no rounding. 100 means as rounded as possible. Rectangles
	 *            with width equal to height and rounding percentage set to 100 have perfectly cirular corners.
	 * @see DropshadowLayer#setRoundingPercentage(float)
	 */
	public void setRoundingPercentage(float roundingPercentage) {
		// Values outside 0..100 throw and leave the current percentage unchanged.
		if (roundingPercentage < 0 || roundingPercentage > 100) {
			throw new IllegalArgumentException("not valid input");
		}
		this.roundingPercentage = roundingPercentage;
	}

	/**
	 * Gets the percentage of the corner rounding radius to the height and width of the polygon.
	 * 
	 * @see DropshadowLayer#getRoundingPercentage()
	 */
	public float getRoundingPercentage() {
		return roundingPercentage;
	}
	
	public String toString() {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append('['); //$NON-NLS-1$
		buffer.append(getClass().getName());
		buffer.append(": "); //$NON-NLS-1$
		buffer.append("element name="); //$NON-NLS-1$
		buffer.append(getElement() == null ? null : getElement().getName());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("size=");                     //$NON-NLS-1$
		buffer.append(getLayerSize());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("x offset=");                     //$NON-NLS-1$
		buffer.append(getXOffset());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("y offset=");                     //$NON-NLS-1$
		buffer.append(getYOffset());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("rounding percentage="); //$NON-NLS-1$
		buffer.append(getRoundingPercentage());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("paint="); //$NON-NLS-1$
		buffer.append(getPaint());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("outline paint="); //$NON-NLS-1$
		buffer.append(getOutlinePaint());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("outline stroke="); //$NON-NLS-1$
		buffer.append(getOutlineStroke());
		buffer.append(']'); //$NON-NLS-1$
		return new String(buffer);
	}

	/**
	 * helper function for calculating the size of the drop shadow layer
	 * 
	 * @return a Dimension2D specifying the envelope of this layer
	 */
	private Dimension2D computeLayerSize() {
		// Needs an element. The shadow spans the element together with its border and background
		// layers, when they exist.
		Dimension2D layerSize = new Dimension();

		Envelope elementEnv = element.getEnvelope();
		Envelope mergedEnv = elementEnv;

		if (element.getBorderLayer() != null) {
			Dimension2D borderLayerSize = element.getBorderLayer().getLayerSize();				
			// The border box starts at the element corner minus the border gaps and takes its size
			// from the border layer.
			Envelope borderLayerEnv = new Envelope(
													elementEnv.x - element.getBorderLayer().getXGap(),
													elementEnv.y - element.getBorderLayer().getYGap(),
													borderLayerSize.getWidth(),
													borderLayerSize.getHeight()
													);
			// Element (10,10,100,40) with a border reporting gaps 5 and size 110 x 50 gives a
			// merged box of (5,5,110,50).
			mergedEnv = elementEnv.union(borderLayerEnv).getEnvelope();
		}

		if (element.getBackgroundLayer() != null) {
			Dimension2D bgLayerSize = element.getBackgroundLayer().getLayerSize();				
			// The background box is offset from the element's corner, like the border box.
			Envelope bgLayerEnv = new Envelope(
													elementEnv.x - element.getBackgroundLayer().getXGap(),
													elementEnv.y - element.getBackgroundLayer().getYGap(),
													bgLayerSize.getWidth(),
													bgLayerSize.getHeight()
													);
			// Continuing: a background with gaps 3 reporting 106 x 46 sits at (7,7), and the
			// merged box stays (5,5,110,50).
			mergedEnv = mergedEnv.union(bgLayerEnv).getEnvelope();
		}
		// layer location is based on merged envelope of element, border and background layer		
		location.setLocation(mergedEnv.getX(), mergedEnv.getY());
		// Dimension holds ints, so fractional sizes become whole numbers.
		layerSize.setSize(mergedEnv.width, mergedEnv.height);
		return layerSize;
	}

	/**
	 * helper function that renders the drop shadow into the graphics context.
	 * 
	 * @param g2d
	 * @param layerEnv
	 */
	private void paintLayer(Graphics2D g2d, Envelope layerEnv) {
        
		// Without a fill paint nothing is drawn, not even the outline.
		if (paint != null && layerEnv != null) {
			g2d.setPaint(paint);
	        if (roundingPercentage > 0) {
	            // Arcs are the percentage of width and height: 200 x 50 at 20% gives 40 x 10.
	            roundedRect = new RoundRectangle2D.Float(
	                (float)layerEnv.x,
	                (float)layerEnv.y,
	                (float)layerEnv.width,
	                (float)layerEnv.height,
	                (float)layerEnv.width*roundingPercentage/100f,
	                (float)layerEnv.height*roundingPercentage/100f );
	            g2d.fill(roundedRect);
	            // With BaseElement.loopFlag nonzero, the plain rectangle is also filled over the
	            // rounded one.
	            if (BaseElement.loopFlag != 0) {
	                g2d.fill(layerEnv);
	            }
	        } else {
				g2d.fill(layerEnv);
	        }
		
			// The outline is drawn after the fill so it lies on top. Both the stroke and the
			// outline paint are required.
			if (outlineStroke != null && outlinePaint != null) {
				g2d.setStroke(outlineStroke);
	            
	            g2d.setPaint(outlinePaint);
	            
	            if( roundingPercentage > 0 && roundedRect != null) {				
	                g2d.draw(roundedRect);		
	                
	                // With BaseElement.loopFlag zero, only the rounded outline is drawn and the
	                // square one is skipped.
	                if( BaseElement.loopFlag == 0 )
	                    return;                
	            }
		
				g2d.draw(layerEnv);
			}
		}
	}
	
}
