/*
 * A layout element that hosts the Map bean of a MapElement as a child component and keeps the
 * map's size equal to its own, restoring the map's extent after each resize. setMapElement stores
 * the element and adds its map; setBounds and validateElement resize the map through
 * updateMapBounds. When only the name is shown or the map has no layers, paintComponent draws a
 * white box with the name on a cyan label instead. updateProperties copies the name and
 * description from a MapPropertyPane, then revalidates, repaints and fires a property change
 * event.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.ui.bean.Map;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;

import javax.swing.JComponent;

final class MapLayoutElement extends LayoutElement
{
	public MapLayoutElement()
	{
		super((Element)null);
		// setMapElement ignores null, so this instance has no element, and getMap and the other
		// accessors that go through getMapElement need setMapElement first.
		this.setMapElement((MapElement)null);
	}
	
	public MapLayoutElement(final MapElement mapElement)
	{
		super(mapElement);
		this.setMapElement(mapElement);
	}
	
	public void setMapElement(final MapElement mapElement)
	{
		if((mapElement != null))
		{
			this.setElement(mapElement);
			// A null map fails the instanceof test as well, so the element must hold a
			// Swing-component map before it is added as a child.
			if((mapElement == null) || !(this.getMap() instanceof JComponent))
			{
				throw new IllegalArgumentException("The MapElement must contain a Map bean.");
			}
			this.add(this.getMap());
		}
	}
	
	public ElementPropertyPane getPropertyPane()
	{
		// Built on first use and then reused.
		if((this._propertyPane == null))
		{
			this.setPropertyPane(new MapPropertyPane(this));
		}
		return this._propertyPane;
	}
	
	public void updateProperties()
	{
		super.updateProperties();
		this.getMap().setVisible(!this.isShowNameOnly());
		this.updateMapBounds();
		if(this.getPropertyPane() instanceof MapPropertyPane)
		{
			final MapPropertyPane matchingPropertyPane = (MapPropertyPane)this.getPropertyPane();
			// A name or description the pane leaves null keeps its current value.
			if((matchingPropertyPane.getElementName() != null))
			{
				this.setElementName(matchingPropertyPane.getElementName());
			}
			if((matchingPropertyPane.getDescription() != null))
			{
				this.getMapElement().setDescription(matchingPropertyPane.getDescription());
			}
		}
		this.validate();
		this.repaint();
		this.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}
	
	public void paintComponent(final Graphics g)
	{
		if(this.isShowNameOnly() || (this.getMap().getLayerCount() < 1))
		{
			final FontMetrics metrics = g.getFontMetrics(this.getFont());
			final int stringWidth = metrics.stringWidth(this.getElementName());
			g.setColor(this.getForeground());
			final Rectangle2D rect = metrics.getStringBounds(this.getElementName(),g);
			// For bounds 300 x 200 and a name 80 wide, the text starts at x = 110 with its
			// baseline at y = 100; the label box starts 4 pixels left of the text and a text
			// height above the baseline.
			final int stringHorizontalPosition = (this.getBounds().width-stringWidth)/2;
			final int stringVerticalPosition = (this.getBounds().height )/2;
			final int rectWidth = (int)rect.getWidth();
			final int rectHeight = (int)rect.getHeight();
			g.setColor(Color.white);
			// The -1 keeps the outline inside the component, since a rectangle w-1 wide covers
			// pixels 0 through w-1.
			g.fillRect(0,0,this.getBounds().width-1,this.getBounds().height-1);
			g.setColor(Color.black);
			g.drawRect(0,0,this.getBounds().width-1,this.getBounds().height-1);
			g.drawRect(stringHorizontalPosition-4, stringVerticalPosition-rectHeight, rectWidth+4, rectHeight+4);
			g.setColor(Color.cyan);
			g.fillRect(stringHorizontalPosition-4, stringVerticalPosition-rectHeight, rectWidth+4, rectHeight+4);
			g.setColor(Color.black);
			g.drawString(this.getElementName(), stringHorizontalPosition, stringVerticalPosition);
		}
	}
	
	public Object clone()
	{
		final MapLayoutElement copy = new MapLayoutElement();
		// setMapElement adds the cloned element's map as the copy's child; a null name falls back
		// to "Map".
		copy.setMapElement((MapElement)this.getMapElement().clone());
		copy.setPageLayout(this.getPageLayout());
		if((this.getElementName() != null))
		{
			copy.setElementName(this.getElementName());
		}
		else
		{
			copy.setElementName("Map");
		}
		copy.setPropertyPane(new MapPropertyPane());
		this.cloneAssociatedLayers(copy);
		return copy;
	}
	
	public void setMap(final Map newMap)
	{
		// Clears every child first, so the new map becomes the only one.
		if(this.getComponentCount() > 0)
		{
			this.removeAll();
		}
		if((newMap != null))
		{
			newMap.setVisible(true);
			this.add(newMap);
		}
		// With no element yet, only the child component changes.
		if((this.getElement() != null))
		{
			this.getMapElement().setMap(newMap);
		}
	}
	
	public Map getMap()
	{
		return (Map)this.getMapElement().getMap();
	}
	
	public void setShowNameOnly(final boolean boolShowNameOnly)
	{
		super.setShowNameOnly(boolShowNameOnly);
		if((this.getMap() != null))
		{
			this.getMap().setVisible(!boolShowNameOnly);
		}
	}
	
	public String getDescription()
	{
		if((this.getMapElement().getDescription() == null))
		{
			// The first read fills a missing description with the element's name; setDescription
			// ignores null, so a null name leaves the description null.
			this.setDescription(this.getMapElement().getName());
		}
		return this.getMapElement().getDescription();
	}
	
	public void setDescription(final String theDescription)
	{
		if((theDescription != null))
		{
			this.getMapElement().setDescription(new String(theDescription));
		}
	}
	
	public void addAssociatedElement(final LayoutElement associatedLayoutElement)
	{
		this.getMapElement().addAssociatedElement(associatedLayoutElement.getElement());
	}
	
	public LinkedList getAssociatedElements()
	{
		return this.getMapElement().getAssociatedElements();
	}
	
	public MapElement getMapElement()
	{
		return (MapElement)this.getElement();
	}
	
	public void validateElement()
	{
		super.validateElement();
		this.updateMapBounds();
	}
	
	// the page layout places a newly added element by its bounds alone, so the map follows them
	// here; a layout not laid out yet (as one a map project is saved or read through) fits its
	// elements when it is, and a map fitted to an unseen element would keep that element's shape
	public void setBounds(final int x, final int y, final int width, final int height)
	{
		super.setBounds(x,y,width,height);
		if ((this.getPageLayout() != null) && (this.getPageLayout().getWidth() > 0))
			this.updateMapBounds();
	}
	
	// resizes the map to this element while keeping its current extent
	private void updateMapBounds()
	{
		// Nothing is resized until a map with an extent exists.
		if((this.getMap() == null) || (this.getMap().getExtent() == null))
		{
			return;
		}
		// The extent is captured before resizing and set again after layout, so the map shows the
		// same area at its new size.
		final Envelope extentEnvelope = this.getMap().getExtent().getEnvelope();
		this.getMap().setBounds(0,0,this.getSize().width,this.getSize().height);
		this.getPageLayout().validate();
		this.getMap().doLayout();
		this.getMap().setExtent(extentEnvelope);
	}
}
