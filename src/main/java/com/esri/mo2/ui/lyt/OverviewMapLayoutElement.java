/*
 * A layout element that hosts the OverviewMap bean of an OverviewMapElement as its only child,
 * with no layout manager, so the map's bounds are set directly. setOverviewMapElement stores the
 * element and swaps in its overview map; setBounds and validateElement make the map fill this
 * element and revalidate it and the page layout. When only the name is shown, updateProperties
 * hides the map and paintComponent centers the name.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.elt.OverviewMapElement;
import com.esri.mo2.ui.bean.OverviewMap;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.LayoutManager;

final class OverviewMapLayoutElement extends LayoutElement
{
	public OverviewMapLayoutElement()
	{
		super((Element)null);
		// Without a layout manager, the bounds that updateOverviewMapBounds gives the map are not
		// overridden during validation.
		this.setLayout((LayoutManager)null);
		this.setOverviewMapElement((OverviewMapElement)null);
	}
	
	public OverviewMapLayoutElement(final OverviewMapElement element)
	{
		super(element);
		this.setLayout((LayoutManager)null);
		this.setOverviewMapElement(element);
	}
	
	public ElementPropertyPane getPropertyPane()
	{
		if((this._propertyPane == null))
		{
			this.setPropertyPane(new OverviewMapPropertyPane(this));
		}
		return this._propertyPane;
	}
	
	public void updateProperties()
	{
		super.updateProperties();
		final boolean boolShowNameOnly = this.isShowNameOnly();
		this.setShowNameOnly(boolShowNameOnly);
		if((this.getOverviewMap() != null))
		{
			this.getOverviewMap().setVisible(!boolShowNameOnly);
		}
		this.updateOverviewMapBounds();
		if(this.getPropertyPane() instanceof OverviewMapPropertyPane)
		{
			// setDescription ignores a null description from the pane, so only a non-null one
			// replaces the current value.
			this.setElementName(((OverviewMapPropertyPane)this.getPropertyPane()).getElementName());
			this.setDescription(((OverviewMapPropertyPane)this.getPropertyPane()).getDescription());
		}
		this.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}
	
	public void paintComponent(final Graphics g)
	{
		if(this.isShowNameOnly())
		{
			int elementNameStartX = 0;
			final FontMetrics metrics = g.getFontMetrics(this.getFont());
			elementNameStartX = metrics.stringWidth(this.getElementName());
			// For a width of 150 and a name 50 wide, the name starts at x = 50, with its baseline
			// at half the height.
			elementNameStartX = (this.getSize().width - elementNameStartX) / 2;
			g.setColor(this.getForeground());
			g.drawString(this.getElementName(),elementNameStartX,this.getSize().height / 2);
		}
	}
	
	public Object clone()
	{
		final OverviewMapLayoutElement cloned = new OverviewMapLayoutElement();
		// Uses setOverviewMapElement, so the cloned overview map is added as a child component.
		cloned.setOverviewMapElement((OverviewMapElement)this.getElement().clone());
		cloned.setPageLayout(this.getPageLayout());
		if((this.getElementName() != null))
		{
			cloned.setElementName(this.getElementName());
		}
		else
		{
			// A null name falls back to "OverviewMap".
			cloned.setElementName("OverviewMap");
		}
		cloned.setPropertyPane(new OverviewMapPropertyPane());
		this.cloneAssociatedLayers(cloned);
		return cloned;
	}
	
	public void setOverviewMap(final OverviewMap overviewMap)
	{
		// A null map is ignored; any other map replaces every existing child.
		if((overviewMap != null))
		{
			this.removeAll();
			this.add(overviewMap);
		}
	}
	
	public OverviewMap getOverviewMap()
	{
		return (OverviewMap)this.getOverviewMapElement().getOverviewMap();
	}
	
	public String getDescription()
	{
		if((this.getOverviewMapElement().getDescription() == null))
		{
			// The first read stores the element name as the description, so later reads return the
			// same text.
			this.getOverviewMapElement().setDescription(this.getElementName());
		}
		return this.getOverviewMapElement().getDescription();
	}
	
	public void setDescription(final String theDescription)
	{
		if((theDescription != null))
		{
			this.getOverviewMapElement().setDescription(new String(theDescription));
		}
	}
	
	public OverviewMapElement getOverviewMapElement()
	{
		return (OverviewMapElement)this.getElement();
	}
	
	public void setOverviewMapElement(final OverviewMapElement overviewMapElement)
	{
		if((overviewMapElement != null))
		{
			this.setElement(overviewMapElement);
			// A null overview map fails the instanceof test too.
			if(!(overviewMapElement.getOverviewMap() instanceof OverviewMap))
			{
				throw new IllegalArgumentException("The argument OverviewMapElement must contain an OverviewMap bean!");
			}
			this.setOverviewMap((OverviewMap)overviewMapElement.getOverviewMap());
		}
	}
	
	public void validateElement()
	{
		super.validateElement();
		this.updateOverviewMapBounds();
	}
	
	// the page layout places a newly added element by its bounds alone, so the overview map follows them here
	public void setBounds(final int x, final int y, final int width, final int height)
	{
		super.setBounds(x,y,width,height);
		// Unlike the map element, this runs on every call, so an element with an overview map and
		// a page layout must already be set.
		this.updateOverviewMapBounds();
	}
	
	private void updateOverviewMapBounds()
	{
		// Makes the map fill this element exactly, starting at the element's own origin.
		this.getOverviewMap().setBounds(0,0,this.getSize().width,this.getSize().height);
		this.validate();
		this.getPageLayout().validate();
	}
}
