package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.Element;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Background layer of an element, drawn as a filled and optionally outlined
 * rectangle around the element, with optional rounded corners.
 */
public class BaseBackgroundLayer implements BackgroundLayer {

	private Paint paint = null;
    private double xGap;
    private double yGap;
    private Paint outlinePaint = null;
    /**
     * A null outline stroke means no outline and no stroke offset in draw.
     */
    private BasicStroke outlineStroke = null;
    private Element element;
    private float roundingPercentage;
    /**
     * Written only when filling with rounding; the outline reuses the shape filled in the same
     * paintLayer call.
     */
    private RoundRectangle2D roundedRect = null; //cache the rounded shape
    
    /**
     * BaseBackgroundLayer default constructor.  The owner's element is set to null.
     */
    public BaseBackgroundLayer() {
    }
	
    /**
     * BaseBackgroundLayer constructor with an associated element.
     *
     */
    public BaseBackgroundLayer(Element element) {
        this.element = element;
    }
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#setPaint(java.awt.Paint)
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getPaint()
	 */
	public Paint getPaint() {
		return paint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#setOutlineStroke(java.awt.BasicStroke)
	 */
	public void setOutlineStroke(BasicStroke stroke) {
		outlineStroke = stroke;

	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getOutlineStroke()
	 */
	public BasicStroke getOutlineStroke() {
		return outlineStroke;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#setOutlinePaint(java.awt.Paint)
	 */
	public void setOutlinePaint(Paint paint) {
		this.outlinePaint = paint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getOutlinePaint()
	 */
	public Paint getOutlinePaint() {
		return outlinePaint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getXGap()
	 */
	public double getXGap() {
		return this.xGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#setXGap(double)
	 */
	public void setXGap(double xGap) {
		this.xGap = xGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getYGap()
	 */
	public double getYGap() {

		return this.yGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#setYGap(double)
	 */
	public void setYGap(double yGap) {
		this.yGap = yGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#getLayerSize()
	 */
	public Dimension2D getLayerSize() {
		return computeLayerSize();
	}

	/**
	 * Sets the {@link Element} of which this BaseBackgroundLayer is a part.
	 * @param element
	 */
	public void setElement(Element element) {
		// null is ignored, so an element, once set, cannot be cleared.
		if (element != null) {
			this.element = element;
		}
	}

	/**
	 * Gets the {@link Element} of which this BaseBackgroundLayer is a part.
	 * @return the {@link Element} of which this BaseBackgroundLayer is a part.
	 */
	public Element getElement() {
		return element;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#draw(java.awt.Graphics2D)
	 */
	public void draw(Graphics2D g2d) {
		// A stroke is centred on its path, so starting at half the line width keeps the outline's
		// outer half at non-negative coordinates. Width 4 gives an origin of (2, 2).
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

		BaseBackgroundLayer newLayer = null;
		try {
			// super.clone copies fields, so the clone shares element, paints, stroke and the
			// cached rounded shape with the original. If super.clone throws, null is returned.
			newLayer = (BaseBackgroundLayer)super.clone();
			newLayer.setElement(this.element);
			newLayer.setOutlinePaint(getOutlinePaint());
			newLayer.setOutlineStroke(getOutlineStroke());
			newLayer.setPaint(getPaint());
		} catch (CloneNotSupportedException e) {
		}


		return newLayer;
}
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BackgroundLayer#draw(java.awt.Graphics2D, java.awt.Rectangle)
	 */
	public void draw(Graphics2D g2d, Rectangle rect) {
		// The rectangle is used as given; no gaps and no stroke offset are applied.
		Envelope ngEnv = new Envelope(rect);
		paintLayer(g2d, ngEnv);

	}

	/**
	 * Sets the percentage of the corner rounding radius to the height and width of the polygon.
	 *
	 * @param roundingPercentage
	 *            a float between 0 and 100 inclusive. 0 means no rounding. 100 means as rounded as possible.
	 * @see BackgroundLayer#setRoundingPercentage(float)
	 */
	public void setRoundingPercentage(float roundingPercentage) {
	// Values outside 0..100 throw and leave the current percentage unchanged.
	if(roundingPercentage <0 || roundingPercentage >100) throw new IllegalArgumentException("not valid input");
		this.roundingPercentage = roundingPercentage;
	}

	/**
	 * Gets the percentage of the corner rounding radius to the height and width of the polygon.
	 * @see BackgroundLayer#getRoundingPercentage()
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
		buffer.append("x gap=");                     //$NON-NLS-1$
		buffer.append(getXGap());
		buffer.append(", "); //$NON-NLS-1$
		buffer.append("y gap=");                     //$NON-NLS-1$
		buffer.append(getYGap());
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
	 * helper function for calculating the size of the background layer
	 * 
	 * @return a Dimension2D specifying the envelope of this layer
	 */
	private Dimension2D computeLayerSize() {
		// The element envelope is widened by the gap on each side: 100 x 40 with gaps 5 and 3
		// gives 110 x 46. Dimension holds ints, so fractional sizes become whole numbers.
		Dimension2D layerSize = new Dimension();
		Envelope env = element.getEnvelope();
		layerSize.setSize(env.getWidth() + 2*xGap, env.getHeight() + 2*yGap);
		return layerSize;
	}

	/**
	 * helper function that renders the background into the graphics context.
	 * 
	 * @param g2d
	 * @param layerEnv
	 */
	private void paintLayer(Graphics2D g2d, Envelope layerEnv) {
        
        //we must first fill the interior of the rectangle
        
		if (paint != null && layerEnv != null) {
			// Without a fill paint nothing is drawn, not even the outline.
			g2d.setPaint(paint);
            
            if( roundingPercentage > 0 ) {
                
                // Arc sizes are the percentage of width and height: 200 x 50 at 20% gives arcs of
                // 40 x 10. At 100% the corners span the whole side.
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
                if( BaseElement.loopFlag != 0 )
                    g2d.fill(layerEnv);
                
            } else {
			    g2d.fill(layerEnv);
            }
		
			// The outline is drawn after the fill so it lies on top. Both the stroke and the
			// outline paint are required.
			if (outlineStroke != null && outlinePaint != null) {
				g2d.setStroke(outlineStroke);
	            
	            g2d.setPaint(outlinePaint);
	            
	            // When rounding is above 0, roundedRect was rebuilt by the fill above in this same
	            // call.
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
