package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.Element;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Border layer of an element, drawn as an outlined rectangle around the
 * element, with optional rounded corners.
 */
public class BaseBorderLayer implements BorderLayer {
    
	private double xGap;
    private double yGap;
    private Element element;
    /**
     * Both stroke and paint must be set, or paintLayer draws nothing.
     */
    private BasicStroke stroke = null;    
    private Paint paint = null;
    private float roundingPercentage;
    
    
    /**
     * BaseBorderLayer default constructor.  The owner's element is set to null.
     */
     public BaseBorderLayer() { 
     }

     /**
     * BaseBorderLayer constructor with an associated element.
     *
     */
     public BaseBorderLayer(Element element) { 
        this.element = element;
     }
    	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#setStroke(java.awt.Stroke)
	 */
	public void setStroke(BasicStroke stroke) {
		this.stroke = stroke;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getStroke()
	 */
	public BasicStroke getStroke() {
		return stroke;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#setPaint(java.awt.Paint)
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getPaint()
	 */
	public Paint getPaint() {
		return paint;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getXGap()
	 */
	public double getXGap() {
		return this.xGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#setXGap(double)
	 */
	public void setXGap(double xGap) {
		this.xGap = xGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getYGap()
	 */
	public double getYGap() {
		return this.yGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#setYGap(double)
	 */
	public void setYGap(double yGap) {
		this.yGap = yGap;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getLayerSize()
	 */
	public Dimension2D getLayerSize() {
		return computeLayerSize();
	}

	/**
	 * Sets the percentage of the corner rounding radius to the height and width of the polygon.
	 * 
	 * @param roundingPercentage
	 *            a float between 0 and 100 inclusive. 0 means no rounding. 100 means as rounded as possible. Rectangles
	 *            with width equal to height and rounding percentage set to 100 have perfectly cirular corners.
	 * @see BorderLayer#setRoundingPercentage(float)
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
	 * @see BorderLayer#getRoundingPercentage()
	 */
	public float getRoundingPercentage() {
		return roundingPercentage;
	}	

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#setElement(com.esri.mo2.map.core.Element)
	 */
	public void setElement(Element element) {
		// null is ignored, so an element, once set, cannot be cleared.
		if (element != null) {
			this.element = element;
		}
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#getElement()
	 */
	public Element getElement() {
		return element;
	}

	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#draw(java.awt.Graphics2D)
	 */
	public void draw(Graphics2D g2d) {
	    
	    // The stroke is centred on its path. Starting at half the line width keeps the whole
	    // border at non-negative coordinates: width 2 gives an origin of (1, 1).
	    float offset = 0;
	    
	    if( getStroke() != null )
	        offset = getStroke().getLineWidth()/2;
	    
	    Dimension2D layerSize = computeLayerSize();	    
	    
	    Envelope layerEnv = new Envelope(offset, offset, layerSize.getWidth(), layerSize.getHeight());
	    
	    paintLayer(g2d, layerEnv);
	}
	
	
	public Object clone()  {
		BaseBorderLayer newLayer = null;
		try {
			// super.clone copies fields, so the clone shares element, paint and stroke with the
			// original. If super.clone throws, null is returned.
			newLayer = (BaseBorderLayer)super.clone();
			newLayer.setElement(this.element);
			newLayer.setPaint(getPaint());
			newLayer.setStroke(getStroke());
		} catch (CloneNotSupportedException e) {
		}


		return newLayer;
}


	
	
	/* (non-Javadoc)
	 * @see com.esri.mo2.map.core.BorderLayer#draw(java.awt.Graphics2D, java.awt.Rectangle)
	 */
	public void draw(Graphics2D g2d, Rectangle rect) {
        // The rectangle is used as given; no gaps and no stroke offset are applied.
        Envelope layerEnv = new Envelope(rect.x, rect.y, rect.width, rect.height);        		
		paintLayer(g2d, layerEnv);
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
		buffer.append("stroke="); //$NON-NLS-1$
		buffer.append(getStroke());
		buffer.append(']'); //$NON-NLS-1$
		return new String(buffer);		
	}
	
	/**
	 * helper function for calculating the size of the border layer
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
	 * helper function that renders the border into the graphics context.
	 * 
	 * @param g2d
	 * @param layerEnv
	 */
	private void paintLayer(Graphics2D g2d, Envelope layerEnv) {
		if (getStroke() == null || getPaint() == null) {
			return;
		}
		
		g2d.setStroke(getStroke());
		g2d.setPaint(getPaint());
        if (roundingPercentage > 0) {
            // Arcs are the percentage of width and height: 200 x 50 at 20% gives 40 x 10. A new
            // shape is built on each call; none is cached.
            RoundRectangle2D roundedRect = new RoundRectangle2D.Float(
                (float)layerEnv.x,
                (float)layerEnv.y,
                (float)layerEnv.width,
                (float)layerEnv.height,
                (float)layerEnv.width*roundingPercentage/100f,
                (float)layerEnv.height*roundingPercentage/100f );
            g2d.draw(roundedRect);
            // With BaseElement.loopFlag zero, only the rounded border is drawn. Otherwise the
            // square rectangle is drawn as well.
            if (BaseElement.loopFlag == 0) {
                return;
            }
        }
		g2d.draw(layerEnv);
	}

	
}
