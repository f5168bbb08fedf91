/*
 * A transparent Swing component that paints a layout element's drop shadow by handing the work to
 * a DropshadowLayer. The constructor takes the layer from the parent's Element, or creates a
 * BaseDropshadowLayer when there is none, then links the layer and the element in both directions
 * through setElement. paintComponent sizes its rectangle from the layer size times the page layout
 * scale, while print and the draw methods pass their bounds straight to the layer. Most other
 * methods read or write one property of the layer.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.BaseDropshadowLayer;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;

import javax.swing.JComponent;

final class DropshadowComponent extends JComponent implements Cloneable
{
	private AffineTransform transform;
	private DropshadowLayer dropshadowLayer;
	private LayoutElement layoutElement;
	private double savedX;
	private double savedY;
	private Element element;
	
	public DropshadowComponent()
	{
		this(null);
	}
	
	public DropshadowComponent(LayoutElement parent)
	{
		super();
		// Not opaque, so Swing paints whatever lies behind the parts of the component the shadow
		// does not cover.
		super.setOpaque(false);
		if (parent != null)
		{
			dropshadowLayer = parent.getElement().getDropshadowLayer();
		}
		// From here on the layer is never null, because setDropshadowLayer ignores null; the
		// forwarding accessors rely on this.
		if (dropshadowLayer == null)
		{
			dropshadowLayer = new BaseDropshadowLayer();
		}
		if (parent != null)
		{
			// Runs after the layer is chosen, because setElement writes this same layer back into
			// the element.
			setElement(parent.getElement());
		}
		// Null for the no-argument constructor, in which case paintComponent draws nothing.
		layoutElement = parent;
		transform = new AffineTransform();
	}
	
	public void paintComponent(Graphics g)
	{
		Graphics2D g2 =(Graphics2D) g;
		if(layoutElement!=null && (getDropshadowLayer()!=null))
		{
			Dimension2D d = dropshadowLayer.getLayerSize();
			double width;
			double height;
			width = d.getWidth();
			height = d.getHeight();
			// inset the shadow by half the outline width so the stroke is not clipped
			int xinset=0;
			int yinset=0;
			if(getDropshadowLayer().getOutlineStroke()!=null)
			{
				// The int cast truncates: an outline 3 wide gives an inset of 1, and one 1 wide
				// gives 0.
				xinset=(int)(getDropshadowLayer().getOutlineStroke().getLineWidth()/2);
				yinset=(int)(getDropshadowLayer().getOutlineStroke().getLineWidth()/2);
			}
			// A layer size of 100 x 50 at scale 0.5 gives a 50 x 25 rectangle at (inset, inset);
			// the inset moves the rectangle but does not shrink it.
			Rectangle bounds = new Rectangle(xinset,yinset,(int)(width*layoutElement.getPageLayout().getScale()),(int)(height*layoutElement.getPageLayout().getScale()));
			dropshadowLayer.draw(g2, bounds);
		}
	}

	public Object clone()
	{
		// The copy has no layout element and no element, so it paints nothing; only the layer is
		// copied, replacing the default layer its constructor made.
		DropshadowComponent newComp = new DropshadowComponent();
		newComp.setDropshadowLayer((DropshadowLayer)this.getDropshadowLayer().clone());
		return newComp;
	}
	
	public void print(final Graphics2D g2, final Rectangle bounds)
	{
		dropshadowLayer.draw(g2,bounds);
	}
	
	public void draw(final Graphics2D g2, final Rectangle bounds)
	{
		dropshadowLayer.draw(g2,bounds);
	}
	
	public void draw(final Graphics2D g2)
	{
		dropshadowLayer.draw(g2, this.getBounds());
	}

	public void setDropshadowLayer(final DropshadowLayer dropshadowLayer)
	{
		// A null layer is ignored, so the current layer is kept.
		if((dropshadowLayer == null))
		{
			return;
		}
		this.dropshadowLayer = dropshadowLayer;
	}
	
	public DropshadowLayer getDropshadowLayer()
	{
		return this.dropshadowLayer;
	}
	
	public void setPaint(final Paint paint)
	{
		dropshadowLayer.setPaint(paint);
	}
	
	public Paint getPaint()
	{
		return dropshadowLayer.getPaint();
	}
	
	public void setOutlineStroke(final BasicStroke stroke)
	{
		dropshadowLayer.setOutlineStroke(stroke);
	}
	
	public BasicStroke getOutlineStroke()
	{
		return dropshadowLayer.getOutlineStroke();
	}
	
	public void setOutlinePaint(final Paint paint)
	{
		dropshadowLayer.setOutlinePaint(paint);
	}
	
	public Paint getOutlinePaint()
	{
		return dropshadowLayer.getOutlinePaint();
	}
	
	public double getXOffset()
	{
		return dropshadowLayer.getXOffset();
	}
	
	public void setXOffset(final double offset)
	{
		dropshadowLayer.setXOffset(offset);
	}
	
	public double getYOffset()
	{
		return dropshadowLayer.getYOffset();
	}
	
	public void setYOffset(final double offset)
	{
		dropshadowLayer.setYOffset(offset);
	}
	
	public Dimension2D getDropshadowSize()
	{
		return dropshadowLayer.getLayerSize();
	}
	
	public Element getElement()
	{
		if((this.element != null))
		{
			return this.element;
		}
		else
		{
			return null;
		}
	}
	
	public void setElement(final Element element)
	{
		// A null element is ignored; otherwise the element is made to point at this component's
		// layer, so both sides share one layer object.
		if((element != null))
		{
			this.element = element;
			dropshadowLayer.setElement(element);
			element.setDropshadowLayer(dropshadowLayer);
		}
	}
	
	public void setRoundingPercentage(final float percentage)
	{
		this.dropshadowLayer.setRoundingPercentage(percentage);
	}
	
	public float getRoundingPercentage()
	{
		return this.dropshadowLayer.getRoundingPercentage();
	}
	
	public Dimension2D getLayerSize()
	{
		return this.dropshadowLayer.getLayerSize();
	}
	
	public String toString()
	{
		return new String("[" + this.getClass().getName() + ": element name=" + (this.getElement() != null ? this.getElement().getName() : null) + ", size=" + this.getLayerSize() + ", x offset=" + this.getXOffset() + ", y offset=" + this.getYOffset() + ", rounding percentage=" + this.getRoundingPercentage() + ", outline paint=" + this.getOutlinePaint() + ", outline stroke=" + this.getOutlineStroke() + " ]");
	}
}
